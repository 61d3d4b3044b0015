// Stand-in for com.example.android.trivialdrivesample.util.Purchase (the in-app billing sample's
// purchase record): part of the in-app billing client stand-in that answers unpaid. The stand-in
// never makes one; only a test builds one to hand a successful purchase to the app's listener.
package com.example.android.trivialdrivesample.util;

public class Purchase {

    private final String sku;

    /**
     * This stub takes only a SKU. The sample's Purchase is parsed from purchase JSON and a
     * signature.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

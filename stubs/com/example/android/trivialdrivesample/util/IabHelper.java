// Stand-in for com.example.android.trivialdrivesample.util.IabHelper (the in-app billing sample's
// client): the in-app billing client stand-in that answers unpaid. It binds to no service and
// sends nothing. startSetup reports "billing unavailable", launchPurchaseFlow reports a failed
// result with a null Purchase, and handleActivityResult handles nothing. It never reports success
// by itself: only a test's own call can hand a successful IabResult/Purchase to a listener.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * This stub ignores the context and the key. The sample's helper keeps the key to check
     * purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Reports at once that billing is unavailable. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable (in-app billing stand-in)"));
        }
    }

    /** No asynchronous operation is ever in progress, so there is nothing to clear. */
    public void flagEndAsync() {
    }

    /** Starts no purchase screen; reports at once a failed result and no purchase. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable (in-app billing stand-in), cannot buy " + sku), null);
        }
    }

    /** No purchase flow was started, so no activity result belongs to it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Holds no service connection, so there is nothing to release. */
    public void dispose() {
    }
}

// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads): an ad service stand-in
// that loads nothing and sends nothing. The stand-in's AdView and InterstitialAd only ever call
// onAdFailedToLoad; onAdLoaded is here so that code can override it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    /** Called when an ad has been received. The stand-in never calls it. */
    public void onAdLoaded() {
    }

    /** Called when no ad could be loaded; the stand-in passes AdRequest.ERROR_CODE_NO_FILL. */
    public void onAdFailedToLoad(int errorCode) {
    }
}

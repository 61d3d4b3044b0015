// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads full-screen ad): an
// ad service stand-in that loads nothing and sends nothing. loadAd posts
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) to the listener (if any) on the main looper, so
// nothing is ever loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** The unit id is only kept by the real SDK to ask its servers; the stand-in ignores it. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // This stub does no check. The SDK throws IllegalStateException when no ad unit id was set
        // before loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }
}

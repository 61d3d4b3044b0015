// Stand-in for com.facebook.ads.InterstitialAd (Facebook Audience Network full-screen ad): an ad
// service stand-in that loads nothing and sends nothing. loadAd posts onError(this,
// AdError.NO_FILL) to the listener (if any) on the main looper, so nothing is ever loaded and
// show() has nothing to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    /**
     * This stub ignores the context and placement id. The SDK requests ads with that id.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = adListener;
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Nothing is ever loaded, so nothing is shown and false is returned. */
    public boolean show() {
        return false;
    }
}

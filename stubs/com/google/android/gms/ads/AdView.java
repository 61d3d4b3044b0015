// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads banner): an ad service
// stand-in that loads nothing and sends nothing. The view inflates from XML, stays empty, and
// loadAd posts onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) to the listener set at that time
// (if any) on the main looper, like an asynchronous "no fill" answer.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // This stub does no check. The SDK throws IllegalStateException when the ad size or ad
        // unit id is unset.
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
}

// Stand-in for com.facebook.ads.AdView (Facebook Audience Network banner): an ad service stand-in
// that loads nothing and sends nothing. The view is built in code, stays empty, and loadAd posts
// onError(this, AdError.NO_FILL) to the listener set at that time (if any) on the main looper,
// like an asynchronous "no fill" answer.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        // This stub ignores the placement id and size. The SDK requests and sizes the banner with
        // them.
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }
}

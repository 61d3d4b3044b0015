// Stand-in for com.amazon.device.ads.AdLayout (Amazon Mobile Ads banner): an ad service stand-in
// that loads nothing and sends nothing. The view inflates from XML or is built in code for an
// activity, stays empty, and loadAd posts onAdFailedToLoad(this, NO_FILL) to the listener set at
// that time (if any) on the main looper, like an asynchronous "no fill" answer.
package com.amazon.device.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private AdListener adListener;

    public AdLayout(Activity activity) {
        super(activity);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Returns true: the load was started (and will fail with no fill). */
    public boolean loadAd(AdTargetingOptions options) {
        // Always fails with NO_FILL, unlike the SDK, which requests a real ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdLayout.this,
                            new AdError(AdError.ErrorCode.NO_FILL, "No ad available"));
                }
            }
        });
        return true;
    }
}

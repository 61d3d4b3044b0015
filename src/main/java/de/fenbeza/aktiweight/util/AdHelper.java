package de.fenbeza.aktiweight.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.fenbeza.aktiweight.classes.User;

/**
 * Loads a banner into its slot (AdMob, Facebook or Amazon). The fallbacks between the networks
 * are set up by the callers through the views' listeners. A user who bought ad removal gets the
 * slot hidden and nothing is loaded.
 */
public class AdHelper {

    /**
     * AdMob banner from the layout. The listener, if any, is set by the caller beforehand.
     */
    public void init(Context context, LinearLayout container, AdView adView) {
        // A purchaser is checked first, so no ad request is made for them.
        if (hideForPurchasedUser(context, container)) {
            return;
        }

        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Facebook banner built in code: it is added to the container, then loaded.
     */
    public void initFacebookBanner(Context context, LinearLayout container, com.facebook.ads.AdView adView) {
        if (hideForPurchasedUser(context, container)) {
            return;
        }

        // The view is added to the container each time. Calling this twice would add two banners
        // to the same slot.
        container.addView(adView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd();
    }

    /**
     * Amazon ad from the layout. The listener, if any, is set by the caller beforehand.
     */
    public void initAmazonAd(Context context, AdLayout adLayout, LinearLayout container) {
        if (hideForPurchasedUser(context, container)) {
            return;
        }

        adLayout.loadAd(new AdTargetingOptions());
    }

    /**
     * Amazon banner built in code for the activity: it is added to the container, then loaded.
     */
    public void initAmazonBanner(Context context, LinearLayout container, Activity activity) {
        if (hideForPurchasedUser(context, container)) {
            return;
        }

        // The Amazon layout is built with the activity, not the context passed in.
        AdLayout adLayout = new AdLayout(activity);
        container.addView(adLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adLayout.loadAd(new AdTargetingOptions());
    }

    /**
     * True when the stored user bought ad removal (User.Purchased == 1, set by
     * DBHandler.userPurchased). Without a stored user, ads are shown. Also used by
     * AdHelperInterstitial.
     */
    static boolean isPurchased(Context context) {
        // Each call opens its own DBHandler and reads the user on the calling thread.
        User user = new DBHandler(context, null, null, 1).getUser();
        // Only the value 1 counts as a purchase. Any other value shows ads.
        return user != null && user.Purchased == 1;
    }

    /**
     * Hides the slot and returns true for a user who bought ad removal.
     */
    private static boolean hideForPurchasedUser(Context context, LinearLayout container) {
        if (isPurchased(context)) {
            // GONE also frees the space the slot takes in the layout.
            container.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}

// Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network setup): an ad
// service stand-in that loads nothing and sends nothing. initialize does nothing, and the app is
// never in the SDK's separate ads process.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}

// Stand-in for com.amazon.device.ads.AdRegistration (Amazon Mobile Ads setup): an ad service
// stand-in that loads nothing and sends nothing. Logging and testing switches are ignored; the app
// key is only checked for being present.
package com.amazon.device.ads;

public class AdRegistration {

    private AdRegistration() {
    }

    /**
     * Ignored here; the SDK toggles logging.
     */
    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }

    /** Throws IllegalArgumentException for a missing key, as the app's catch expects. */
    public static void setAppKey(String appKey) {
        if (appKey == null || appKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Amazon app key is missing");
        }
    }
}

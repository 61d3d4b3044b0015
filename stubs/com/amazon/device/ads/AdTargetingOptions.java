// Stand-in for com.amazon.device.ads.AdTargetingOptions (Amazon Mobile Ads): an ad service
// stand-in that loads nothing and sends nothing. Carries no options.
package com.amazon.device.ads;

public class AdTargetingOptions {

    public AdTargetingOptions() {
    }
}

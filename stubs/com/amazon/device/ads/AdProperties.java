// Stand-in for com.amazon.device.ads.AdProperties (Amazon Mobile Ads): an ad service stand-in that
// loads nothing and sends nothing. Describes a loaded ad; the stand-in never loads one, so only a
// test builds it.
package com.amazon.device.ads;

public class AdProperties {

    public enum AdType {
        IMAGE_BANNER
    }

    private final AdType adType;

    public AdProperties(AdType adType) {
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }
}

// Stand-in for com.facebook.ads.AdSize (Facebook Audience Network): an ad service stand-in that
// loads nothing and sends nothing. Only the banner size the app asks for (full width, 50 dp high);
// the stand-in's banner is empty whatever its size.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}

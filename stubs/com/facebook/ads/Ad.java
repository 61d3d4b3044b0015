// Stand-in for com.facebook.ads.Ad (Facebook Audience Network): an ad service stand-in that loads
// nothing and sends nothing. The common type of the stand-in's AdView and InterstitialAd, handed
// back to the listeners.
package com.facebook.ads;

public interface Ad {

    /** Starts loading; in the stand-ins this only posts a "no fill" error to the listener. */
    void loadAd();
}

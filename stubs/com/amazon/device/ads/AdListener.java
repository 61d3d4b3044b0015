// Stand-in for com.amazon.device.ads.AdListener (Amazon Mobile Ads): an ad service stand-in that
// loads nothing and sends nothing. The stand-in's AdLayout only ever calls onAdFailedToLoad.
package com.amazon.device.ads;

public interface AdListener {

    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);
}

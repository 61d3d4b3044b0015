// Stand-in for com.amazon.device.ads.DefaultAdListener (Amazon Mobile Ads): an ad service stand-in
// that loads nothing and sends nothing. An AdListener whose callbacks do nothing, for subclassing.
package com.amazon.device.ads;

public class DefaultAdListener implements AdListener {

    public DefaultAdListener() {
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    @Override
    public void onAdExpanded(Ad ad) {
    }

    @Override
    public void onAdCollapsed(Ad ad) {
    }
}

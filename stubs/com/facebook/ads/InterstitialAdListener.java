// Stand-in for com.facebook.ads.InterstitialAdListener (Facebook Audience Network): an ad service
// stand-in that loads nothing and sends nothing. The stand-in's InterstitialAd only ever calls
// onError, so the display callbacks never come.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

// Stand-in for com.facebook.ads.AdListener (Facebook Audience Network): an ad service stand-in
// that loads nothing and sends nothing. The stand-in's ads only ever call onError.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

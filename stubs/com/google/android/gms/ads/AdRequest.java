// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads): an ad service stand-in
// that loads nothing and sends nothing. The request carries no data; it only exists to be handed
// to AdView.loadAd and InterstitialAd.loadAd.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code the stand-in reports for every load: the ad server had no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

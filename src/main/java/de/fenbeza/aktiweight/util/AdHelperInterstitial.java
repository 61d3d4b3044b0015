package de.fenbeza.aktiweight.util;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Counts the saves and shows a full-screen ad when the count reaches adsCounter, then starts
 * counting again. The networks take turns through the ad type counter: 0 is AdMob, 1 is Facebook.
 * A user who bought ad removal gets nothing and the counters stay as they are.
 */
public class AdHelperInterstitial {

    private static final String LOG_TAG = "aktiWeight";

    private static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static final String FACEBOOK_INTERSTITIAL_ID = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    /**
     * @param activity the activity the ad is shown from
     * @param adsCounter the number of saves after which the ad is shown (and the count starts again)
     * @param adTypes the number of networks taking turns
     */
    public AdHelperInterstitial(Activity activity, int adsCounter, int adTypes) {
        // A purchaser returns before the counters are read or written.
        if (AdHelper.isPurchased(activity)) {
            return;
        }

        // Example with adsCounter 3: the first two saves store 1 and 2. The third save reaches 3,
        // resets the count to 0 and shows an ad. With adsCounter 1 or less, every save shows one.
        int counter = Functions.getCounterForAds(activity) + 1;
        if (counter < adsCounter) {
            Functions.setCounterForAds(activity, counter);
            return;
        }

        Functions.setCounterForAds(activity, 0);

        // The type is stored for the next time before this ad is loaded.
        int adType = Functions.getCounterForAdsType(activity);
        // adTypes must be at least 1, or the modulo throws ArithmeticException. With 2 the types
        // alternate 0, 1, 0, and any type other than 1 goes to AdMob.
        Functions.setCounterForAdsType(activity, (adType + 1) % adTypes);

        if (adType == 1) {
            showFacebook(activity);
        }
        else {
            showAdMob(activity);
        }
    }

    private void showAdMob(Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it has loaded.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged. No other network is tried, and the count is already
                // reset, so the next attempt comes after another full count.
                Log.w(LOG_TAG, "AdMob interstitial failed to load. Code: " + errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showFacebook(Activity activity) {
        // The remaining callbacks are left empty; only load and error are handled.
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(activity, FACEBOOK_INTERSTITIAL_ID);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.w(LOG_TAG, "Facebook interstitial failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
}

/*
 * Checks under Robolectric which banner container MainActivity shows and how AdHelperInterstitial
 * counts saves, for a user who has not bought (TestData.user(0)) and one who has (user(1)). Each
 * banner load answers without an ad through a callback posted to the main looper, so tests idle
 * the looper before checking the fallback. Two activity starts in one test are expected to
 * alternate networks, so the choice persists between instances. Interstitial counters are read
 * back through Functions.
 */
package de.fenbeza.aktiweight.util;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.TestData;
import de.fenbeza.aktiweight.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Banners with their fallbacks, the full-screen ad after saves, none of it when bought. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Both banner containers are LinearLayouts in the activity's layout; findViewById gives null
     * if the id is absent.
     */
    private static LinearLayout slot(Activity activity, int id) {
        return (LinearLayout) activity.findViewById(id);
    }

    @Test
    public void bannersFallBackToTheOtherNetwork() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 80, 75);

        // first start: Facebook banner, which gets no ad and falls back to AdMob
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, slot(first, R.id.adViewContainerFacebook_banner).getChildCount());
        // Before idling, the Facebook container already holds its banner view; idling delivers the
        // failed load that triggers the switch.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, slot(first, R.id.adViewContainerFacebook_banner).getVisibility());
        assertEquals(View.VISIBLE, slot(first, R.id.adViewContainer).getVisibility());

        // next start: AdMob, which gets no ad and falls back to a Facebook banner
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, slot(second, R.id.adViewContainer).getVisibility());
        assertEquals(1, slot(second, R.id.adViewContainerFacebook_banner).getChildCount());
    }

    @Test
    public void purchasedUserGetsNoBannerAndNoScreenAd() {
        TestData.user(1);
        TestData.entry(TestData.daysAgo(2), 80, 75);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, slot(activity, R.id.adViewContainerFacebook_banner).getVisibility());
        assertEquals(0, slot(activity, R.id.adViewContainerFacebook_banner).getChildCount());

        // Nine constructions would complete a cycle for a non-buyer, yet both counters stay 0, so
        // purchase skips the counting.
        for (int i = 0; i < 9; i++) new AdHelperInterstitial(activity, 9, 2);
        assertEquals(0, Functions.getCounterForAds(activity));
        assertEquals(0, Functions.getCounterForAdsType(activity));
    }

    @Test
    public void screenAdEveryNinthSaveTakingTurns() {
        TestData.user(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With arguments 9 and 2, the counter rises once per construction and wraps to 0 on the
        // ninth, at which point the type steps from 0 to 1. The next nine constructions step it
        // back to 0.
        for (int i = 0; i < 8; i++) new AdHelperInterstitial(activity, 9, 2);
        assertEquals(8, Functions.getCounterForAds(activity));
        assertEquals(0, Functions.getCounterForAdsType(activity));
        new AdHelperInterstitial(activity, 9, 2);
        assertEquals(0, Functions.getCounterForAds(activity));
        assertEquals(1, Functions.getCounterForAdsType(activity));
        for (int i = 0; i < 9; i++) new AdHelperInterstitial(activity, 9, 2);
        assertEquals(0, Functions.getCounterForAdsType(activity));
    }
}

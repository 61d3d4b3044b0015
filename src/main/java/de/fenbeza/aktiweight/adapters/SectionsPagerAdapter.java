package de.fenbeza.aktiweight.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.fragments.BMIFragment;
import de.fenbeza.aktiweight.fragments.ProtocolFragment;
import de.fenbeza.aktiweight.util.Functions;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private Context mContext = null;

    private String returnBMIAdType = "";
    private String returnProtocolAdType = "";

    /**
     * Konstruktor
     */
    public SectionsPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.mContext = mContext;
        // Alternates the ad types between instances via the stored ad type
        if (Functions.getAdType(this.mContext).equals("amazon")) {
            returnProtocolAdType = "facebookBanner";
            returnBMIAdType = "adsense";
            Functions.saveAdType(this.mContext, "adsense");
        } else {
            returnProtocolAdType = "adsense";
            returnBMIAdType = "facebookBanner";
            Functions.saveAdType(this.mContext, "amazon");
        }
    }

    /**
     * Gibt den Ausgewählten Tab wieder
     *
     * @return Fragment
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            // Positions beyond 1 return null; with a count of 1 only position 0 is ever asked for.
            case 0:
                return ProtocolFragment.newInstance(returnProtocolAdType);
            case 1:
                return BMIFragment.newInstance(returnBMIAdType);
        }
        return null;
    }

    /**
     * Gibt die Gesamt Tabs wieder
     *
     * @return int
     */
    @Override
    public int getCount() {
        // Only one page is shown.
        return 1;
    }

    /**
     * Gibt die Titel der entsprechenden Tabs an
     *
     * @return CharSequence
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Position 0 builds a ProtocolFragment but is titled with the BMI tab text;
                // position 1 is the reverse.
                return mContext.getString(R.string.text_tab_bmi);
            case 1:
                return mContext.getString(R.string.text_tab_protocol);
        }
        return null;
    }
}

/*
 * Shows the weight log screen: a header with the most recent entry, its target weight and the gap
 * to it, a line chart, the overall change between the first and last stored entries, and a list of
 * entries that grows by pages of 20 as the scroll view reaches its bottom. onCreateView inflates
 * the layout and starts one ad network chosen by the adType argument, falling back to another
 * network when AdSense, Facebook or the Amazon AdLayout fails. It then calls load and top, which
 * both read DBHandler and write into the shared view, unit and paging fields. Tapping an entry
 * opens AddActivity for that id, and a result code of 2 rebuilds the list and header. The share
 * icon captures the header area as a PNG and sends it through an ACTION_SEND intent, after a
 * storage permission request on API 23 and above.
 */
package de.fenbeza.aktiweight.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.db.chart.view.LineChartView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.activities.AddActivity;
import de.fenbeza.aktiweight.activities.MainActivity;
import de.fenbeza.aktiweight.adapters.BMIAdapter;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.classes.Charting;
import de.fenbeza.aktiweight.util.AdHelper;
import de.fenbeza.aktiweight.util.DBHandler;
import de.fenbeza.aktiweight.util.Functions;
import de.fenbeza.aktiweight.util.NonScrollableListView;

import java.util.ArrayList;

public class ProtocolFragment extends Fragment {

    private static final String LOG_TAG = "aktiWeight";
    /**
     * Passed to AdRegistration.setAppKey before the Amazon AdLayout is set up; an
     * IllegalArgumentException from that call is only logged.
     */
    private static final String APP_KEY = "YOUR_AMAZON_APP_KEY";

    /**
     * Set by newInstance and read back in onCreate. onCreateView compares it to "adsense",
     * "facebookBanner", "amazon" and "amazonBanner"; any other value, null included, shows no ad.
     */
    private String ProtocolFragmentAdType = "";
    private AdLayout adView_amazon;

    NonScrollableListView listView;

    /**
     * Holds the rows shown in listView; the scroll listener appends later pages to this same
     * adapter.
     */
    BMIAdapter adapter;
    View view;
    ScrollView scrollView;
    /**
     * Page size for the list: load reads the first take rows, and each bottom-of-scroll event
     * reads take more starting at skip.
     */
    int take = 20;
    /**
     * Row offset of the last page read; reset to 0 on each load and advanced by take before each
     * further query.
     */
    int skip = 0;
    /**
     * Kept so that load can detach the previous listener before adding a new one. Without this,
     * each reload would stack another listener, and one scroll would fetch several pages.
     */
    ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Unit label appended to weights; top and onCreateView set it to "lb" when
     * Functions.useUnitKilograms is false, and top then also sets cmOrFt to "".
     */
    String kgOrLb = "kg";
    String cmOrFt = "cm";
    /**
     * Selects the range of the desired-weight dialog in top: 20 to 200 while true, 40 to 400 once
     * top sets it false for pounds.
     */
    boolean kg = true;
    /**
     * Stays true while pages still return rows; the first empty page sets it false, and no further
     * queries run until load sets it true again.
     */
    boolean loading = true;

    /**
     * Most recent entry from getLastRow, filled by top; the desired-weight click handler reads its
     * target weight when tapped.
     */
    BMI first = null;

    LineChartView mLineChartMonth;
    /**
     * Application context, assigned in onCreateView before load and top run, since both use it.
     */
    Context context;

    protected TextView labelUnitKG;
    protected TextView labelUnitKG2;

    ImageView shareIcon;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProtocolFragment.
     */
    public static ProtocolFragment newInstance(String adType) {
        // Stores the ad type in the arguments bundle, which onCreate reads back; fragment
        // arguments are kept when the framework recreates the fragment.
        ProtocolFragment fragment = new ProtocolFragment();
        Bundle args = new Bundle();
        args.putString("adType", adType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getArguments is non-null only for instances built through newInstance; the ad type is read
     * here so it is ready before onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProtocolFragmentAdType = getArguments().getString("adType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fill the view with our main layout
        view = inflater.inflate(R.layout.fragment_protocol, container, false);

        if(Functions.useUnitKilograms(getActivity().getApplicationContext())){
            kgOrLb = "kg";
        }
        else{
            kgOrLb = "lb";
        }

        // Must be assigned before load and top are called below: top passes it to
        // Functions.useUnitKilograms, and load calls getSharedPreferences on it.
        context = getActivity().getApplicationContext();

        if("adsense".equals(ProtocolFragmentAdType)) {

            final AdView adView = (AdView) view.findViewById(R.id.adView);

            final LinearLayout adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);
            // If AdSense fails, its container is hidden and a Facebook banner is built in
            // adViewContainerFacebook_banner instead.
            adView.setAdListener(new AdListener() {
                @Override
                //Als Error konnte Adsense nicht richtig geladen werden, dann Facebook Ad Netwerk
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    adViewContainer.setVisibility(View.GONE);

                    LinearLayout adViewContainerFacebook_banner = (LinearLayout)  view.findViewById(R.id.adViewContainerFacebook_banner);
                    com.facebook.ads.AdView adView2 = new com.facebook.ads.AdView(context, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

                    if(context != null && adViewContainerFacebook_banner != null) {
                        AdHelper adHelper = new AdHelper();
                        adHelper.initFacebookBanner(context, adViewContainerFacebook_banner, adView2);
                    }
                }
            });

            // Starts the AdSense request through AdHelper after the failure listener above is
            // attached, so a failed load reaches that listener.
            if(context != null && adViewContainer != null && adView != null) {
                AdHelper adHelper = new AdHelper();
                adHelper.init(context, adViewContainer, adView);
            }
        }
        else if("facebookBanner".equals(ProtocolFragmentAdType)) {

            final LinearLayout adViewContainerFacebook_banner = (LinearLayout)  view.findViewById(R.id.adViewContainerFacebook_banner);
            // Initializes the Audience Network SDK before the banner below is created and passed
            // to AdHelper.
            AudienceNetworkAds.initialize(context);
            AudienceNetworkAds.isInAdsProcess(context);

            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            // Mirrors the AdSense branch: a Facebook error hides the Facebook container and starts
            // AdSense in adViewContainer. The other callbacks do nothing.
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                    adViewContainerFacebook_banner.setVisibility(View.GONE);
                    // Ad error callback
                    final AdView adView = (AdView) view.findViewById(R.id.adView);

                    final LinearLayout adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);

                    if(context != null && adViewContainer != null && adView != null) {
                        AdHelper adHelper = new AdHelper();
                        adHelper.init(context, adViewContainer, adView);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            AdHelper adHelper = new AdHelper();
            adHelper.initFacebookBanner(context, adViewContainerFacebook_banner, adView);
        }
        else if("amazon".equals(ProtocolFragmentAdType)) {

            // Amazon logging and test mode are turned off before the app key is set and the ad is
            // started.
            AdRegistration.enableLogging(false);
            AdRegistration.enableTesting(false);

            adView_amazon = (AdLayout) this.view.findViewById(R.id.adView_amazon);
            new AdTargetingOptions();
            // SampleAdListener falls back to AdSense when this Amazon ad fails to load.
            adView_amazon.setListener(new SampleAdListener());

            LinearLayout adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainerAmazon);

            try {
                AdRegistration.setAppKey(APP_KEY);
            } catch (final IllegalArgumentException e) {
                Log.e(LOG_TAG, "IllegalArgumentException thrown: " + e.toString());
            }


            AdHelper adHelper = new AdHelper();
            adHelper.initAmazonAd(context, adView_amazon, adViewContainer);
        }
        else if("amazonBanner".equals(ProtocolFragmentAdType)) {

            // This path attaches no fallback listener here; loading is left to
            // AdHelper.initAmazonBanner, which also gets the activity.
            LinearLayout adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainerAmazon_banner);


            AdHelper adHelper = new AdHelper();
            adHelper.initAmazonBanner(context, adViewContainer, getActivity());
        }

        // load fills the list and the chart, then top fills the header; each opens its own
        // DBHandler.
        this.load(view);
        this.top(view);

        shareIcon = (ImageView) this.view.findViewById(R.id.share);
        // On API 23 and above, sharing waits for the storage permission result under request code
        // 200; below that, it starts at once.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldAskPermissions()) {
                    askPermissions(200);
                }
                else {
                    shareStart();
                }
            }
        });

        return view;
    }

    /**
     * Captures the forSharing layout as a bitmap, saves it through MainActivity and sends the
     * returned Uri with the share text. The icon is hidden only during the capture, so it does not
     * appear in the image.
     */
    public void shareStart() {

        LinearLayout llTop = (LinearLayout) this.view.findViewById(R.id.forSharing);

        shareIcon.setVisibility(View.GONE);
        Uri  bmpUri = MainActivity.getInstance().saveImage(context, MainActivity.getBitmapFromView(llTop));
        shareIcon.setVisibility(View.VISIBLE);

        // Share the selected image
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_text));
        // Lets the receiving app read the saved image through the Uri it gets.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.setType("image/png");
        startActivity(shareIntent);

    }

    /**
     * True from API 23 on, where storage permissions are granted at run time.
     */
    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > 22);
    }
    /**
     * Requests read and write access to external storage; the answer arrives in
     * onRequestPermissionsResult with the same request code.
     */
    @TargetApi(23)
    protected void askPermissions(int requestCode) {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 200 shares only when the first entry, read storage, was granted; an empty result
        // array, as on a cancelled request, shares nothing. Code 201 shares without checking the
        // result.
        switch (requestCode) {
            case 200: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareStart();
                }
                break;
            }
            case 201: {
                shareStart();
                break;
            }
        }
    }

    /**
     * Fills the header from the most recent row. It shows the date, the weight, the target weight
     * and the gap between them, colors the weight against the normal range for the stored height,
     * and wires clicks that edit the weight or the target. A null list leaves the header
     * untouched, and an empty one swaps it for the nothing-to-show layout.
     */
    public void top(View view) {
        DBHandler db = new DBHandler(getActivity(), null, null, 1);
        ArrayList<BMI> list = db.getLastRow();

        // Unit fields are refreshed here from the current setting; in pound mode kg turns false,
        // so the target dialog uses the wider range.
        if(Functions.useUnitKilograms(context)){
            kgOrLb = "kg";
            cmOrFt = "cm";
        }
        else{
            kg = false;
            kgOrLb = "lb";
            cmOrFt = "";
        }

        if(list != null) {

            if (list.size() > 0) {
                first = list.get(0);

                if (first != null) {

                    TextView currentDate = (TextView) this.view.findViewById(R.id.currentDate);
                    TextView currentWeight = (TextView) this.view.findViewById(R.id.currentWeight);
                    TextView currentDesiredWeight = (TextView) this.view.findViewById(R.id.currentDesiredWeight);
                    TextView currentDifferenz = (TextView) this.view.findViewById(R.id.currentDifferenz);

                    TextView tvDifferenceKilogram = (TextView) this.view.findViewById(R.id.tvDifferenceKilogram);

                    TextView tvDifferenceText = (TextView) this.view.findViewById(R.id.tvDifferenceText);

                    labelUnitKG = (TextView) this.view.findViewById(R.id.labelUnitKG);
                    labelUnitKG.setText(kgOrLb);

                    labelUnitKG2 = (TextView) this.view.findViewById(R.id.labelUnitKG2);
                    labelUnitKG2.setText(kgOrLb);

                    // The normal-weight bounds come from the stored height in cm or in ft and
                    // inch, then pass through Functions.kilogramsToPound before they are compared
                    // with first.Weight below.
                    double maxNorrmalWeight = Functions.kilogramsToPound(context, Functions.getMaxNormalWeight(context, first.Height, first.Height_ft, first.Height_inch));
                    double minNorrmalWeight = Functions.kilogramsToPound(context, Functions.getMinNormalWeight(context, first.Height, first.Height_ft, first.Height_inch));

                    String datestring = android.text.format.DateFormat.getDateFormat(context).format(first.Created);

                    String text_status = getResources().getString(R.string.text_status) + " " + datestring;

                    String text_difference = "";

                    // The gap is rounded to two decimals, then printed with one. Example: weight
                    // 82.37 and target 75 give 7.37 * 100 = 737, back to 7.37, shown as 7.4 with
                    // the unit. Equal values show the reached text in green instead.
                    if (first.Weight > first.DesiredWeight) {
                        text_difference = String.format(getResources().getString(R.string.text_difference),
                                String.format("%.1f", (double) (Math.round((first.Weight - first.DesiredWeight) * 100)) / 100),
                                kgOrLb);
                    } else if (first.Weight < first.DesiredWeight) {
                        text_difference = String.format(getResources().getString(R.string.text_difference),
                                String.format("%.1f", (double) (Math.round((first.DesiredWeight - first.Weight) * 100)) / 100),
                                kgOrLb);
                    } else {
                        text_difference = getResources().getString(R.string.text_target_weight_reached);
                        currentDifferenz.setTextColor(Color.parseColor("#97c00e"));
                    }

                    // Above the normal maximum the weight turns red and below the minimum light
                    // blue; inside the range it keeps the layout color.
                    if (first.Weight > maxNorrmalWeight) {
                        currentWeight.setTextColor(Color.parseColor("#d22c27"));
                    } else if (first.Weight < minNorrmalWeight) {
                        currentWeight.setTextColor(Color.parseColor("#82cde7"));
                    }

                    currentWeight.setText( Functions.FormatNumber(getActivity(), Functions.Round(first.Weight, 1)));
                    currentDesiredWeight.setText( Functions.FormatNumber(getActivity(), Functions.Round(first.getDesiredWeight(), 1)));
                    currentDate.setText(text_status.toString());
                    currentDifferenz.setText(text_difference);

                    LinearLayout changeCurrentWeight = (LinearLayout) this.view.findViewById(R.id.boxCurrentWeight);
                    LinearLayout changeCurrentDesiredWeight = (LinearLayout) this.view.findViewById(R.id.boxCurrentDesiredWeight);

                    // Clicking the current weight opens the add page
                    changeCurrentWeight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AddActivity.class);
                            startActivity(intent);
                        }
                    });

                    final String title = getString(R.string.text_choose_desiredWeight);

                    // The dialog gets the current target formatted by FormatNumber and the
                    // currentDesiredWeight view; its range is 20 to 200 for kilograms and 40 to
                    // 400 for pounds.
                    changeCurrentDesiredWeight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(kg) {
                                new Functions().NumberDialog(getActivity(), context, title, 20, 200, Functions.FormatNumber(getActivity(), first.getDesiredWeight()), null, currentDesiredWeight, 9);
                            }
                            else{
                                new Functions().NumberDialog(getActivity(), context, title, 40, 400, Functions.FormatNumber(getActivity(), first.getDesiredWeight()), null, currentDesiredWeight, 9);
                            }
                        }
                    });
                }
            }else{
                // With no stored rows, the header is hidden and the nothing-to-show layout appears
                // in its place.
                LinearLayout topLayout = (LinearLayout) this.view.findViewById(R.id.layout_top);

                RelativeLayout layoutNothingToShow = (RelativeLayout) this.view.findViewById(R.id.layout_nothing_to_show);

                layoutNothingToShow.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reads the first page of rows, binds them to the list, sets up paging on scroll, draws the
     * chart for the saved filter and shows the change between the first and last stored weights.
     * With no rows, it hides the chart and the list and shows the nothing-to-show layout.
     */
    public void load(View view) {
        final DBHandler db = new DBHandler(getActivity(), null, null, 1);
        ArrayList<BMI> list = db.getAllRows(take);

        listView = (NonScrollableListView) this.view.findViewById(R.id.listProtocol);
        scrollView = (ScrollView) this.view.findViewById(R.id.scrollView);

        if (list.size() > 0) {

            adapter = new BMIAdapter(getActivity(), list);
            // A tap opens AddActivity with the row id and request code 1; onActivityResult reloads
            // the screen when that activity returns result 2.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {

                    final BMI item = (BMI) listView.getItemAtPosition(position);
                    Intent intent = new Intent(getActivity(), AddActivity.class);
                    intent.putExtra("id", item.ID);
                    startActivityForResult(intent, 1);
                }
            });

            listView.setAdapter(adapter);
            // A reload starts the list again at its first page, with one scroll listener.
            skip = 0;
            loading = true;
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

            //set listener for the the scrollview
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    // The scroll view's last child holds its content; diff is 0 once that child's
                    // bottom lines up with the bottom of the visible area, that is, when scrolled
                    // to the end.
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                    // Loads the next page of take rows at offset skip. skip moves forward before
                    // the query, so the first scroll-triggered page starts at row 20 after the
                    // initial 20. An empty page sets loading to false, and after that no more
                    // queries are made until the next load().
                    if (diff == 0 && loading) {
                        skip = skip + take;

                        ArrayList<BMI> list = db.getAllRows(take, skip);

                        for (int i = 0; i < list.size(); i++) {
                            adapter.add(list.get(i));
                        }

                        if(list.size() == 0) {
                            loading = false;
                        }
                    }
                }
            });

            mLineChartMonth = (LineChartView) this.view.findViewById(R.id.linechart_month);
            mLineChartMonth.reset();

            Charting chart = new Charting(getActivity(), getActivity().getApplicationContext());

            // The chart filter is kept in shared preferences and defaults to "all"; any value
            // other than "all" or "year" draws the flexible month chart with 30 as its argument.
            SharedPreferences prefs = context.getSharedPreferences("de.fenbeza.aktiweight", Context.MODE_PRIVATE);

            String filterChart = prefs.getString("de.fenbeza.aktiweight.chart", "all");
            if("all".equals(filterChart)) {
                chart.setDataFlexible(mLineChartMonth);

                Button yearButton = (Button) this.view.findViewById(R.id.buttonYear);
                Button monthButton = (Button) this.view.findViewById(R.id.buttonMonth);

                Button lastDaysButton = (Button) this.view.findViewById(R.id.buttonLastDays);

                // In each branch, the button of the active filter gets custom_button_small and the
                // other two get custom_button_small_active.
                monthButton.setBackgroundResource(R.drawable.custom_button_small);
                yearButton.setBackgroundResource(R.drawable.custom_button_small_active);
                lastDaysButton.setBackgroundResource(R.drawable.custom_button_small_active);
            }
            else if("year".equals(filterChart)) {
                chart.setDataYear(mLineChartMonth);

                Button yearButton = (Button) this.view.findViewById(R.id.buttonYear);
                Button monthButton = (Button) this.view.findViewById(R.id.buttonMonth);
                Button lastDaysButton = (Button) this.view.findViewById(R.id.buttonLastDays);

                yearButton.setBackgroundResource(R.drawable.custom_button_small);
                monthButton.setBackgroundResource(R.drawable.custom_button_small_active);
                lastDaysButton.setBackgroundResource(R.drawable.custom_button_small_active);
            }
            else {
                chart.setDataFlexibleMonth(mLineChartMonth, 30);

                Button yearButton = (Button) this.view.findViewById(R.id.buttonYear);
                Button monthButton = (Button) this.view.findViewById(R.id.buttonMonth);
                Button lastDaysButton = (Button) this.view.findViewById(R.id.buttonLastDays);

                yearButton.setBackgroundResource(R.drawable.custom_button_small_active);
                monthButton.setBackgroundResource(R.drawable.custom_button_small_active);
                lastDaysButton.setBackgroundResource(R.drawable.custom_button_small);
            }

            TextView tvDifferenceKilogram = (TextView) this.view.findViewById(R.id.tvDifferenceKilogram);
            TextView tvDifferenceText = (TextView) this.view.findViewById(R.id.tvDifferenceText);

            //Unterschied im gesamten Verlauf
            if(list.size() > 1) {

               // With at least two rows on the first page, the change is the last stored weight
               // minus the first.
               ArrayList<BMI> first = db.getFirstRow();
               ArrayList<BMI> last = db.getLastRow();

                double firstDouble = first.get(0).Weight;
                double lastDouble = last.get(0).Weight;

                // Example: first 80.0 and last 78.5 give -1.5, shown as -1,5 with the unit; first
                // 78.5 and last 80.0 give 1.5, shown as +1,5.
                double tmp = lastDouble - firstDouble;

                String indicator = "";

                // The sign is read from the string form of tmp, and a "+" is added only for a
                // positive nonzero change, so equal weights show no sign.
                Boolean negative = ((String.valueOf(tmp).indexOf("-") == -1) ? false : true);

                if (negative == false && lastDouble != firstDouble) {
                    indicator = "+";
                }

                tvDifferenceText.setText(getString(R.string.title_weight_development));
                tvDifferenceText.setTextColor(Color.parseColor("#82cde7"));
                tvDifferenceKilogram.setTextColor(Color.parseColor("#82cde7"));

                // Any dot in the formatted number becomes a comma, so a dot-separated result still
                // shows with a decimal comma.
                tvDifferenceKilogram.setText(indicator + String.format("%.1f", tmp).replace(".", ",") + " " + kgOrLb);
            }
            else{
                tvDifferenceText.setText(getString(R.string.title_weight_development));
                tvDifferenceText.setTextColor(Color.parseColor("#82cde7"));
                tvDifferenceKilogram.setTextColor(Color.parseColor("#82cde7"));
                // A single row has nothing to compare with, so a fixed +-0 label is shown.
                tvDifferenceKilogram.setText("+-0" + " " + kgOrLb);
            }
        }
        else{
            RelativeLayout layoutNothingToShow = (RelativeLayout) this.view.findViewById(R.id.layout_nothing_to_show);
            LinearLayout layoutChart = (LinearLayout) this.view.findViewById(R.id.layout_chart);
            LinearLayout layoutListView = (LinearLayout) this.view.findViewById(R.id.layout_listView);

            layoutNothingToShow.setVisibility(View.VISIBLE);
            layoutListView.setVisibility(View.GONE);
            layoutChart.setVisibility(View.GONE);
        }
    }

    /**
     * Only request 1, the edit of a tapped row, together with result 2 rebuilds the list and
     * header; other results leave the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {

            case 2:
                if(requestCode == 1) {
                    this.load(view);
                    this.top(view);
                }
                break;
        }
    }

    /*
    *
    * Amazon Ad
    *
    */
    class SampleAdListener extends DefaultAdListener {

        /** This event is called once an ad loads successfully. */
        @Override
        public void onAdLoaded(final com.amazon.device.ads.Ad ad, final AdProperties adProperties) {
            // Logs the ad type of each successful Amazon load; nothing on screen changes.
            Log.i(LOG_TAG, adProperties.getAdType().toString() + " ad loaded successfully.");
        }

        /** This event is called if an ad fails to load. */
        @Override
        public void onAdFailedToLoad(final com.amazon.device.ads.Ad ad, final com.amazon.device.ads.AdError error) {

            // A failed Amazon ad falls back to AdSense in adViewContainer. Any exception thrown
            // while setting up that fallback is caught and dropped, which also skips the warning
            // log.
            try {

                final AdView adsenseView = (AdView) view.findViewById(R.id.adView);

                final LinearLayout adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);

                AdHelper adHelper = new AdHelper();
                adHelper.init(getActivity().getApplicationContext(), adViewContainer, adsenseView);

                Log.w(LOG_TAG,
                        "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
            }
            catch (Exception e) {

            }
        }

        /**
         * Expand and collapse events are only logged.
         */
        @Override
        public void onAdExpanded(final com.amazon.device.ads.Ad ad) {
            Log.i(LOG_TAG, "Ad expanded.");
        }

        @Override
        public void onAdCollapsed(final com.amazon.device.ads.Ad ad) {
            Log.i(LOG_TAG, "Ad collapsed.");
        }
    }

}

/*
 * Shows the user's body mass index screen. It reads stored BMI rows and treats the first as the
 * current entry. From that entry it fills the weight, target weight, difference, BMI, height and
 * weight-band labels, then swings a needle over a scale image chosen by language. The unit strings
 * are picked once from Functions.useUnitKilograms and reused by every label and by the
 * target-weight dialog. Separately from the data, the adType argument set by newInstance picks one
 * ad network, and AdMob is the fallback when the Facebook banner or the Amazon ad fails. The root
 * view is kept so those failure callbacks can still find the AdMob views after onCreateView
 * returns.
 */
package de.fenbeza.aktiweight.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.activities.AddActivity;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.util.AdHelper;
import de.fenbeza.aktiweight.util.DBHandler;
import de.fenbeza.aktiweight.util.Functions;

import java.text.DateFormat;
import java.util.ArrayList;

public class BMIFragment extends Fragment {

	/**
	 * Application context, set in onCreateView and later read by the desired-weight dialog
	 * listener and the Facebook ad callbacks.
	 */
	Context context;
	/**
	 * Entry shown on screen; the desired-weight click listener reads it after onCreateView has
	 * returned, so it has to stay assigned while the view is in use.
	 */
	BMI first = null;
	/**
	 * Unit suffixes default to metric; onCreateView overwrites them from the user's unit setting
	 * before any label is filled.
	 */
	String kgOrLb = "kg";
	String cmOrFt = "cm";
	/**
	 * Only ever switched to false, never back. It selects the 40 to 400 range of the target-weight
	 * dialog instead of 20 to 200.
	 */
	boolean kg = true;
	/**
	 * Kept as a field because the Facebook and Amazon failure callbacks look up the AdMob
	 * container in it long after inflation.
	 */
	View view;
	protected TextView labelUnitKG;
	protected TextView labelUnitKG2;

	/**
	 * Overwritten in onCreate from the arguments; a value that matches none of the four keys
	 * checked in onCreateView sets up no ad at all.
	 */
	private String BMIFragmentAdType = "";
	/**
	 * Puts the network key into the arguments bundle, which the framework keeps when it re-creates
	 * the fragment; onCreate reads it back under the same adType key.
	 */
	public static BMIFragment newInstance(String network) {

		BMIFragment fragment = new BMIFragment();

		Bundle b = new Bundle();
		b.putString("adType", network);

		fragment.setArguments(b);

		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is dereferenced without a null check, so the fragment must be built
		// through newInstance or some other path that sets arguments.
		BMIFragmentAdType = getArguments().getString("adType");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		// An empty list shows the placeholder layout further down. A null list skips both branches
		// and leaves the inflated layout as it is.
		DBHandler db = new DBHandler(getActivity(), null, null, 1);

		ArrayList<BMI> list = db.getAllRows(10);

		view = inflater.inflate(R.layout.fragment_bmi, container, false);

		String locale = getActivity().getApplicationContext().getResources()
				.getConfiguration().locale.getLanguage();

		ImageView imageScala = (ImageView) view.findViewById(R.id.currentScala);
		ImageView imageNeedle = (ImageView) view
				.findViewById(R.id.currentNeedle);

		// Each test is a substring match on the language code, taken in order, so the first listed
		// code found wins. German keeps the image from the layout, and any unlisted language gets
		// the English scale.
		if (locale.indexOf("de") > -1) {

			// keep the scale image from the layout

		} else if (locale.indexOf("es") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_spanisch);

		} else if (locale.indexOf("hi") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_hindi);

		} else if (locale.indexOf("ru") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_russisch);

		} else if (locale.indexOf("zh") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_chinesisch);
		} else if (locale.indexOf("pl") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_polish);
		} else if (locale.indexOf("ro") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_romania);
		} else if (locale.indexOf("ko") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_koreanisch);
		} else if (locale.indexOf("fr") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_french);
		} else if (locale.indexOf("nl") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_nederlands);
		} else if (locale.indexOf("pt") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_portugese);
		} else if (locale.indexOf("ja") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_japanese);

		} else if (locale.indexOf("it") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_italia);
		} else if (locale.indexOf("ar") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_arabic);

		} else if (locale.indexOf("tr") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_turkish);

		} else if (locale.indexOf("bn") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_bengalian);
		} else if (locale.indexOf("nb") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_norwegian);
		} else if (locale.indexOf("uk") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_ukraine);
		} else if (locale.indexOf("el") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_greek);
		} else if (locale.indexOf("sv") > -1) {

			imageScala.setImageResource(R.drawable.bmi_scala_swedish);
		}

		else {

			imageScala.setImageResource(R.drawable.bmi_scala_english);

		}

		// Decided once per view creation; every unit label, the band limits and the dialog range
		// below follow from these three fields.
		if (Functions.useUnitKilograms(context)) {
			this.kgOrLb = "kg";
			this.cmOrFt = "cm";

		} else {
			this.kg = false;
			this.kgOrLb = "lb";
			// cmOrFt stays empty for the imperial case, so this fragment appends no unit text
			// after the height in that case.
			this.cmOrFt = "";

		}

		if (list != null) {
			if (list.size() > 0) {

				// If BMI exists, show BMI
				first = list.get(0);

				// Guards against a null element at index 0, which would otherwise throw on the
				// first field access.
				if (first != null) {
					// First entry in the list
					// FindViewByIds...
					TextView currentDate = (TextView) view
							.findViewById(R.id.currentDate);
					TextView currentWeight = (TextView) view
							.findViewById(R.id.currentWeight);
					TextView currentDesiredWeight = (TextView) view
							.findViewById(R.id.currentDesiredWeight);
					TextView currentDifference = (TextView) view
							.findViewById(R.id.currentDifferenz);
					TextView currentBMI = (TextView) view
							.findViewById(R.id.currentBMI);
					TextView currentWeightHeight = (TextView) view
							.findViewById(R.id.currentWeightHeight);

					TextView tvUnderWeightRangeMax = (TextView) view
							.findViewById(R.id.tvUnderWeightRangeMax);
					TextView tvNormalWeightRangeMin = (TextView) view
							.findViewById(R.id.tvNormalWeightRangeMin);
					TextView tvNormalWeightRangeMax = (TextView) view
							.findViewById(R.id.tvNormalWeightRangeMax);
					TextView tvOverWeightRangeMax = (TextView) view
							.findViewById(R.id.tvOverWeightRangeMax);
					TextView tvDifferenceKilogram = (TextView) view
							.findViewById(R.id.tvDifferenceKilogram);
					TextView tvDifferenceText = (TextView) view
							.findViewById(R.id.tvDifferenceText);

					labelUnitKG = (TextView) view.findViewById(R.id.labelUnitKG);
					labelUnitKG.setText(this.kgOrLb);

					labelUnitKG2 = (TextView) view
							.findViewById(R.id.labelUnitKG2);
					labelUnitKG2.setText(this.kgOrLb);

					// Both limits come from the height fields of the entry alone. The metric
					// height and the feet and inch pair are all passed through.
					double maxNormalWeightRangeInKilograms = Functions
							.getMaxNormalWeight(context, first.Height,
									first.Height_ft, first.Height_inch);
					double minNormalWeightRangeInKilograms = Functions
							.getMinNormalWeight(context, first.Height,
									first.Height_ft, first.Height_inch);
					// This rounded BMI drives the category bands. The unrounded value further
					// down is what the text field shows.
					double tmpBMI = Functions.Round(Functions.CalculateBMI(
							this.getActivity().getApplicationContext(),
							first.Weight, first.Height, first.Height_ft,
							first.Height_inch), 1);
					String formattedBMI = String.format("%.1f", tmpBMI);
					// The casts truncate rather than round: a limit of 56.7 becomes 56, so the
					// underweight label reads "<56 kg".
					int minNormalWeightRangeInVar = (int) minNormalWeightRangeInKilograms;
					int maxNormalWeightRangeInVar = (int) maxNormalWeightRangeInKilograms;
					// In pounds the already truncated kilogram value is converted and truncated
					// again, so the band labels are whole numbers in either unit.
					if (this.kg == false) {
						minNormalWeightRangeInVar = (int) Functions
								.kilogramsToPound(context,
										minNormalWeightRangeInVar);
						maxNormalWeightRangeInVar = (int) Functions
								.kilogramsToPound(context,
										maxNormalWeightRangeInVar);

					}

					tvUnderWeightRangeMax.setText("<"
							+ minNormalWeightRangeInVar + " " + this.kgOrLb);

					tvNormalWeightRangeMin.setText(minNormalWeightRangeInVar
							+ " " + this.kgOrLb);

					tvNormalWeightRangeMax.setText(maxNormalWeightRangeInVar
							+ " " + this.kgOrLb);

					tvOverWeightRangeMax.setText(">"
							+ maxNormalWeightRangeInVar + " " + this.kgOrLb);

					// The bands use one-decimal bounds such as 24.9 and 25.0, matching the
					// one-decimal rounding of tmpBMI. Each band sets the category text and colour,
					// and every band except normal also sets the distance and circle drawable.
					if (tmpBMI < 18.5) {

						tvDifferenceText.setText(getString(R.string.text_underWeight));
						tvDifferenceText.setTextColor(Color
								.parseColor("#82cde7"));
						tvDifferenceKilogram.setTextColor(Color
								.parseColor("#82cde7"));

						// For underweight, the shown amount is the distance from the current
						// weight up to the lower normal limit.
						tvDifferenceKilogram
								.setText(String.format(
										"%.1f",
										minNormalWeightRangeInVar
												- first.Weight)
										+ " " + this.kgOrLb);
						// Example: a lower limit of 55 and a weight of 50.3 give the text "4.7 kg"
						// inside the blue circle.
						tvDifferenceKilogram
								.setBackgroundResource(R.drawable.circle_border_blue);

					} else if (tmpBMI >= 18.5 && tmpBMI <= 24.9) {
						tvDifferenceText.setText(getString(R.string.text_normalWeight));
						tvDifferenceText.setTextColor(Color
								.parseColor("#cad23b"));
						// Normal weight shows no distance, so the amount view is removed from the
						// layout and not just left blank.
						tvDifferenceKilogram.setVisibility(View.GONE);

					} else if (tmpBMI >= 25.0 && tmpBMI <= 29.9) {
						tvDifferenceText.setText(getString(R.string.text_overweight_1));
						tvDifferenceText.setTextColor(Color
								.parseColor("#d22c27"));
						tvDifferenceKilogram.setTextColor(Color
								.parseColor("#d22c27"));

						// Distance above the upper limit. Example: weight 92.4 with an upper limit
						// of 80 shows "12.4 kg".
						tvDifferenceKilogram
								.setText(String.format(
										"%.1f",
										first.Weight
												- maxNormalWeightRangeInVar)
										+ " " + this.kgOrLb);
						tvDifferenceKilogram
								.setBackgroundResource(R.drawable.circle_border_red);

					} else if (tmpBMI >= 30.0 && tmpBMI <= 34.9) {
						// Same distance formula and red styling as the first overweight band; only
						// the category string differs.
						tvDifferenceText.setText(getString(R.string.text_overweight_2));
						tvDifferenceText.setTextColor(Color
								.parseColor("#d22c27"));
						tvDifferenceKilogram.setTextColor(Color
								.parseColor("#d22c27"));

						tvDifferenceKilogram
								.setText(String.format(
										"%.1f",
										first.Weight
												- maxNormalWeightRangeInVar)
										+ " " + this.kgOrLb);
						tvDifferenceKilogram
								.setBackgroundResource(R.drawable.circle_border_red);

					} else if (tmpBMI >= 35.0 && tmpBMI <= 39.9) {
						tvDifferenceText.setText(getString(R.string.text_overweight_3));
						tvDifferenceText.setTextColor(Color
								.parseColor("#d22c27"));
						tvDifferenceKilogram.setTextColor(Color
								.parseColor("#d22c27"));

						tvDifferenceKilogram
								.setText(String.format(
										"%.1f",
										first.Weight
												- maxNormalWeightRangeInVar)
										+ " " + this.kgOrLb);
						tvDifferenceKilogram
								.setBackgroundResource(R.drawable.circle_border_red);

					} else if (tmpBMI >= 40.0) {
						// Open-ended top band; any rounded BMI of 40 or more lands here.
						tvDifferenceText.setText(getString(R.string.text_overweight_4));
						tvDifferenceText.setTextColor(Color
								.parseColor("#d22c27"));
						tvDifferenceKilogram.setTextColor(Color
								.parseColor("#d22c27"));

						tvDifferenceKilogram
								.setText(String.format(
										"%.1f",
										first.Weight
												- maxNormalWeightRangeInVar)
										+ " " + this.kgOrLb);
						tvDifferenceKilogram
								.setBackgroundResource(R.drawable.circle_border_red);

					}

					// Uses the date format from the device's system settings, so the status line
					// follows the user's regional preference.
					DateFormat df = android.text.format.DateFormat
							.getDateFormat(context);
					String datum = getResources()
							.getString(R.string.text_status)
							+ " " + df.format(first.Created);

					String difference;

					// The difference is always shown as a positive amount. Example: weight 80.456
					// and target 75 give 5.456, then 545.6 rounded to 546, then 5.46, which "%.1f"
					// prints as 5.5.
					if (first.Weight > first.DesiredWeight) {

						double temp = first.Weight - first.DesiredWeight;
						temp = Math.round(temp * 100);
						temp = temp / 100;
						difference = String.format(
								getResources().getString(
										R.string.text_difference),
								String.format("%.1f", temp),
								kgOrLb);

					} else if (first.Weight < first.DesiredWeight) {

						double temp = first.DesiredWeight - first.Weight;
						temp = Math.round(temp * 100);
						temp = temp / 100;
						difference = String.format(
								getResources().getString(
										R.string.text_difference),
								String.format("%.1f", temp),
								kgOrLb);
					} else { // Equals
						// Reached only on exact double equality. This is the only branch that
						// recolours currentDifference; the other two keep the colour from the
						// layout.
						difference = getResources().getString(
								R.string.text_target_weight_reached);
						currentDifference.setTextColor(Color
								.parseColor("#97c00e"));

					}

					// This compares against the untruncated double limits, converted to the
					// display unit, not the int values used in the labels.
					if (first.Weight > Functions.kilogramsToPound(context, maxNormalWeightRangeInKilograms)) {

						// Above the upper limit is red and below the lower limit is light blue. A
						// weight inside the range sets no colour, so the layout's colour stays.
						currentWeight.setTextColor(Color.parseColor("#d22c27"));

					} else if (first.Weight < Functions.kilogramsToPound(context, minNormalWeightRangeInKilograms)) {

						currentWeight.setTextColor(Color.parseColor("#82cde7"));

					}

					// Display BMI

					Double BMI = Functions.CalculateBMI(getActivity()
							.getApplicationContext(), first.Weight,
							first.Height, first.Height_ft, first.Height_inch);

					// Weight and target weight go through FormatNumber, while the height line
					// below uses String.format with the default locale.
					currentWeight.setText(Functions.FormatNumber(
							getActivity(),
							Functions.Round(first.Weight, 1)));

					final TextView tvCurrentDesiredWeight = currentDesiredWeight;
					tvCurrentDesiredWeight.setText(Functions.FormatNumber(
							getActivity(),
							Functions.Round(first.getDesiredWeight(), 1)));

					currentDate.setText(datum);
					currentDifference.setText(difference);

					currentBMI.setText(Functions.FormatNumber(getActivity(),
							BMI));
					// Combines height, its unit suffix and the weight to one decimal, for example
					// a height followed by ", 75.0 kg" in metric.
					currentWeightHeight.setText(Functions.displayHeight(
							Functions.useUnitKilograms(context),
							first.Height, first.Height_ft, first.Height_inch)
							+ " " + this.cmOrFt
							+ ", "
							+ String.format("%.1f", first.Weight)
							+ " " + kgOrLb);

					// get degree and rotate the needle

					Double Round = Functions.Round(BMI, 1);
					// The needle angle comes from the BMI rounded to one decimal. That is the same
					// rounding as tmpBMI, so the needle and the category text agree.
					float Deg = (float) Functions.Degrees(Round);

					// The pivot is the horizontal centre and bottom edge of the needle image, so
					// it turns around its base from 0 degrees to Deg.
					RotateAnimation animation = new RotateAnimation(
							0f, Deg, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 1f);
					animation.setDuration(1500);
					// Without fillAfter the needle would jump back to its starting angle once the
					// 1.5 second animation ends.
					animation.setFillAfter(true);
					animation.setInterpolator(new LinearInterpolator());

					imageNeedle.startAnimation(animation);

					LinearLayout boxCurrentWeight = (LinearLayout) view
							.findViewById(R.id.boxCurrentWeight);
					LinearLayout boxCurrentDesiredWeight = (LinearLayout) view
							.findViewById(R.id.boxCurrentDesiredWeight);

					// Tapping the current weight opens AddActivity to record a new entry.
					boxCurrentWeight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(getActivity(),
									AddActivity.class);
							startActivity(intent);

						}
					});
					// Resolved here while the fragment is attached, so the listener only captures
					// a String.
					final String title = getString(R.string.text_choose_desiredWeight);

                    boxCurrentDesiredWeight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The dialog range depends on the unit: 20 to 200 for kilograms, 40 to
							// 400 otherwise. It starts from the current target formatted by
							// FormatNumber.
							if (kg == true) {

								new Functions().NumberDialog(getActivity(),
										context, title, 20, 200,
										Functions
												.FormatNumber(getActivity(),
														first.getDesiredWeight()),
										null, tvCurrentDesiredWeight, 9);
							} else { // else imperialsystem

								new Functions().NumberDialog(getActivity(),
										context, title, 40, 400,
										Functions
												.FormatNumber(getActivity(),
														first.getDesiredWeight()),
										null, tvCurrentDesiredWeight, 9);
							}

						}
					});
				}
			} else {
				// If no BMI, show info to create a BMI
				// or here if no data available
				LinearLayout layout_top = (LinearLayout) view
						.findViewById(R.id.layout_top);
				LinearLayout layout_scale = (LinearLayout) view
						.findViewById(R.id.layout_scale);
				RelativeLayout layout_nothing_to_show = (RelativeLayout) view
						.findViewById(R.id.layout_nothing_to_show);

				// With no entries, the weight boxes and scale are hidden and only the placeholder
				// is visible.
				layout_nothing_to_show.setVisibility(View.VISIBLE);
				layout_top.setVisibility(View.GONE);
				layout_scale.setVisibility(View.GONE);
			}

		}
        // The ad branches run whether or not data exists; "adsense" sets up the AdMob view that
        // the other networks also fall back to.
        if("adsense".equals(BMIFragmentAdType)) {

        	AdView adView = (AdView) view.findViewById(R.id.adView);
			LinearLayout adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);

			new AdHelper().init(getActivity().getApplicationContext(), adViewContainer, adView);

		}
		else if("facebookBanner".equals(BMIFragmentAdType)) {

			LinearLayout adViewContainerFacebook_banner = (LinearLayout) view.findViewById(R.id.adViewContainerFacebook_banner);

			// The Facebook banner is built in code with a fixed 50dp height rather than taken from
			// the layout.
			com.facebook.ads.AdView adView_facebook = new com.facebook.ads.AdView(context, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

			adView_facebook.setAdListener(new AdListener() {
				// On a Facebook error the AdMob view in the same layout is set up instead, through
				// the same AdHelper.init used by the adsense branch.
				@Override
				public void onError(Ad ad, AdError adError) {
					// fall back to AdMob when Facebook fails
					AdView adView = (AdView) (view.findViewById(R.id.adView));
					LinearLayout adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);

					adView.setAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdFailedToLoad(final int _errorCode) {
							super.onAdFailedToLoad(_errorCode);


						}
					});

					// Checks the context and both AdMob views before setting it up, because the
					// error callback arrives after onCreateView has returned.
					if ( context != null && adViewContainer != null && adView != null) {

						new AdHelper().init(context, adViewContainer, adView);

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

			// The listener is attached before AdHelper receives the banner, so an early load error
			// still reaches the fallback.
			new AdHelper().initFacebookBanner(context, adViewContainerFacebook_banner, adView_facebook);
		}
		else if("amazon".equals(BMIFragmentAdType)) {

			// Logging and test mode are switched off before the key is registered and the ad is
			// initialised.
			AdRegistration.enableLogging(false);
			AdRegistration.enableTesting(false);

			adView_amazon = (AdLayout) view.findViewById(R.id.adView_amazon);
			// SampleAdListener supplies the AdMob fallback when the Amazon ad fails to load.
			adView_amazon.setListener(new SampleAdListener());

			LinearLayout adViewContainerAmazon = (LinearLayout) view.findViewById(R.id.adViewContainerAmazon);


			// setAppKey can throw IllegalArgumentException. It is only logged, and initAmazonAd
			// below still runs.
			try {
				AdRegistration.setAppKey(APP_KEY);
			} catch (final IllegalArgumentException e) {
				Log.e(LOG_TAG, "IllegalArgumentException thrown: " + e.toString());

			}

			new AdHelper().initAmazonAd(context, adView_amazon, adViewContainerAmazon);

		}
		else if("amazonBanner".equals(BMIFragmentAdType)) {

			LinearLayout adViewContainerAmazon_banner = (LinearLayout) view.findViewById(R.id.adViewContainerAmazon_banner);

			// This variant receives the hosting activity in addition to the context and container.
			new AdHelper().initAmazonBanner(context, adViewContainerAmazon_banner, this.getActivity());

		}

		return view;

	}
	/**
	 * Key passed to AdRegistration.setAppKey in the amazon branch.
	 */
	private static final String APP_KEY = "YOUR_AMAZON_APP_KEY";

	/**
	 * Log tag shared by the Amazon key error and every SampleAdListener message.
	 */
	private static final String LOG_TAG = "aktiWeight";
	/**
	 * Amazon ad view from the layout, assigned only in the amazon branch and null otherwise.
	 */
	private AdLayout adView_amazon;

	/**
	 * An inner, non-static class, so its callbacks can reach the fragment's view field and
	 * getActivity().
	 */
	class SampleAdListener extends DefaultAdListener {

		@Override
		public void onAdLoaded(final com.amazon.device.ads.Ad ad, final AdProperties adProperties) {
			// Log only; a successful load needs no change to the layout.
			Log.i(LOG_TAG, adProperties.getAdType().toString() + " ad loaded successfully.");

		}

		/**
		 * Falls back to the AdMob view in the same layout. getActivity() has to be non-null here,
		 * so this works only while the fragment is still attached.
		 */
		@Override
		public void onAdFailedToLoad(final com.amazon.device.ads.Ad ad, final com.amazon.device.ads.AdError error) {
			// fall back to AdMob when Amazon fails
			AdView adView = (AdView) (view.findViewById(R.id.adView));
			LinearLayout adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);

			new AdHelper().init(getActivity().getApplicationContext(), adViewContainer, adView);

			Log.w(LOG_TAG, "Ad failed to load. Code: " + error.getCode() + ", Message: "
					+ error.getMessage());

		}

		@Override
		public void onAdExpanded(final com.amazon.device.ads.Ad ad) {
			// Expand and collapse events are only logged; the layout is not changed.
			Log.i(LOG_TAG, "Ad expanded.");

		}

		@Override
		public void onAdCollapsed(final com.amazon.device.ads.Ad ad) {
			Log.i(LOG_TAG, "Ad collapsed.");

		}

	}

}

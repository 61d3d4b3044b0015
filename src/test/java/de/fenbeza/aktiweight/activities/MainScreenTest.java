/*
 * Robolectric tests that seed a user and weight entries through TestData, build MainActivity over
 * them and check what it shows and does: the top box, the paged history list, the chart's range
 * buttons and tooltips, the goal box, the share icon and the BMI fragment. Data must be written
 * before start(), because setup() runs the activity's lifecycle and it reads the database then.
 * Range taps, the goal picker and similar actions reload by starting MainActivity again, so
 * restarted() follows that intent to a fresh instance before anything more is checked.
 * scrollToEnd() drives the list's paging, and bmiPage() swaps the BMI fragment into the pager's
 * container.
 */
package de.fenbeza.aktiweight.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.db.chart.view.LineChartView;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.TestData;
import de.fenbeza.aktiweight.adapters.SectionsPagerAdapter;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.util.Functions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its chart, the goal box, sharing, the BMI screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its data is loaded when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The main screen that the activity started in its place. */
    private static MainActivity restarted(MainActivity activity) {
        // getNextStartedActivity() removes the intent it returns, so each started screen can be
        // followed once only.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent carries over any extras the old instance put on it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Scrolls the main screen to its end, which loads the next page of the history list. */
    private static int scrollToEnd(MainActivity activity) {
        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
        // Scrolling to the bottom of the first child reaches the end of the content.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getBottom());
        // scrollTo() alone does not reach the scroll-changed listeners under Robolectric, so the
        // observer's dispatch is called by reflection to let the activity load its next page.
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
        return ((ListView) activity.findViewById(R.id.listProtocol)).getAdapter().getCount();
    }

    /** The BMI screen, as SectionsPagerAdapter.getItem(1) gives it, shown in place of the pager. */
    private static View bmiPage(MainActivity activity) {
        // A new adapter is built only to get the fragment at position 1. The activity's own pager
        // is not touched.
        Fragment bmi = new SectionsPagerAdapter(activity.getSupportFragmentManager(), activity).getItem(1);
        // commitNow() runs the transaction at once, so the fragment's view exists on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.pager, bmi).commitNow();
        return bmi.getView();
    }

    @Test
    public void mainScreenShowsLatestWeightAndHistoryPages() {
        TestData.user(0);
        // Day 24 gets 90 kg and each later day 0.5 kg less, ending at 90 - 24 * 0.5 = 78 kg today,
        // with a goal of 75 kg throughout.
        for (int day = 24; day >= 0; day--) {
            TestData.entry(TestData.daysAgo(day), 90 - (24 - day) * 0.5, 75);
        }

        MainActivity activity = start();

        assertEquals("78.0", text(activity, R.id.currentWeight));
        assertEquals("75.0", text(activity, R.id.currentDesiredWeight));
        // 78 - 75 = 3.0 kg.
        assertEquals("3.0 kg to your goal weight", text(activity, R.id.currentDifferenz));
        assertTrue(text(activity, R.id.currentDate).startsWith("Last entry: "));
        // 78 - 90 = -12 kg since the first entry, written with a decimal comma here.
        assertEquals("-12,0 kg", text(activity, R.id.tvDifferenceKilogram));
        ListView list = (ListView) activity.findViewById(R.id.listProtocol);
        // 25 entries exist, but only a first page of 20 is loaded.
        assertEquals(20, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The newest row shows its change against the day before: 78 - 78.5 = -0.5.
        assertEquals("-0.5", ((TextView) row.findViewById(R.id.tendenz)).getText().toString());

        // scrolling to the end loads the next page
        assertEquals(25, scrollToEnd(activity));

        // a range tap reloads the screen: the list starts again at its first page
        activity.findViewById(R.id.buttonYear).performClick();
        // The tap started a new main screen. The checks go on against that instance.
        activity = restarted(activity);
        assertEquals(20, ((ListView) activity.findViewById(R.id.listProtocol)).getAdapter().getCount());
        assertEquals(25, scrollToEnd(activity));
    }

    @Test
    public void editResultReloadsTopBoxAndListFromFirstPage() {
        TestData.user(0);
        for (int day = 24; day >= 0; day--) {
            // All 25 entries weigh the same, so only the edit below changes the top box.
            TestData.entry(TestData.daysAgo(day), 90, 75);
        }
        MainActivity activity = start();
        // All pages are loaded first, so the count of 20 after the result shows the list went back
        // to its first page.
        assertEquals(25, scrollToEnd(activity));

        ListView list = (ListView) activity.findViewById(R.id.listProtocol);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The edit screen is not run. Its effect is written straight to the database below.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        BMI latest = TestData.db().getLastRow().get(0);
        latest.Weight = 85;
        TestData.db().updateBMI(latest);
        // Result code 2 is handed back as if the edit screen had finished, and the activity
        // reloads from the database.
        shadowOf(activity).receiveResult(edit, 2, null);

        assertEquals("85.0", text(activity, R.id.currentWeight));
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(25, scrollToEnd(activity));
    }

    @Test
    public void rangeButtonsRedrawChartAndPointsAnswerTaps() {
        TestData.user(0);
        // One entry lies far back and one inside the last days, so the two ranges cover different
        // points.
        TestData.entry(TestData.daysAgo(200), 95, 75);
        TestData.entry(TestData.daysAgo(3), 82.5, 75);
        MainActivity activity = start();
        Button all = (Button) activity.findViewById(R.id.buttonMonth);
        Button lastDays = (Button) activity.findViewById(R.id.buttonLastDays);
        // Before any tap, the button read as all uses the plain small background.
        assertEquals(R.drawable.custom_button_small, shadowOf(all.getBackground()).getCreatedFromResId());

        lastDays.performClick();

        activity = restarted(activity);
        all = (Button) activity.findViewById(R.id.buttonMonth);
        lastDays = (Button) activity.findViewById(R.id.buttonLastDays);
        assertEquals(R.drawable.custom_button_small, shadowOf(lastDays.getBackground()).getCreatedFromResId());
        // After the restart the two buttons have swapped backgrounds.
        assertEquals(R.drawable.custom_button_small_active, shadowOf(all.getBackground()).getCreatedFromResId());
        // 31 day slots: the entry of 3 days ago is slot 27
        LineChartView chart = (LineChartView) activity.findViewById(R.id.linechart_month);
        // The tap lands where the chart places the point for slot 27 of 31 at 82.5, and it opens
        // one tooltip as the chart's child view.
        tap(chart, chart.getPointPosition(31, 27, 82.5f));
        assertEquals(1, chart.getChildCount());
        assertEquals("82,5", ((TextView) chart.getChildAt(0)).getText().toString());
        // a tap beside the points closes the tooltip
        tap(chart, new PointF(1, 1));
        // Running the main looper one second on lets the tooltip's delayed removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, chart.getChildCount());

        activity.findViewById(R.id.buttonYear).performClick();
        // The chosen range is kept in shared preferences, here as "year".
        assertEquals("year", activity.getSharedPreferences("de.fenbeza.aktiweight", Context.MODE_PRIVATE)
                .getString("de.fenbeza.aktiweight.chart", null));
    }

    /**
     * A down and an up at the same spot, 50 ms apart and sharing one down time, make a single tap
     * gesture.
     */
    private static void tap(View view, PointF point) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    @Test
    public void goalBoxUpdatesLatestEntryAndReloads() {
        TestData.user(0);
        // Both entries have a goal of 80 kg. Only the newer one should change.
        TestData.entry(TestData.daysAgo(9), 90, 80);
        TestData.entry(TestData.daysAgo(2), 88, 80);
        MainActivity activity = start();

        activity.findViewById(R.id.boxCurrentDesiredWeight).performClick();
        // The picker is answered with 77 and 5, which are stored as 77.5.
        TestData.pick(77, 5);

        assertEquals(77.5, TestData.db().getLastRow().get(0).DesiredWeight, 0.001);
        assertEquals(80, TestData.db().getFirstRow().get(0).DesiredWeight, 0.001);
        assertEquals("77.5", text(activity, R.id.currentDesiredWeight));
        // The reload is started through the application, so its intent is read from the
        // application's shadow.
        Intent next = shadowOf(TestData.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareIconSendsPictureThroughFileProvider() {
        TestData.storageAsOnDevice();
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 88, 80);
        MainActivity activity = start();

        activity.findViewById(R.id.share).performClick();
        // The share tap asks for permissions first. The answer is handed back by hand with two
        // grants.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("de.fenbeza.aktiweight.de.fenbeza.aktiweight.provider", uri.getAuthority());
        // The picture is written to the public Pictures folder under a fixed name, and it must not
        // be empty.
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aktiWeight_share.png");
        assertTrue(png.length() > 0);
        // The share icon is visible again once the picture is sent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void bmiScreenShowsBandRangeNeedleAndDistance() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 80, 78);
        View view = bmiPage(start());

        // 80 kg at 180 cm: BMI 24.7, normal weight 59 to 81 kg
        assertEquals("24.7", ((TextView) view.findViewById(R.id.currentBMI)).getText().toString());
        assertEquals("Normal weight", ((TextView) view.findViewById(R.id.tvDifferenceText)).getText().toString());
        assertEquals("59 kg", ((TextView) view.findViewById(R.id.tvNormalWeightRangeMin)).getText().toString());
        assertEquals(">81 kg", ((TextView) view.findViewById(R.id.tvOverWeightRangeMax)).getText().toString());
        assertEquals("2.0 kg to your goal weight", ((TextView) view.findViewById(R.id.currentDifferenz)).getText().toString());
        // The needle must end at -30 + 6.2 * 9 = 25.8 degrees.
        assertEquals(-30 + 6.2 * 9, needleAngle(view.findViewById(R.id.currentNeedle)), 0.01);
    }

    @Test
    public void bmiScreenShowsJapaneseScaleForJapanese() {
        // The "ja" qualifier makes resources load as for a Japanese locale.
        RuntimeEnvironment.setQualifiers("ja");
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 80, 78);
        ImageView scale = (ImageView) bmiPage(start()).findViewById(R.id.currentScala);

        assertEquals(R.drawable.bmi_scala_japanese, shadowOf(scale.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bmiScreenMeasuresUnderweightUpToLowerNormalLimit() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 55, 70);
        View view = bmiPage(start());

        // 55 kg at 180 cm: BMI 17.0, normal weight from 59 kg
        assertEquals("Underweight", ((TextView) view.findViewById(R.id.tvDifferenceText)).getText().toString());
        // 59 - 55 = 4.0 kg up to the lower normal limit shown.
        assertEquals("4.0 kg", ((TextView) view.findViewById(R.id.tvDifferenceKilogram)).getText().toString());
    }

    @Test
    public void poundWeightIsColouredAgainstPoundLimits() {
        TestData.user(0);
        // The unit is switched to pounds before the entry is stored, so the entry gives height in
        // feet and inches.
        Functions.saveUnitKilograms(TestData.app(), false);
        BMI bmi = new BMI();
        bmi.Height_ft = 5;
        bmi.Height_inch = 11;
        bmi.Weight = 165;
        bmi.DesiredWeight = 160;
        bmi.Description = "";
        bmi.Created = TestData.daysAgo(2);
        TestData.db().addBMI(bmi);
        MainActivity activity = start();
        // The colour for a weight inside the normal range, expected on both screens.
        int normal = activity.getResources().getColor(R.color.wd_text);

        // 165 lb at 5' 11": BMI 23.0, normal weight 132.6 to 179.2 lb
        assertEquals(normal, ((TextView) activity.findViewById(R.id.currentWeight)).getCurrentTextColor());
        View view = bmiPage(activity);
        assertEquals(normal, ((TextView) view.findViewById(R.id.currentWeight)).getCurrentTextColor());
    }

    /** The angle the gauge needle ends at, read from its rotation at the end of the animation. */
    static double needleAngle(View needle) {
        // The animation is driven by hand rather than by the looper. It is initialised with a size
        // of 100 for the view and its parent so pivots resolve, started at 0, and sampled at its
        // duration, which is its end.
        Animation animation = needle.getAnimation();
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(animation.getDuration(), transformation);
        float[] m = new float[9];
        transformation.getMatrix().getValues(m);
        // A rotation matrix holds sin at MSKEW_Y and cos at MSCALE_X, so their atan2 gives the
        // angle, turned into degrees.
        return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }
}

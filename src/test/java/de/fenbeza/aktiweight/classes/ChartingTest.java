/*
 * Checks, under Robolectric, how Charting fills a line chart for the year view, a fixed day window
 * and the flexible view that picks days or months by how old the first entry is. Each test stores
 * weight rows through TestData.entry, hands Charting a RecordingChart, and then reads back every
 * LineSet and the axis bounds it received. setUp sets the default time zone to UTC and builds a
 * fresh activity and Charting before each test, and tearDown restores the zone. As a result, the
 * helpers at, monthsAgo and dayLabel count calendar days the same way as the code under test. Set
 * 0 is always asserted as the flat goal line and set 1 as the weight line.
 */
package de.fenbeza.aktiweight.classes;

import static de.fenbeza.aktiweight.TestData.daysAgo;
import static de.fenbeza.aktiweight.TestData.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.db.chart.model.LineSet;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;

import de.fenbeza.aktiweight.TestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChartingTest {

    /**
     * Indexed by Calendar.MONTH, where 0 is January, to build expected labels, so the label
     * assertions pass only while Charting produces these English abbreviations.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /** Records the sets and the axis Charting hands to the chart. */
    static class RecordingChart extends LineChartView {
        /**
         * Kept in the order addData is called; the tests treat index 0 as the goal line and index
         * 1 as the weight line.
         */
        final List<LineSet> sets = new ArrayList<>();
        /**
         * The bounds from the most recent setAxisBorderValues call; both stay 0 if Charting never
         * sets them.
         */
        int axisMin, axisMax;

        RecordingChart(Context context) {
            super(context);
        }

        @Override
        public void addData(LineSet set) {
            // Records the set before delegating, so the chart still gets its data and the test
            // sees exactly what Charting passed.
            sets.add(set);
            super.addData(set);
        }

        @Override
        public ChartView setAxisBorderValues(int minValue, int maxValue, int step) {
            axisMin = minValue;
            axisMax = maxValue;
            return super.setAxisBorderValues(minValue, maxValue, step);
        }
    }

    private TimeZone savedZone;
    private Activity activity;
    private Charting charting;

    @Before
    public void setUp() {
        // no DST, so "n days ago" is exactly n * 24 h and day counts cannot shift
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The activity is built after the zone change, so everything it creates runs under UTC;
        // Charting takes the activity for both constructor arguments.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        charting = new Charting(activity, activity);
    }

    @After
    public void tearDown() {
        // Restoring the saved zone keeps UTC from leaking into other test classes that run in the
        // same JVM.
        TimeZone.setDefault(savedZone);
    }

    private RecordingChart chart() {
        return new RecordingChart(activity);
    }

    /**
     * Moves daysAgo's date to the given hour with minute 0. For example, at(5, 20) sorts after
     * at(5, 8) on the same day, which lets a test check which entry of a day wins.
     */
    private static Date at(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        c.setTime(daysAgo(daysAgo));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTime();
    }

    /** The given day, noon, of the month k months before the current one. */
    private static Date monthsAgo(int k, int day) {
        Calendar c = Calendar.getInstance();
        // Starting from day 1 before stepping back months gives a day every month has; the wanted
        // day is set only after that.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -k);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTime();
    }

    /**
     * Expected label of the slot lying slotsBeforeToday days before today, in the form day number,
     * space, month abbreviation; for example, with today 10 March, dayLabel(7) is "3 Mar".
     */
    private static String dayLabel(int slotsBeforeToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -slotsBeforeToday);
        return c.get(Calendar.DAY_OF_MONTH) + " " + MONTHS[c.get(Calendar.MONTH)];
    }

    /**
     * Every point of a goal line must carry the same value, checked to 0.001.
     */
    private static void assertGoalLine(LineSet goal, int size, float value) {
        assertEquals(size, goal.size());
        for (int i = 0; i < size; i++) assertEquals(value, goal.getValue(i), 0.001f);
    }

    /**
     * The real flag separates points backed by an entry on that day from padded or carried ones.
     */
    private static void assertPoint(LineSet line, int i, float value, boolean real) {
        assertEquals("value " + i, value, line.getValue(i), 0.001f);
        assertEquals("real " + i, real, line.isReal(i));
    }

    @Test
    public void yearChartPutsMonthsInTwelveSlotsAndFillsJanuaryFromPreviousYear() {
        int cy = Calendar.getInstance().get(Calendar.YEAR);
        entry(TestData.date(cy - 1, 6, 1), 90, 70);
        entry(TestData.date(cy - 1, 12, 5), 84, 70);
        entry(TestData.date(cy, 3, 10), 80, 70);
        entry(TestData.date(cy, 3, 20), 79, 70);
        entry(TestData.date(cy, 7, 5), 77, 72);

        RecordingChart chart = chart();
        charting.setDataYear(chart);
        assertEquals(2, chart.sets.size());
        // The goal is 72, the desired weight of the newest entry (July), not the 70 of the older
        // rows.
        assertGoalLine(chart.sets.get(0), 12, 72);
        LineSet line = chart.sets.get(1);
        assertEquals(12, line.size());
        // January shows 84, the latest row of the previous year (5 December); March shows 79
        // because the 20 March row is newer than 10 March; months without rows are 0.
        float[] expected = {84, 0, 79, 0, 0, 0, 77, 0, 0, 0, 0, 0};
        for (int i = 0; i < 12; i++) {
            assertEquals("month " + (i + 1), expected[i], line.getValue(i), 0.001f);
            assertEquals(MONTHS[i], line.getLabel(i));
        }

        // the year's own January entry wins over the carried-over weight
        entry(TestData.date(cy, 1, 15), 82, 72);
        chart = chart();
        charting.setDataYear(chart);
        assertEquals(82, chart.sets.get(1).getValue(0), 0.001f);
        // the year's oldest row is January, so last year's 84 no longer widens the axis
        assertEquals(71, chart.axisMin);
        assertEquals(83, chart.axisMax);

        // without an earlier-year row January stays empty
        TestData.db().deleteAllEntries();
        entry(TestData.date(cy, 5, 5), 78, 72);
        chart = chart();
        charting.setDataYear(chart);
        assertEquals(0, chart.sets.get(1).getValue(0), 0.001f);
        // Index 4 is May, so months stay in fixed calendar slots even when they are the only data.
        assertEquals(78, chart.sets.get(1).getValue(4), 0.001f);
    }

    @Test
    public void dayWindowMarksEntriesRealCarriesWeightToTodayAndStartsWithRowBefore() {
        entry(at(12, 9), 90, 75);
        entry(at(5, 8), 89, 75);
        entry(at(5, 20), 88, 75);
        entry(at(2, 12), 87, 75);

        RecordingChart chart = chart();
        // A 7-day window gives 8 slots, where slot i is 7 - i days ago and slot 7 is today.
        charting.setDataFlexibleMonth(chart, 7);
        assertEquals(2, chart.sets.size());
        assertGoalLine(chart.sets.get(0), 8, 75);
        LineSet line = chart.sets.get(1);
        assertEquals(8, line.size());
        // Slot 0 (7 days ago) has no entry of its own, so it takes the newest row before the
        // window (12 days ago, 90), not marked real.
        assertPoint(line, 0, 90, false); // row before the window
        assertPoint(line, 1, 0, false);
        assertPoint(line, 2, 88, true);  // latest of that day
        assertPoint(line, 3, 0, false);
        assertPoint(line, 4, 0, false);
        assertPoint(line, 5, 87, true);
        assertPoint(line, 6, 0, false);
        assertPoint(line, 7, 87, false); // today, carried
    }

    @Test
    public void flexibleChartUsesDaysUnderSixtyDaysWithDenserLabelsForShortSpans() {
        entry(daysAgo(5), 80, 70);
        entry(at(1, 12), 79, 70);

        // first entry 5 days ago -> window of 7 days, 8 slots, every day labelled
        RecordingChart chart = chart();
        charting.setDataFlexible(chart);
        // The window is the first entry's age plus 2 days: 5 days gives 7 days and 8 slots, and 15
        // days gives 17 days and 18 slots; the first entry always lands in slot 2.
        assertGoalLine(chart.sets.get(0), 8, 70);
        LineSet line = chart.sets.get(1);
        assertEquals(8, line.size());
        assertPoint(line, 2, 80, true);
        assertPoint(line, 6, 79, true);
        assertPoint(line, 7, 79, false);
        for (int i = 0; i < 8; i++) assertEquals(dayLabel(7 - i), line.getLabel(i));

        // first entry 15 days ago -> 17 days, 18 slots, every fifth slot labelled
        entry(daysAgo(15), 82, 70);
        chart = chart();
        charting.setDataFlexible(chart);
        line = chart.sets.get(1);
        assertEquals(18, line.size());
        assertPoint(line, 2, 82, true);
        // Slot 12 is 17 - 12 = 5 days ago, where the 80 entry now sits.
        assertPoint(line, 12, 80, true);
        for (int i = 0; i < 18; i++) {
            assertEquals("label " + i, i % 5 == 0 ? dayLabel(17 - i) : "", line.getLabel(i));
        }
    }

    @Test
    public void flexibleChartUsesMonthsFromSixtyDaysWithYearSuffixForEarlierYears() {
        // 400 days -> 402 / 30 -> 14 months back, 15 slots, label every second slot
        entry(daysAgo(400), 95, 70);
        entry(monthsAgo(3, 1), 85, 70);
        entry(monthsAgo(3, 2), 84, 70);
        entry(monthsAgo(1, 1), 83, 70);

        RecordingChart chart = chart();
        charting.setDataFlexible(chart);
        assertGoalLine(chart.sets.get(0), 15, 70);
        LineSet line = chart.sets.get(1);
        assertEquals(15, line.size());

        Calendar now = Calendar.getInstance();
        int cy = now.get(Calendar.YEAR);
        Calendar first = Calendar.getInstance();
        first.setTime(daysAgo(400));
        // Counts months from the first entry's month to the current one and places it that far
        // left of slot 14, the current month. For example, in March of cy with the first entry in
        // January of cy - 1, the result is 14 - (12 + 2) = 0.
        int firstSlot = 14 - ((cy - first.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - first.get(Calendar.MONTH));
        for (int i = 0; i < 15; i++) {
            // Slot 11 is three months back, where the newer 2nd-of-month row (84) wins; slot 13 is
            // last month (83). In month mode the current month stays 0 with no carried value.
            float expected = i == firstSlot ? 95 : i == 11 ? 84 : i == 13 ? 83 : 0;
            assertPoint(line, i, expected, expected > 0);

            Calendar slot = Calendar.getInstance();
            slot.add(Calendar.MONTH, i - 14);
            int year = slot.get(Calendar.YEAR);
            String label = MONTHS[slot.get(Calendar.MONTH)]
                    + (year < cy ? " '" + String.valueOf(year).substring(2) : "");
            assertEquals("label " + i, i % 2 == 0 ? label : "", line.getLabel(i));
        }
        // About thirteen months back always reaches the previous year, so the leftmost label
        // carries a suffix and the current month's never does.
        assertTrue(line.getLabel(0).contains("'"));
        assertFalse(line.getLabel(14).contains("'"));
    }
}

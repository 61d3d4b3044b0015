/*
 * Checks DBHandler queries against rows stored through TestData.entry with fixed dates. The chart
 * queries pick the latest entry per month or per day, plus the latest row before a window. First,
 * last and paging follow the created date. Weights and heights are converted across every row, and
 * the database file is imported and exported. Each test reads through the handler TestData.db()
 * returns, and dates are chosen so that creation order and insert order differ.
 */
package de.fenbeza.aktiweight.util;

import static de.fenbeza.aktiweight.TestData.date;
import static de.fenbeza.aktiweight.TestData.entry;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import de.fenbeza.aktiweight.TestData;
import de.fenbeza.aktiweight.classes.BMI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    private static final double EPS = 1e-6;

    private final DBHandler db = TestData.db();

    @Test
    public void yearChartTakesLatestEntryPerMonthOfThatYearAndPrevTakesLatestBefore() {
        entry(date(2021, 6, 1), 95, 70);
        entry(date(2021, 12, 5), 90, 70);
        entry(date(2022, 3, 10), 85, 70);
        entry(date(2022, 3, 25), 84, 70);
        entry(date(2022, 3, 20), 86, 70);
        entry(date(2022, 11, 2), 80, 70);
        entry(date(2023, 1, 15), 75, 70);

        // Results come one row per month, newest month first, and the row with the latest created
        // time in the month wins, whatever the insert order.
        List<BMI> year = db.getRowsForCharting_Year(2022);
        assertEquals(2, year.size());
        assertEquals(11, year.get(0).Month);
        assertEquals(80, year.get(0).Weight, EPS);
        assertEquals(3, year.get(1).Month);
        assertEquals(84, year.get(1).Weight, EPS); // 25 March, not the later-inserted 20 March

        // Gives only the single newest row of any earlier year; nothing lies before 2021, so the
        // result is empty.
        List<BMI> prev = db.getRowsForCharting_Year_Prev(2022);
        assertEquals(1, prev.size());
        assertEquals(12, prev.get(0).Month);
        assertEquals(90, prev.get(0).Weight, EPS);
        assertTrue(db.getRowsForCharting_Year_Prev(2021).isEmpty());
    }

    @Test
    public void dayWindowTakesLatestEntryPerDayNewestFirstCappedAndPrevIsBeforeTheDate() {
        entry(date(2022, 5, 1), 90, 70);
        entry(date(2022, 5, 3), 89, 70);
        Calendar late = Calendar.getInstance();
        late.setTime(date(2022, 5, 3));
        late.set(Calendar.HOUR_OF_DAY, 21);
        entry(late.getTime(), 88, 70);
        entry(date(2022, 5, 4), 87, 70);
        entry(date(2022, 5, 6), 86, 70);

        // A null first argument and limit 10 give one row per day, newest day first. Within a day
        // the latest time wins, so the 21:00 row (88) beats the earlier 89 on 3 May.
        List<BMI> days = db.getRowsForCharting_MonthFlexible(null, 10);
        assertEquals(4, days.size());
        int[] dayNumbers = new int[4];
        for (int i = 0; i < 4; i++) dayNumbers[i] = days.get(i).Day;
        assertArrayEquals(new int[] {6, 4, 3, 1}, dayNumbers);
        assertEquals(88, days.get(2).Weight, EPS);
        assertEquals(5, days.get(2).Month);
        assertEquals(2022, days.get(2).Year);

        // The limit keeps the newest days, so with 2 only 6 and 4 May remain.
        List<BMI> capped = db.getRowsForCharting_MonthFlexible(null, 2);
        assertEquals(2, capped.size());
        assertEquals(4, capped.get(1).Day);

        // strictly before 4 May: the evening entry of 3 May
        List<BMI> prev = db.getRowsForCharting_Month_Prev(2022, 5, 4);
        assertEquals(1, prev.size());
        assertEquals(3, prev.get(0).Day);
        assertEquals(88, prev.get(0).Weight, EPS);
        assertTrue(db.getRowsForCharting_Month_Prev(2022, 5, 1).isEmpty());
    }

    @Test
    public void monthWindowTakesLatestEntryPerMonthUpToTheDate() {
        entry(date(2021, 12, 5), 92, 70);
        entry(date(2022, 2, 3), 91, 70);
        entry(date(2022, 2, 17), 90, 70);
        entry(date(2022, 4, 9), 88, 70);

        // Rows up to 31 March 2022, newest month first: February (90, from 17 February) and
        // December 2021. The April row falls past the date and is left out.
        List<BMI> months = db.getRowsForCharting_YearFlexible(2022, 3, 31);
        assertEquals(2, months.size());
        assertEquals(2, months.get(0).Month);
        assertEquals(2022, months.get(0).Year);
        assertEquals(90, months.get(0).Weight, EPS);
        assertEquals(12, months.get(1).Month);
        assertEquals(2021, months.get(1).Year);

        // Moving the end to 31 December takes in April, giving three months.
        assertEquals(3, db.getRowsForCharting_YearFlexible(2022, 12, 31).size());
    }

    @Test
    public void firstLastAndPagingFollowCreatedNotInsertOrder() {
        entry(date(2022, 3, 1), 83, 70);
        entry(date(2022, 1, 1), 81, 70);
        entry(date(2022, 4, 1), 84, 70);
        entry(date(2022, 2, 1), 82, 70);

        assertEquals(84, db.getLastRow().get(0).Weight, EPS);
        assertEquals(81, db.getFirstRow().get(0).Weight, EPS);

        // Arguments act as page size then offset over rows newest first (84, 83, 82, 81). Offset 1
        // skips 84, and offset 3 leaves only 81.
        List<BMI> page = db.getAllRows(2, 1);
        assertEquals(2, page.size());
        assertEquals(83, page.get(0).Weight, EPS);
        assertEquals(82, page.get(1).Weight, EPS);
        assertEquals(1, db.getAllRows(2, 3).size());
    }

    @Test
    public void updateAllEntriesConvertsEveryRowBetweenKgAndLbAndUseKgFollows() {
        // With no rows, useKG reports false.
        assertFalse(db.useKG()); // empty table
        entry(date(2022, 1, 1), 80, 70);
        entry(date(2022, 2, 1), 90.5, 70);
        assertTrue(db.useKG());

        // Both flags false leaves weights unconverted.
        db.updateAllEntries(false, false, 0, 5, 11);
        assertEquals(80, db.getFirstRow().get(0).Weight, EPS);

        // Converting to pounds stores values rounded to one decimal: 80 × 2.2046 = 176.368 gives
        // 176.4, and 90.5 gives 199.5. Metric height becomes 0 and feet and inches are set.
        db.updateAllEntries(true, false, 0, 5, 11);
        BMI first = db.getFirstRow().get(0);
        assertEquals(176.4, first.Weight, EPS);
        assertEquals(154.3, first.DesiredWeight, EPS);
        assertEquals(0, first.Height, EPS);
        assertEquals(5, first.Height_ft);
        assertEquals(11, first.Height_inch);
        assertEquals(199.5, db.getLastRow().get(0).Weight, EPS);
        assertFalse(db.useKG());

        // Converting back yields 176.4 × 0.453592 = 80.01, stored as 80.0, and 199.5 gives 90.5,
        // so the rounding does not drift across a round trip.
        db.updateAllEntries(true, true, 180, 0, 0);
        first = db.getFirstRow().get(0);
        assertEquals(80.0, first.Weight, EPS);
        assertEquals(70.0, first.DesiredWeight, EPS);
        assertEquals(180, first.Height, EPS);
        assertEquals(90.5, db.getLastRow().get(0).Weight, EPS);
    }

    @Test
    public void importReplacesDataWithCopiedDatabaseAndRejectsMissingFile() throws Exception {
        entry(date(2022, 1, 1), 80, 70);
        entry(date(2022, 2, 1), 79, 70);
        File live = TestData.app().getDatabasePath("aktiWeight.db");
        File backup = new File(TestData.app().getFilesDir(), "backup.db");
        // Snapshot taken while only two rows exist; the third row is added after the copy.
        Files.copy(live.toPath(), backup.toPath());
        entry(date(2022, 3, 1), 78, 70);

        File missing = new File(TestData.app().getFilesDir(), "missing.db");
        // A missing file returns false and leaves the current three rows in place.
        assertFalse(db.importDatabase(missing.getPath()));
        assertEquals(3, db.getCountAllRows());

        assertTrue(db.importDatabase(backup.getPath()));
        // A new handler reads the replaced file, which holds only the two snapshot rows.
        DBHandler reopened = TestData.db();
        assertEquals(2, reopened.getCountAllRows());
        assertEquals(79, reopened.getLastRow().get(0).Weight, EPS);
    }

    @Test
    public void exportWritesDatabaseBytesToDownloadFolder() throws Exception {
        entry(date(2022, 1, 1), 80, 70);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File out = DBHandler.exportDatabase();

        assertEquals(new File(downloads, "aktiWeight"), out.getParentFile());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The name is "aktiWeight_", the current year, further digits, then ".db".
        assertTrue(out.getName(), out.getName().matches("aktiWeight_" + year + "\\d+\\.db"));
        byte[] expected = Files.readAllBytes(TestData.app().getDatabasePath("aktiWeight.db").toPath());
        // The exported file must be byte-for-byte the live database.
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
    }
}

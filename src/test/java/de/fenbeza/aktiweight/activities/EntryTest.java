/*
 * Robolectric tests that drive AddActivity as a user would. Each test opens it from MainActivity
 * or by intent, sets the weight through the number dialog with TestData.pick, and presses Save or
 * Delete. It then checks the stored rows, the overlay texts, the weekly alarm and the next started
 * activity. Each test seeds its own user and entries through TestData. The overlay assertions use
 * exact English strings, so they depend on the default resources.
 */
package de.fenbeza.aktiweight.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.TestData;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.util.Functions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Add, edit and delete an entry, and the result overlay after a save. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    private static String text(AddActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AddActivity open(Intent intent) {
        return Robolectric.buildActivity(AddActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call looks at the next start.
     * A missing start fails here with a NullPointerException.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void addFromCurrentWeightBoxSavesSetsAlarmAndShowsResult() {
        // Gives every media source a 300 ms duration so the shadow media player can prepare the
        // save jingle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        TestData.user(0);
        TestData.entry(TestData.daysAgo(1), 90, 80);
        // Tapping the current-weight box starts AddActivity, and that intent is then opened as the
        // add form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.boxCurrentWeight).performClick();
        AddActivity activity = open(shadowOf(main).getNextStartedActivity());

        // Sets the entry time to 07:30, which is checked on the saved row's Created below.
        activity.onTimeSet(null, 7, 30);
        activity.findViewById(R.id.inputWeight).performClick();
        // The values 88 and 5 give 88.5 kg: 1.5 below the previous 90 and 8.5 above the goal of
        // 80, as the overlay text says.
        TestData.pick(88, 5);
        TestData.click(activity, R.string.button_save);

        BMI saved = TestData.db().getLastRow().get(0);
        assertEquals(88.5, saved.Weight, 0.001);
        Calendar created = Calendar.getInstance();
        created.setTime(saved.Created);
        assertEquals(7, created.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, created.get(Calendar.MINUTE));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The save schedules a repeating alarm with a one-week interval.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, shadowOf(alarms).getNextScheduledAlarm().interval);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addOverlay).getVisibility());
        assertEquals("Well done!", text(activity, R.id.addOverlayHeadline));
        assertEquals("You have lost 1.5 kg since your last entry.\n\nYou are 8.5 kg away from your goal weight.",
                text(activity, R.id.addOverlayContent));

        activity.findViewById(R.id.addOverlay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Closing the overlay returns to tab 1 of the main screen, and this single save leaves the
        // interstitial counter at 1.
        assertEquals(1, next.getIntExtra("currentTab", 0));
        assertEquals(1, Functions.getCounterForAds(activity));
    }

    /** Saves weight after an entry of before with the given goal; returns headline and content. */
    private static String[] save(double before, int kilos, int tenths, double goal) {
        // Emptying the entries first makes the one entry from the day before the only previous
        // entry each call compares with.
        TestData.db().deleteAllEntries();
        TestData.user(0);
        TestData.entry(TestData.daysAgo(1), before, goal);
        AddActivity activity = open(new Intent(TestData.app(), AddActivity.class));
        activity.findViewById(R.id.inputWeight).performClick();
        TestData.pick(kilos, tenths);
        TestData.click(activity, R.string.button_save);
        return new String[]{text(activity, R.id.addOverlayHeadline), text(activity, R.id.addOverlayContent)};
    }

    @Test
    public void resultOverlayBranches() {
        // sounds off: no jingle is created (the media player would be null here)
        TestData.app().getSharedPreferences("de.fenbeza.aktiweight", Context.MODE_PRIVATE).edit()
                .putBoolean("de.fenbeza.aktiweight.sounds", false).commit();

        // Going from 85 to 86 with goal 80 is one kg further, with 6.0 left. Going from 85 to 85
        // is unchanged, with 5.0 left.
        String[] further = save(85, 86, 0, 80);
        assertEquals("A little further from your goal", further[0]);
        assertEquals("You are 6.0 kg away from your goal weight.", further[1]);

        String[] same = save(85, 85, 0, 80);
        assertEquals("Your weight has not changed", same[0]);
        assertEquals("You are 5.0 kg away from your goal weight.", same[1]);

        // Going from 82 to 79.5 passes below the goal of 80, so the goal text replaces the
        // distance. Going from 60 to 62 with goal 70 is reported as a gain, with 8.0 kg still up
        // to the goal.
        String[] reached = save(82, 79, 5, 80);
        assertEquals("Well done!", reached[0]);
        assertEquals("You have lost 2.5 kg since your last entry.\n\nYou have reached your goal weight of 80.0 kg!", reached[1]);

        String[] gained = save(60, 62, 0, 70);
        assertEquals("You have gained 2.0 kg since your last entry.\n\nYou are 8.0 kg away from your goal weight.", gained[1]);
    }

    @Test
    public void tappedHistoryRowOpensEditFormAndSaveUpdatesIt() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(5), 90, 80);
        TestData.entry(TestData.daysAgo(1), 88, 80);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listProtocol);
        // Row 1 shows the older 90 kg entry, so the list shows the newest entry first.
        list.performItemClick(list.getChildAt(1), 1, 0);
        AddActivity activity = open(shadowOf(main).getNextStartedActivity());

        assertEquals("90.0", text(activity, R.id.inputWeight));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRemove).getVisibility());
        activity.findViewById(R.id.inputWeight).performClick();
        TestData.pick(91, 2);
        TestData.click(activity, R.string.button_save);

        // There are still two rows, so the edit updated the tapped row. getAllRows lists newest
        // first, which puts the edited older row at index 1.
        List<BMI> rows = TestData.db().getAllRows(10);
        assertEquals(2, rows.size());
        assertEquals(91.2, rows.get(1).Weight, 0.001);
        assertEquals(88, rows.get(0).Weight, 0.001);
        assertEquals(MainActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void deleteEntryAndDeletingTheLastWipesData() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(5), 90, 80);
        TestData.entry(TestData.daysAgo(1), 88, 80);
        List<BMI> rows = TestData.db().getAllRows(10);

        // rows.get(0) is the newest entry, opened for editing by its ID.
        AddActivity first = open(new Intent(TestData.app(), AddActivity.class).putExtra("id", rows.get(0).ID));
        TestData.click(first, R.string.button_delete);
        assertEquals(1, TestData.db().getCountAllRows());
        assertEquals(MainActivity.class.getName(), startedClass(first));

        // Deleting the only remaining entry also removes the user and sends the app back to the
        // first-start form.
        AddActivity last = open(new Intent(TestData.app(), AddActivity.class).putExtra("id", rows.get(1).ID));
        TestData.click(last, R.string.button_delete);
        assertEquals(0, TestData.db().getCountAllRows());
        assertNull(TestData.db().getUser());
        assertEquals(StartActivity.class.getName(), startedClass(last));
    }
}

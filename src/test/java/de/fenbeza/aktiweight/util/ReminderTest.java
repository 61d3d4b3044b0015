/*
 * Checks Reminder, the broadcast receiver woken by the alarm that Functions.setAlarm schedules.
 * With entries present it posts notification id 1 naming the newest weight; with an empty table it
 * posts nothing.
 */
package de.fenbeza.aktiweight.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import de.fenbeza.aktiweight.TestData;
import de.fenbeza.aktiweight.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The weekly alarm's broadcast posts a notification with the latest weight. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void weeklyAlarmPostsLatestWeight() throws Exception {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(9), 82, 75);
        TestData.entry(TestData.daysAgo(2), 80.5, 75);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Functions.setAlarm(activity);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Firing the scheduled PendingIntent and then idling the main looper delivers the
        // broadcast, so Reminder runs the way it would when the alarm goes off.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Weight Diary", shadowOf(notification).getContentTitle());
        // The text uses the entry from two days ago (80.5, not 82) and shows it with a decimal
        // comma.
        assertEquals("Your last weight was 80,5 kg. Time to weigh yourself again!", shadowOf(notification).getContentText());
    }

    @Test
    public void noEntriesNoNotification() {
        Context context = TestData.app();
        // onReceive is called directly with a null intent and no rows stored.
        new Reminder().onReceive(context, null);
        assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }
}

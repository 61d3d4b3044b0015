/*
 * Broadcast receiver that Functions.setAlarm schedules to fire every seven days. On each broadcast
 * it reads the latest stored BMI row and posts a notification with that weight and the chosen
 * unit, "kg" or "lb". Tapping the notification opens MainActivity on top of its parent back stack.
 * Nothing is posted when the database holds no rows.
 */
package de.fenbeza.aktiweight.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.activities.MainActivity;
import de.fenbeza.aktiweight.classes.BMI;

import java.util.ArrayList;

public class Reminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        DBHandler dbHandler = new DBHandler(context, null, null, 1);
        ArrayList<BMI> myBMI = dbHandler.getLastRow();
        String unit = (Functions.useUnitKilograms(context) ? "kg" : "lb");

        // With no saved row there is no weight to show, so the broadcast ends without a
        // notification.
        if (myBMI.size() > 0)
        {
            double currentWeight = myBMI.get(0).Weight;

            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(String.format(context.getString(R.string.text_reminder), String.valueOf(currentWeight).replace(".", ","), unit));

            Intent mainIntent = new Intent(context, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // addParentStack places MainActivity's declared parent activities below it, so Back
            // from the opened screen walks up the app instead of leaving it.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(mainIntent);

            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
            builder.setAutoCancel(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new reminder replace the previous one instead of stacking
            // a second notification.
            manager.notify(1, builder.build());
        }
    }
}

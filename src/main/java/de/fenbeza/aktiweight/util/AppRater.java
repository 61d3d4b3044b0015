package de.fenbeza.aktiweight.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's store page: opened to rate the app, or handed on as a link.
 */
public class AppRater {

    public static String playStoreURI(Context context) {
        // This is a web link, so it also opens where the Play Store app is not installed.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void rate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreURI(context)));
        // The caller passes the application context, which needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package de.fenbeza.aktiweight;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.classes.User;
import de.fenbeza.aktiweight.util.DBHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Puts data in through the app's own DBHandler, as the first-start form and the add screen do.
 */
public class TestData {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static DBHandler db() {
        // Each call opens a new handler on the application context, which reaches the same
        // database the app uses.
        return new DBHandler(app(), null, null, 1);
    }

    public static void user(int purchased) {
        User user = new User();
        // Gender 1 is male.
        user.Gender = 1;
        user.Birthday = date(1990, 5, 17);
        user.Purchased = purchased;
        db().addMain(user);
    }

    /** A metric entry (180 cm), stored as StartActivity and AddActivity store one. */
    public static void entry(Date created, double weight, double goal) {
        BMI bmi = new BMI();
        bmi.Height = 180;
        bmi.Height_ft = 180;
        bmi.Height_inch = 180;
        bmi.Weight = weight;
        bmi.DesiredWeight = goal;
        bmi.Description = "";
        bmi.Created = created;
        db().addBMI(bmi);
    }

    public static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // The result keeps the current time of day.
        calendar.add(Calendar.DATE, -days);
        return calendar.getTime();
    }

    /** month is 1 to 12 */
    public static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. Noon keeps the day away from midnight. The
        // milliseconds keep the current value.
        calendar.set(year, month - 1, day, 12, 0, 0);
        return calendar.getTime();
    }

    /**
     * Robolectric keeps the public folders (Download, Pictures) outside its external storage root;
     * a device keeps them inside it, where the file chooser and the FileProvider look. FileProvider
     * also caches the root of an earlier test's temporary folder, so that cache is emptied.
     */
    public static void storageAsOnDevice() {
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The root becomes the parent of the Download folder, so Download and Pictures sit inside
        // it. The FileProvider cache is read through its private static field sCache, so renaming
        // that field breaks this helper.
        ShadowEnvironment.setExternalStorageDirectory(download.getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Clicks the view that shows the given text, as a user taps a button. */
    public static void click(Activity activity, int text) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        // The helper fails at once rather than letting a test go on without the click.
        if (view == null) throw new AssertionError("no view shows " + activity.getString(text));
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals also matches styled text. The first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sets the wheels of the open number dialog (Functions.NumberDialog) and presses its button. */
    public static void pick(int first, int second) {
        // The latest dialog is the one the preceding click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(first);
        NumberPicker picker2 = (NumberPicker) dialog.findViewById(R.id.numberPicker2);
        // A dialog with a single wheel ignores second.
        if (picker2 != null) picker2.setValue(second);
        // The value is only written back when the set button is pressed.
        dialog.findViewById(R.id.buttonSet).performClick();
    }
}

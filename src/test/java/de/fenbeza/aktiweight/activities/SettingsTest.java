/*
 * Robolectric tests that reach SettingsActivity the way a user does, through the main screen's
 * menu, and then check what each control writes to the database, to shared preferences and to
 * external storage, and which screen or intent follows. Permission prompts are answered by calling
 * onRequestPermissionsResult with the request codes the activity uses. Confirmation dialogs are
 * accepted through confirm(), which also runs the main looper so that work posted by the dialog
 * finishes before the asserts. importThrough() drives the file chooser dialog name by name.
 */
package de.fenbeza.aktiweight.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.TestData;
import de.fenbeza.aktiweight.adapters.FileChooserAdapter;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.classes.ListObject;
import de.fenbeza.aktiweight.classes.User;
import de.fenbeza.aktiweight.util.DBHandler;
import de.fenbeza.aktiweight.util.Functions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The two grants handed back for every permission answer, each time with an empty list of
     * permission names.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with storage set up the same way.
        TestData.storageAsOnDevice();
    }

    private static SettingsActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The settings screen is built from the intent the menu tap started, not on its own.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, such as the next
        // dialog, intent or toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean sounds() {
        // An absent key reads as true, so sounds count as on until something is saved.
        return TestData.app().getSharedPreferences("de.fenbeza.aktiweight", Context.MODE_PRIVATE)
                .getBoolean("de.fenbeza.aktiweight.sounds", true);
    }

    @Test
    public void profileIsSaved() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 80, 75);
        SettingsActivity activity = openSettings();

        activity.findViewById(R.id.inputGenderFemale).performClick();
        activity.findViewById(R.id.inputSoundsOff).performClick();
        // The date is handed in directly. Calendar months start at 0, so 2 is March.
        activity.onDateSet(null, 1985, 2, 14);
        activity.findViewById(R.id.inputHeight).performClick();
        // The height picker is answered with 175 and 0.
        TestData.pick(175, 0);
        activity.findViewById(R.id.inputDesiredWeight).performClick();
        TestData.pick(72, 5);
        TestData.click(activity, R.string.button_save);

        User user = TestData.db().getUser();
        // The female button is stored as gender 2.
        assertEquals(2, user.Gender);
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(user.Birthday);
        assertEquals(1985, birthday.get(Calendar.YEAR));
        assertEquals(2, birthday.get(Calendar.MONTH));
        assertEquals(14, birthday.get(Calendar.DAY_OF_MONTH));
        assertFalse(sounds());
        BMI last = TestData.db().getLastRow().get(0);
        assertEquals(175, last.Height, 0.001);
        assertEquals(72.5, last.DesiredWeight, 0.001);
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());

        // saving again without touching the sound buttons keeps sounds off
        TestData.click(openSettings(), R.string.button_save);
        assertFalse(sounds());
    }

    @Test
    public void unitSwitchConvertsScreenAndAllEntries() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(9), 90, 80);
        TestData.entry(TestData.daysAgo(2), 88, 80);
        SettingsActivity activity = openSettings();

        activity.findViewById(R.id.inputUnitLBS).performClick();
        // Switching the unit converts the shown values at once: 80 kg is 176.4 lb, and 180 cm is
        // about 70.9 inches, shown as 5' 11".
        assertEquals("176.4", text(activity, R.id.inputDesiredWeight));
        assertEquals("5' 11\"", text(activity, R.id.inputHeight));
        TestData.click(activity, R.string.button_save);
        // a second save on the same screen converts nothing again
        TestData.click(activity, R.string.button_save);

        assertFalse(Functions.useUnitKilograms(activity));
        // Rows come newest first, as the weights show: 88 kg becomes 194.0 lb and 90 kg becomes
        // 198.4 lb.
        List<BMI> rows = TestData.db().getAllRows(10);
        assertEquals(194.0, rows.get(0).Weight, 0.001);
        assertEquals(198.4, rows.get(1).Weight, 0.001);
        assertEquals(176.4, rows.get(1).DesiredWeight, 0.001);
        assertEquals(5, rows.get(1).Height_ft);
        assertEquals(11, rows.get(1).Height_inch);

        // and back to kilograms
        SettingsActivity again = openSettings();
        again.findViewById(R.id.inputUnitKG).performClick();
        // Back in kilograms, 5' 11" is shown as 180 cm again.
        assertEquals("180", text(again, R.id.inputHeight));
        TestData.click(again, R.string.button_save);
        assertTrue(Functions.useUnitKilograms(again));
        rows = TestData.db().getAllRows(10);
        // 198.4 lb converts back to 90.0 kg.
        assertEquals(90.0, rows.get(1).Weight, 0.001);
        assertEquals(180, rows.get(1).Height, 0.001);
    }

    @Test
    public void resetWipesDataAndUnitAndOpensFirstStart() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 80, 75);
        // Pounds are chosen first, so the reset has a unit setting to remove.
        Functions.saveUnitKilograms(TestData.app(), false);
        SettingsActivity activity = openSettings();

        TestData.click(activity, R.string.button_reset);
        confirm();

        assertEquals(0, TestData.db().getCountAllRows());
        assertTrue(TestData.db().getUser() == null);
        // The unit key is checked in the "de.aktiWeight.app" preferences file, not in the one
        // sounds() reads.
        assertFalse(TestData.app().getSharedPreferences("de.aktiWeight.app", Context.MODE_PRIVATE)
                .contains("de.aktiWeight.app.useUnitKilograms"));
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportCopiesDatabaseToDownloadsAndOffersIt() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 80, 75);
        SettingsActivity activity = openSettings();

        TestData.click(activity, R.string.button_export);
        // 201 is the request code the export asks permission with.
        activity.onRequestPermissionsResult(201, new String[0], GRANTED);
        // Intents started so far are dropped, so the next one read comes from the confirmed
        // dialog.
        shadowOf(activity).clearNextStartedActivities();
        confirm();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://de.fenbeza.aktiweight.de.fenbeza.aktiweight.provider/"));
        // The export folder must hold exactly one copy, named with digits, of the same size as the
        // live database file.
        File[] exports = backupFolder().listFiles();
        assertEquals(1, exports.length);
        assertTrue(exports[0].getName().matches("aktiWeight_\\d+\\.db"));
        assertEquals(activity.getDatabasePath("aktiWeight.db").length(), exports[0].length());
    }

    private static File backupFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "aktiWeight");
    }

    /** Opens the file chooser from the import button and walks the given names. */
    private static void importThrough(SettingsActivity activity, String... names) {
        // 200 is the request code the import asks permission with.
        TestData.click(activity, R.string.button_import);
        activity.onRequestPermissionsResult(200, new String[0], GRANTED);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser's list is the first child of the dialog's content view.
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        for (String name : names) {
            List<ListObject> rows = ((FileChooserAdapter) list.getAdapter()).mFiles;
            int index = -1;
            for (int i = 0; i < rows.size(); i++) {
                ListObject row = rows.get(i);
                // Rows without a file are matched by their fileName. If several rows match, the
                // last one is taken.
                if (name.equals(row.file != null ? row.file.getName() : row.fileName)) index = i;
            }
            assertTrue(name + " is listed", index >= 0);
            // Each click moves into the chosen folder or picks the chosen file. The final
            // confirm() accepts the import.
            list.performItemClick(null, index, 0);
        }
        confirm();
    }

    @Test
    public void importReplacesDataFromChosenBackup() throws Exception {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(9), 90, 80);
        new DBHandler(TestData.app(), null, null, 1);
        // The backup holds only the 90 kg entry, because the second entry is added after it.
        String backup = DBHandler.exportDatabase().getName();
        TestData.entry(TestData.daysAgo(2), 88, 80);
        // Pounds are set before the import, so restoring kilograms can be checked.
        Functions.saveUnitKilograms(TestData.app(), false);
        SettingsActivity activity = openSettings();

        // The walk goes into Downloads, up again through "..", back in, into the aktiWeight
        // folder, and picks the backup.
        importThrough(activity, Environment.DIRECTORY_DOWNLOADS, "..", Environment.DIRECTORY_DOWNLOADS, "aktiWeight", backup);

        // The data now matches the backup: one row of 90 kg.
        assertEquals(1, TestData.db().getCountAllRows());
        assertEquals(90, TestData.db().getLastRow().get(0).Weight, 0.001);
        assertTrue(Functions.useUnitKilograms(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importRefusesFileWithWrongName() throws Exception {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 88, 80);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // An empty file whose name does not follow the export pattern.
        new FileOutputStream(new File(downloads, "backup.db")).close();
        SettingsActivity activity = openSettings();

        importThrough(activity, Environment.DIRECTORY_DOWNLOADS, "backup.db");

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error while import - Wrong file"));
        // The refused import leaves the existing entry in place.
        assertEquals(1, TestData.db().getCountAllRows());
    }

    @Test
    public void removeAdsAsksBillingWhichAnswersUnpaid() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 80, 75);
        SettingsActivity activity = openSettings();
        View removeAd = activity.findViewById(R.id.buttonRemoveAd);

        removeAd.performClick();
        // The tap alone does not mark the user as purchased, and the button stays visible.
        assertEquals(0, TestData.db().getUser().Purchased);
        assertEquals(View.VISIBLE, removeAd.getVisibility());

        // only a successful answer, handed in here, marks the user as purchased
        activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase("remove_add"));
        assertEquals(1, TestData.db().getUser().Purchased);
        assertEquals(View.GONE, removeAd.getVisibility());
        // A newly opened settings screen hides the button as well, so the purchase is read from
        // the stored user.
        assertEquals(View.GONE, openSettings().findViewById(R.id.buttonRemoveAd).getVisibility());
    }

    @Test
    public void rateShareAndPolicyOpenTheirPages() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(2), 80, 75);
        SettingsActivity activity = openSettings();
        String store = "https://play.google.com/store/apps/details?id=de.fenbeza.aktiweight";

        TestData.click(activity, R.string.button_rate);
        // The rate intent is started through the application, so it is read from the application's
        // shadow.
        Intent rate = shadowOf(TestData.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        TestData.click(activity, R.string.button_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser. The real send intent is wrapped in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        TestData.click(activity, R.string.button_policy);
        assertEquals("http://www.weightapp.example/cms/?id=2809", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

/*
 * Settings screen that reads the stored user and the latest BMI row through DBHandler, shows
 * height, desired weight, gender, birthday, unit and sound choices as buttons, and writes them
 * back when save is called. The unit toggles convert the shown height and desired weight at once.
 * save converts stored rows only when currentUnit differs from storeUnit. The screen also handles
 * database import and export (with runtime permission requests on newer API levels), a one-item
 * in-app purchase through IabHelper, a full data reset, and rating and sharing the app. The
 * reseted flag records that data changed, so back navigation then restarts MainActivity in a
 * cleared task instead of just finishing.
 */
package de.fenbeza.aktiweight.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.classes.User;
import de.fenbeza.aktiweight.util.AppRater;
import de.fenbeza.aktiweight.util.DBHandler;
import de.fenbeza.aktiweight.util.FileChooser;
import de.fenbeza.aktiweight.util.FileUtils;
import de.fenbeza.aktiweight.util.Functions;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements OnDateSetListener so the birthday picker created in initDatePickerDialog reports the
 * picked date to onDateSet on this activity.
 */
public class SettingsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    // billing
    private static final String TAG = "inappbilling";
    /**
     * Set by save, by reset and by a finished purchase. The back button and onBackPressed read it
     * and then start MainActivity in a cleared task, so the main screen is rebuilt from the
     * changed data.
     */
    boolean reseted = false;
    /**
     * Loaded in onCreate from the shared preferences key, defaulting to true. The sound buttons
     * change only this field, and save writes it back.
     */
    boolean sounds = true;
    Button inputUnitKG;
    Button inputUnitLBS;
    Button inputSoundsOn;
    Button inputSoundsOff;
    protected TextView labelUnitCM;
    protected TextView labelUnitKG;

    private Button buttonRemoveAd;

    private String deviceID;

    /**
     * Stays -1 only until onCreate copies user.Gender. The setters use 1 for male and 2 for
     * female, and save stores whatever value this holds.
     */
    int gender = -1;
    boolean choosedBirthday = false;
    boolean choosedGender = false;
    boolean choosedUnit = true;
    /**
     * Set to true by both unit setters and passed to dbHandler.updateAllEntries in save.
     */
    boolean chooseUnit = false;
    /**
     * currentUnit follows the toggle buttons. storeUnit is the unit the stored rows are in: loaded
     * in onCreate and moved on by save(). save() converts stored values only when the two differ.
     */
    int currentUnit = 1; // 1 = kg, 2 = lbs
    int storeUnit = 1; // 1 = kg, 2 = lbs
    /**
     * Mirrors currentUnit (true for 1, kg). The unit setters return at once when the pressed unit
     * is already active, so a value is never converted twice in the same direction.
     */
    boolean unitKG = true;

    User user = null;
    ArrayList<BMI> bmiList = null;
    /**
     * First element of getLastRow. onCreate and save read its fields directly, so the screen
     * expects at least one stored BMI row.
     */
    BMI last = null;

    Button inputGenderFemale;
    Button inputGenderMale;
    /**
     * The value is held in the button text, which uses a comma as the decimal separator. The unit
     * setters and save parse this text back into numbers.
     */
    Button inputHeight = null;
    Button inputDesiredWeight = null;
    private Button mPickDate;
    DBHandler dbHandler;
    /**
     * Created in onCreate, released in onDestroy, and handed any activity result that is not the
     * import request 101.
     */
    IabHelper mHelper;

    /**
     * Application context, used inside listeners for toasts, FileUtils, the content resolver and
     * preference helpers.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        initActionBar(this);

        // The user row and the latest BMI row are read once here. The unit buttons, spinners and
        // gender highlight below are built from them.
        dbHandler = new DBHandler(this, null, null, 1);
        user = dbHandler.getUser();
        bmiList = dbHandler.getLastRow();
        if (bmiList != null && bmiList.size() > 0) {
            last = bmiList.get(0);
        }

        context = getApplicationContext();

        inputUnitKG = (Button) findViewById(R.id.inputUnitKG);
        inputUnitLBS = (Button) findViewById(R.id.inputUnitLBS);
        labelUnitCM = (TextView) findViewById(R.id.labelUnitCM);
        labelUnitKG = (TextView) findViewById(R.id.labelUnitKG);
        // currentUnit and storeUnit start equal, so save converts nothing unless a unit toggle
        // changes currentUnit first.
        if (Functions.useUnitKilograms(this)) {
            unitKG = true;
            currentUnit = 1;
            storeUnit = 1;
            inputUnitKG.setBackgroundResource(R.drawable.edittext_active);
            inputUnitLBS.setBackgroundResource(R.drawable.edittext);
            labelUnitCM.setText("cm");
            labelUnitKG.setText("kg");
        } else {
            unitKG = false;
            currentUnit = 2;
            storeUnit = 2;
            inputUnitLBS.setBackgroundResource(R.drawable.edittext_active);
            inputUnitKG.setBackgroundResource(R.drawable.edittext);
            labelUnitCM.setText("ft/in");
            labelUnitKG.setText("lb");
        }

        gender = user.Gender;
        inputHeight = (Button)findViewById(R.id.inputHeight);
        inputDesiredWeight = (Button)findViewById(R.id.inputDesiredWeight);

        // Each unit has its own range for NumberDialog. Metric height is 50 to 250 with no
        // decimals. Imperial height is 2 to 9 with decimals and up to 11 input characters. Desired
        // weight is 20 to 200 in kg or 40 to 600 in lb.
        if(unitKG) {
            // Festlege Größe in cm
            initSpinner(inputHeight, 50, 250, Functions.displayHeight(true, last.Height, last.Height_ft, last.Height_inch), getString(R.string.text_choose_heigth), false, 9);
            initSpinner(inputDesiredWeight, 20, 200, Functions.FormatNumber(this, last.DesiredWeight), getString(R.string.text_choose_desiredWeight), true, 9);
        } else {
            initSpinner(inputHeight, 2, 9, Functions.displayHeight(false, last.Height, last.Height_ft, last.Height_inch), getString(R.string.text_choose_heigth), true, 11);
            initSpinner(inputDesiredWeight, 40, 600, Functions.FormatNumber(this, last.DesiredWeight), getString(R.string.text_choose_desiredWeight), true, 9);
        }

        inputGenderFemale = (Button) findViewById(R.id.inputGenderFemale);
        inputGenderMale = (Button) findViewById(R.id.inputGenderMale);
        Button buttonRate = (Button) findViewById(R.id.buttonRate);
        Button buttonShare = (Button) findViewById(R.id.buttonShare);
        Button buttonPolicy = (Button) findViewById(R.id.buttonPolicy);
        buttonRemoveAd = (Button)findViewById(R.id.buttonRemoveAd);

        // Any gender value other than 1 highlights the female button.
        if (user.Gender == 1) {
            inputGenderMale.setBackgroundResource(R.drawable.edittext_active);
            inputGenderFemale.setBackgroundResource(R.drawable.edittext);
        } else {
            inputGenderFemale.setBackgroundResource(R.drawable.edittext_active);
            inputGenderMale.setBackgroundResource(R.drawable.edittext);
        }

        // The same preferences file and key are written again in save.
        SharedPreferences pref = getSharedPreferences("de.fenbeza.aktiweight", Context.MODE_PRIVATE);
        sounds = pref.getBoolean("de.fenbeza.aktiweight.sounds", true);

        inputSoundsOff = (Button) findViewById(R.id.inputSoundsOff);
        inputSoundsOn = (Button) findViewById(R.id.inputSoundsOn);

        if (sounds) {
            inputSoundsOn.setBackgroundResource(R.drawable.edittext_active);
            inputSoundsOff.setBackgroundResource(R.drawable.edittext);
        } else {
            inputSoundsOff.setBackgroundResource(R.drawable.edittext_active);
            inputSoundsOn.setBackgroundResource(R.drawable.edittext);
        }

        mPickDate = (Button) findViewById(R.id.myDatePickerButton);

        buttonRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRater.rate(context);
            }
        });
        // Shares the text returned by AppRater.playStoreURI as plain text through the system
        // chooser.
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_TEXT, AppRater.playStoreURI(SettingsActivity.this));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.text_share)));
            }
        });
        buttonPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed web page with a generic VIEW intent.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.weightapp.example/cms/?id=2809"));
                startActivity(viewIntent);
            }
        });

        // Splits the stored birthday into year, zero-based month and day. These fields must be set
        // before initDatePickerDialog, because the dialog is created with them.
        Calendar calendar = Calendar.getInstance(new Locale("en", "EN"));
        calendar.setTime(user.Birthday);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        updateDisplay();
        initDatePickerDialog();

        // Prepare the BILLING
        String base64EncodedPublicKey = Functions.getBase64AppKey();
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new
               IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            Log.d(TAG, "In-app Billing setup failed: " + result);
                        } else {
                            // Hooray, IAB is fully set up!
                            Log.d(TAG, "In-app Billing is set up OK");
                        }
                    }
                });
        // Used in removeAdd, where its MD5 hash becomes the developer payload of the purchase.
        deviceID = Functions.GetUniquePsuedoID();

        // Check if user is PURCHASED
        if(user.Purchased == 1) {
            buttonRemoveAd.setVisibility(View.GONE);
        }
    }

    /**
     * The purchase listener compares the bought SKU with this value before it marks the user as
     * purchased.
     */
    String ITEM_SKU = "remove_add";
    public void removeAdd(View view)
    {
        // flagEndAsync clears IabHelper's marker of a running async operation, so a new purchase
        // flow can start even if an earlier one did not finish.
        if (mHelper != null) mHelper.flagEndAsync();
        String developerPayload = Functions.MD5(deviceID);
        // Request code 10001 is not 101, so its result passes through onActivityResult to
        // mHelper.handleActivityResult.
        mHelper.launchPurchaseFlow(this, ITEM_SKU, 10001,
                mPurchaseFinishedListener, developerPayload);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failed result does nothing. On success for ITEM_SKU, the purchase is stored, reseted
        // is set so going back reloads MainActivity, and the button is hidden.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            }
            else if (purchase.getSku().equals(ITEM_SKU) ) {
                Toast.makeText(SettingsActivity.this, getString(R.string.text_removedAd), Toast.LENGTH_LONG).show();
                dbHandler.userPurchased();
                reseted = true;
                buttonRemoveAd.setVisibility(View.GONE);
            }

        }
    };

    // Datepicker Settings
    private int mYear;
    private int mMonth;
    private int mDay;

    public void initDatePickerDialog()
    {
        // The dialog is created once and reused. Each tap shows the same fragment instance.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(SettingsActivity.this, mYear, mMonth, mDay, false);

        mPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded prevents a quick second tap from adding the same fragment again while it
                // is showing.
                if(!datePickerDialog.isAdded()) {
                    datePickerDialog.setVibrate(false);
                    datePickerDialog.setCloseOnSingleTapDay(true);
                    datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                }
            }
        });
    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        updateDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mHelper is set to null after dispose. Later code reads it by that reference.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Sets the button text and replaces its click listener. Calling it again after a unit change
     * rebinds the button with the new range. NumberDialog receives the current text as a start
     * value and the button itself to write the result into.
     */
    private void initSpinner(final Button input, final int min, final int max, final String value, final String title, final boolean decimal, final int maxInput) {
        input.setText(value);
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions func = new Functions();
                func.NumberDialog(SettingsActivity.this, getApplicationContext(), title, min, max, input.getText().toString(), input, null, maxInput);
            }
        });
    }

    // updates the date in the TextView
    private void updateDisplay() {
        // For example, mDay 5, mMonth 2, mYear 1990 gives "05/03/1990". This string is parsed and
        // then formatted with the device's date format, so the button label follows the user's
        // locale.
        StringBuilder selectedDate = new StringBuilder()
                .append(String.format("%02d", mDay)).append("/")
                .append(String.format("%02d", (mMonth + 1))).append("/")
                .append(mYear);
        String dateFormatPattern = "dd/MM/yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
        Date testDate = null;
        try {
            testDate = sdf.parse(selectedDate.toString());
        }
        catch(ParseException ex) {

        }

        String sysDateFormat = DateFormat.getDateFormat(getApplicationContext()).format(testDate);

        choosedBirthday = true;
        mPickDate.setText(sysDateFormat);
    }

    /**
     * The gender setters change only the field and the highlight. save persists the choice.
     */
    public void setGenderMale(View buttonView) {
        gender = 1;
        choosedGender = true;
        inputGenderMale.setBackgroundResource(R.drawable.edittext_active);
        inputGenderFemale.setBackgroundResource(R.drawable.edittext);
    }
    public void setGenderFemale(View buttonView) {
        gender = 2;
        choosedGender = true;
        inputGenderFemale.setBackgroundResource(R.drawable.edittext_active);
        inputGenderMale.setBackgroundResource(R.drawable.edittext);
    }

    /**
     * Only the field and the highlight change. save writes the preference.
     */
    public void setSoundsOn(View buttonView) {
        sounds = true;
        inputSoundsOn.setBackgroundResource(R.drawable.edittext_active);
        inputSoundsOff.setBackgroundResource(R.drawable.edittext);
    }

    public void setSoundsOff(View buttonView) {
        sounds = false;
        inputSoundsOff.setBackgroundResource(R.drawable.edittext_active);
        inputSoundsOn.setBackgroundResource(R.drawable.edittext);
    }

    /**
     * Converts the currently shown ft/in height and lb desired weight into cm and kg, then rebinds
     * both spinners with the metric ranges.
     */
    public void setUnitKG(View buttonView) {
        if (unitKG)
            return;

        unitKG = true;
        choosedUnit = true;
        chooseUnit = true;
        currentUnit = 1;

        inputUnitKG.setBackgroundResource(R.drawable.edittext_active);
        inputUnitLBS.setBackgroundResource(R.drawable.edittext);
        labelUnitCM.setText("cm");
        labelUnitKG.setText("kg");

        // The ft/in text is turned into a number and split by getHeight. Part 0 goes to feet and
        // part 1 to inches.
        int height_ft = Functions.getHeight(false, Functions.displayFtInchToDouble(inputHeight.getText().toString()), 0);
        int height_inch = Functions.getHeight(false, Functions.displayFtInchToDouble(inputHeight.getText().toString()), 1);
        double height = 0;
        // The comma is replaced before parsing. For example, "165,5" is read as 165.5.
        double desiredWeight = Double.parseDouble(inputDesiredWeight.getText().toString().replace(",", "."));

        // chooseUnit was set to true just above, so this conversion runs on every call that gets
        // past the early return.
        if(chooseUnit)
        {
            // CM
            height = Functions.Round(Functions.feetInchToCentimeter(height_ft, height_inch), 2);
            // KG
            desiredWeight    = Functions.Round(Functions.poundToKilograms(desiredWeight), 1);
        }
        // Metric height is shown as a whole number, so the converted centimetres are rounded up
        // with Math.ceil. For example, 175.26 is shown as 176.
        initSpinner(inputHeight, 50, 250, Functions.FormatNumber(this, (int) Math.ceil(height), true), getString(R.string.text_choose_heigth), false, 9);
        initSpinner(inputDesiredWeight, 20, 200, Functions.FormatNumber(this, desiredWeight), getString(R.string.text_choose_desiredWeight), true, 9);
    }
    /**
     * Mirror of setUnitKG. The shown cm height and kg desired weight are converted to ft/in and
     * lb, and the spinners are rebound with the imperial ranges.
     */
    public void setUnitLBS(View buttonView) {
        if (!unitKG)
            return;

        unitKG = false;
        choosedUnit = true;
        chooseUnit = true;
        currentUnit = 2;

        inputUnitLBS.setBackgroundResource(R.drawable.edittext_active);
        inputUnitKG.setBackgroundResource(R.drawable.edittext);
        labelUnitCM.setText("ft/in");
        labelUnitKG.setText("lb");

        String height_temp = inputHeight.getText().toString().replace(",", ".");
        double desiredWeight = Double.parseDouble(inputDesiredWeight.getText().toString().replace(",", "."));

        if(chooseUnit)
        {
            // ft/in
            height_temp = Functions.centimeterToFeet(Double.parseDouble(height_temp));
            // LB
            desiredWeight    = Functions.Round(Functions.kilogramsToPound(desiredWeight), 1);
        }
        // displayFtInch output uses dots, which are turned back into commas to match the comma
        // format the other parsers expect.
        initSpinner(inputHeight, 2, 9, Functions.displayFtInch(height_temp, false).replace(".", ","), getString(R.string.text_choose_heigth), true, 11);
        initSpinner(inputDesiredWeight, 40, 600, Functions.FormatNumber(this, desiredWeight), getString(R.string.text_choose_desiredWeight), true, 9);
    }

    /**
     * Installs a custom title view. Its back button behaves like onBackPressed: it restarts
     * MainActivity after a change and otherwise finishes.
     */
    private void initActionBar(final SettingsActivity activity){
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_title_sub);
        actionBar.setDisplayHomeAsUpEnabled(false);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.text_activity_settings));
        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(reseted)
                {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else
                    finish();
            }
        });
    }
    /**
     * Asks for confirmation first. The same listener serves both buttons, but only BUTTON_POSITIVE
     * has a case, so "no" just closes the dialog.
     */
    public void reset(View buttonView) {
        DialogInterface.OnClickListener dialogClickListener =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        DBHandler dbHandler = new DBHandler(getApplicationContext(), null, null, 1);
                        // On confirmation, all entries and the saved unit preference are removed.
                        // StartActivity then opens in a cleared task, so no screen built on the
                        // old data remains on the back stack.
                        dbHandler.deleteAllEntries();
                        reseted = true;
                        Functions.deleteUnitKilograms(context);

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_reset_content), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(SettingsActivity.this, StartActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(buttonView.getContext());
        builder.setMessage(getString(R.string.text_reset_question)).setPositiveButton(getString(R.string.text_yes), dialogClickListener)
                .setNegativeButton(getString(R.string.text_no), dialogClickListener).show();
    }

    /**
     * On API 23 and above, export2 is started from onRequestPermissionsResult under request code
     * 201. On older versions it runs directly.
     */
    public void export(View buttonView){
        if(shouldAskPermissions()){
            askPermissions(201);
        } else {
            export2();
        }
    }

    protected boolean shouldAskPermissions() {
        // Greater than 22 means API 23 and above, where storage permissions are requested at run
        // time.
        return Build.VERSION.SDK_INT > 22;
    }

    /**
     * Import Database
     *
     * @param view
     */
    public void importDB(View view) {
        // Same pattern as export, with request code 200. The file chooser shows only .db files and
        // passes the chosen file to importDatabase.
        if (shouldAskPermissions()) {
            askPermissions(200);
        } else {
            new FileChooser(this).setFileListener(new FileChooser.FileSelectedListener() {@Override public void fileSelected(final File file) {
                importDatabase(file);
            }
            }).setExtension(".db").
                    showDialog();

        }
    }

    @TargetApi(23)
    protected void askPermissions(int requestCode) {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200: // import
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new FileChooser(this).setFileListener(new FileChooser.FileSelectedListener() {@Override public void fileSelected(final File file) {
                        importDatabase(file);
                    }
                    }).setExtension(".db").
                            showDialog();
                }
                return;
            case 201: // export
                export2();
                return;
        }
    }

    /**
     * After confirmation, the chosen file is imported. For example, a path ending in
     * "aktiWeight_1700000000.db" passes the name check, while "backup.db" fails with importError
     * 1. When FileUtils gives no path, the file is first copied through the content resolver. On
     * success, the unit preference is taken from the imported database and MainActivity restarts
     * in a cleared task.
     */
    public void importDatabase(final File file){
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.import_text))
                .setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String errormsg = "";
                        Uri selectedFileUri = Uri.fromFile(file);
                        String selectedFilePath = FileUtils.getPath(context, selectedFileUri);

                        // A fresh DBHandler with an empty name string does the import. It is
                        // separate from the activity's dbHandler field.
                        DBHandler dbHandler = new DBHandler(context, "", null, 1);

                        int importError = 0;
                        // The name check applies only when a file path is known. A null path skips
                        // it and goes to the copy branch.
                        if (selectedFilePath != null && (!selectedFilePath.contains("aktiWeight_") || !selectedFilePath.contains(".db"))) {
                            importError = 1;
                            errormsg = "Wrong file (e.g. aktiWeight_TIMESTAMP.db) or you have to copy the file to the device first.";
                        }
                        if (importError == 0) {
                            // no file path: copy the file via the content resolver first
                            if (selectedFilePath == null) {
                                ContentResolver cr = context.getContentResolver();
                                Cursor metaCursor =
                                        cr.query(selectedFileUri, null, null, null, null);
                                // The value in column index 2 of the query result is used as the
                                // file name for the local copy.
                                metaCursor.moveToFirst();
                                String fileName = metaCursor.getString(2);
                                metaCursor.close();
                                File readDbFile = null;
                                try {
                                    // The stream from the content URI is written to a local file,
                                    // and that file is then imported.
                                    readDbFile = DBHandler.exportDatabase(fileName, cr.openInputStream(selectedFileUri));
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    importError = 1;
                                    errormsg = e1.getMessage();
                                }
                                // A failed copy leaves no file to import.
                                if (importError == 0) {
                                    try {
                                        dbHandler.importDatabase(readDbFile);
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                        importError = 1;
                                        errormsg = e1.getMessage();
                                    }
                                }
                            } else {
                                try {
                                    dbHandler.importDatabase(selectedFilePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    importError = 1;
                                    errormsg = e.getMessage();
                                }
                            }
                        }
                        // importError is 0 on success and 1 on any recorded error. errormsg holds
                        // the message that is shown.
                        if (importError != 0) {
                            Toast.makeText(context, "Error while import - " + errormsg, Toast.LENGTH_LONG).show();
                        } else // OK
                        {
                            // The unit preference is set from the imported database, so screens
                            // that read the preference show the imported rows in the right unit.
                            Functions.saveUnitKilograms(context, dbHandler.useKG());

                            Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.text_cancel), null)
                .show();
    }
    /**
     * Writes the database to a file first. Only then does it ask whether to share it. An
     * IOException while writing shows a short "Error" toast, and no dialog appears.
     */
    public void export2() {
        new DBHandler(this, "", null, 1);
        try{
            final File filePath = DBHandler.exportDatabase();

            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.export_text))
                    .setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getUriForFile needs an authority that matches a FileProvider
                            // declared for the app. The read-permission flag lets the receiving
                            // app open the content URI.
                            Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".de.fenbeza.aktiweight.provider", filePath);
                            Intent sendIntent = new Intent();
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                            sendIntent.setType("text/plain");
                            // Request code 102 is not 101, so its result goes to the else branch
                            // of onActivityResult and on to mHelper.
                            startActivityForResult(sendIntent, 102);
                        }
                    })
                    .setNegativeButton(getString(R.string.text_no), null)
                    .show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.import_text))
                    .setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String errormsg = "";
                            Uri selectedFileUri = data.getData();
                            String selectedFilePath = FileUtils.getPath(context, selectedFileUri);

                            // aktiBMI databases can not be imported
                            if (selectedFilePath != null && selectedFilePath.indexOf("aktiBMI") > -1) {
                                Toast.makeText(context, "Error while import - aktiBMI Database is not compatible with aktiWeight.", Toast.LENGTH_LONG).show();
                                return;
                            }

                            DBHandler dbHandler = new DBHandler(context, "", null, 1);

                            int importError = 0;
                            // no file path: copy the file via the content resolver first
                            if (selectedFilePath == null) {
                                ContentResolver cr = context.getContentResolver();
                                Cursor metaCursor =
                                        cr.query(selectedFileUri, null, null, null, null);
                                metaCursor.moveToFirst();
                                String fileName = metaCursor.getString(2);
                                metaCursor.close();
                                File readDbFile = null;
                                try {
                                    readDbFile = DBHandler.exportDatabase(fileName, cr.openInputStream(selectedFileUri));
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    importError = 1;
                                    errormsg = e1.getMessage();
                                }
                                // A failed copy leaves no file to import.
                                if (importError == 0) {
                                    try {
                                        dbHandler.importDatabase(readDbFile);
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                        importError = 1;
                                        errormsg = e1.getMessage();
                                    }
                                }
                            } else {
                                try {
                                    dbHandler.importDatabase(selectedFilePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    importError = 1;
                                    errormsg = e.getMessage();
                                }
                            }
                            if (importError != 0) {
                                Toast.makeText(context, "Error while import - " + errormsg, Toast.LENGTH_LONG).show();
                            } else // OK
                            {
                                Functions.saveUnitKilograms(context, dbHandler.useKG());

                                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.text_cancel), null)
                    .show();
        } else {
            // handleActivityResult returns true when the result belongs to the purchase flow
            // started with request code 10001.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                Log.i(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }


    /**
     * SAVE
     *
     * @param view
     */
    public void save(View view) {
        // Set first, so leaving the screen after any save restarts MainActivity.
        reseted = true;
        Date convertedCurrentDate = null;

        DBHandler dbHandler = new DBHandler(this, null, null, 1);

        // For example, mMonth 2, mDay 5, mYear 1990 gives "3/5/1990 01:01:01". SimpleDateFormat
        // accepts the single-digit month against "MM". With "hh", the hour 01 means 1 AM.
        String dateStr = (mMonth + 1) + "/" + mDay + "/" + mYear + " 01:01:01";

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", new Locale("en", "EN"));

        try {
            convertedCurrentDate = sdf.parse(dateStr);
        }
        catch(ParseException ex) {
            ex.printStackTrace();
        }

        // UID 0 together with the new birthday and gender is passed to updateUser.
        User changedUser = new User();
        changedUser.UID = 0;
        changedUser.Birthday = convertedCurrentDate;
        changedUser.Gender = gender;
        dbHandler.updateUser(changedUser);

        Calendar calendar = Calendar.getInstance(new Locale("en", "EN"));
        // The latest weight is converted only when the unit changed since the last save, and is
        // rounded to one decimal. In the same unit, it is stored unchanged.
        double user_weight = last.Weight;

        // weight
        if (currentUnit != storeUnit) { // change unit => recalculate
            if (unitKG)
                user_weight = Functions.Round(Functions.poundToKilograms(user_weight), 1);
            else
                user_weight = Functions.Round(Functions.kilogramsToPound(user_weight), 1);
        }

        // change all other rows
        if (currentUnit != storeUnit) { // change unit => recalculate
            // The height text is read in the new unit. height and height_ft both take part 0 of
            // getHeight, and height_inch takes part 1.
            String h = inputHeight.getText().toString().replace(",", ".");
            int height = Functions.getHeight(unitKG, h, 0);
            int height_ft = Functions.getHeight(unitKG, h, 0);
            int height_inch = Functions.getHeight(unitKG, h, 1);

            // Runs only on a unit change, so the stored rows are converted once for each switch.
            dbHandler.updateAllEntries(chooseUnit, unitKG, height, height_ft, height_inch);
        }

        // update the last BMI row
        BMI changedLast = new BMI();
        changedLast.ID = last.ID;
        changedLast.UID = 0;

        changedLast.DesiredWeight  = Double.parseDouble(inputDesiredWeight.getText().toString().replace(",", "."));
        changedLast.Height         = Functions.getHeight(unitKG, inputHeight.getText().toString(), 0);
        changedLast.Height_ft      = Functions.getHeight(unitKG, inputHeight.getText().toString(), 0);
        changedLast.Height_inch    = Functions.getHeight(unitKG, inputHeight.getText().toString(), 1);
        changedLast.Weight         = user_weight;
        changedLast.Created        = calendar.getTime();
        dbHandler.updateBMI(changedLast);
        // The rows are now stored in the new unit, so a further save converts nothing again.
        storeUnit = currentUnit;
        // Keeps the in-memory row in step with the database, so a second save in the same unit
        // writes the same weight again without converting it.
        last.Weight = user_weight;

        // commit writes the sound preference synchronously before the confirmation toast.
        Functions.saveUnitKilograms(this, unitKG);
        SharedPreferences.Editor editor = getSharedPreferences("de.fenbeza.aktiweight", MODE_PRIVATE).edit();
        editor.putBoolean("de.fenbeza.aktiweight.sounds", sounds);
        editor.commit();

        Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_save_settings), Toast.LENGTH_LONG).show();
    }
    @Override
    public void onBackPressed() {
        // After a change, MainActivity is started in a cleared task instead of returning to the
        // existing one, which may show old data.
        if(reseted)
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else
        super.onBackPressed();
    }
}

/*
 * Shows a form for adding a new weight entry or editing a stored one: current weight, goal weight,
 * height, an optional description, and a date and time. onCreate picks the mode from the intent
 * extras. It fills the form from the edited entry, or from the latest stored entry when adding.
 * The picker callbacks keep the chosen date and time in the m* fields, and insert joins them into
 * the entry's Created timestamp. On adding, insert compares the new entry with that earlier one
 * and shows a feedback overlay; in every other path it returns to the main screen.
 */
package de.fenbeza.aktiweight.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.util.AdHelperInterstitial;
import de.fenbeza.aktiweight.util.DBHandler;
import de.fenbeza.aktiweight.util.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    Button inputWeight;
    Button inputDesiredWeight;
    EditText inputHeight;
    ActionBar actionBar;
    /**
     * Latest stored entry, read in onCreate and only in add mode; insert uses it as the baseline
     * for its feedback. It stays null in edit mode or when the database has no rows.
     */
    BMI first = null;
    /**
     * True when the activity was started with any intent extras. insert then updates editBMI
     * instead of adding a new row.
     */
    boolean edit = false;
    boolean choosedDate = false;

    // die Optionen, datePicker und timePicker einzubauen
    private Button mPickDate;
    private Button myPickTime;
    /**
     * Chosen date and time. mMonth is zero-based like Calendar.MONTH, and mHour runs 0–23.
     * onCreate fills them, onDateSet and onTimeSet overwrite them, and insert reads them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinutes;

    // IDs für das Anzeigen des Datums und der Uhrzeit initialisieren
    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;

    EditText description;
    /**
     * Entry loaded by id in edit mode. insert keeps its ID and LastModified, and remove deletes it
     * by its ID.
     */
    BMI editBMI = null;
    TextView labelDescription;

    protected TextView labelUnitKG;
    /**
     * Unit text put into the feedback strings. It is set together with kg in onCreate.
     */
    String kgOrLb = "kg";

    /** Frees a jingle's player once it has played. */
    final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };

    /**
     * True for metric units. It selects the weight ranges and is passed to the Functions height
     * helpers.
     */
    boolean kg = true;

    /**
     * Whether jingles play after an entry is added. The preference defaults to true when it was
     * never stored.
     */
    boolean sharedSounds = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // Read in onCreate, so a change to the setting applies the next time this screen opens.
        sharedSounds = this.getSharedPreferences("de.fenbeza.aktiweight", Context.MODE_PRIVATE).getBoolean("de.fenbeza.aktiweight.sounds", true);

        // Opened only for reading the entry to edit or the latest entry; insert and remove open
        // their own handler.
        DBHandler db = new DBHandler(this,
                null, null, 1);

        // Buttons fuer Datum und Zeit initalisieren
        mPickDate = (Button) findViewById(R.id.myDatePickerButton);
        // initDatePickerDialog replaces this listener at the end of onCreate, so showDialog runs
        // only if a click comes before that.
        mPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        myPickTime = (Button) findViewById(R.id.myTimePickerButton);
        myPickTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });

        // aktuelles Datum für den Datumsdialog holen
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinutes = c.get(Calendar.MINUTE);
        // updateDisplay and updateDisplayTime write into mPickDate and myPickTime, so both buttons
        // must be bound before these calls.
        updateDisplay();
        updateDisplayTime();

        inputHeight = (EditText) findViewById(R.id.inputHeight);
        Button buttonRemove = (Button) findViewById(R.id.buttonRemove);
        inputWeight = (Button) findViewById(R.id.inputWeight);
        inputDesiredWeight = (Button) findViewById(R.id.inputDesiredWeight);

        labelUnitKG = (TextView) findViewById(R.id.labelUnitKG);

        description = (EditText) findViewById(R.id.Description);
        labelDescription = (TextView) findViewById(R.id.labelDescription);

        final LinearLayout row_4 = (LinearLayout) findViewById(R.id.row_4);
        final LinearLayout layoutMoreData = (LinearLayout) findViewById(R.id.layoutMoreData);

        // Tapping the row shows or hides the extra fields that hold the description.
        row_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutMoreData.getVisibility() == View.VISIBLE) {
                    layoutMoreData.setVisibility(View.GONE);
                } else {
                    layoutMoreData.setVisibility(View.VISIBLE);
                }
            }
        });

        // The unit is fixed when the screen opens; the label and the picker ranges both follow it.
        if (Functions.useUnitKilograms(this)) {
            kg = true;
            kgOrLb = "kg";
            labelUnitKG.setText("kg");
        } else {
            kg = false;
            kgOrLb = "lb";
            labelUnitKG.setText("lb");
        }

        Bundle extras = getIntent().getExtras();

        // Bearbeiten-Modus
        if (extras != null) {
            buttonRemove.setVisibility(View.VISIBLE);
            edit = true;
            editBMI = db.getBMI((Integer) extras.get("id"));

            // Datum des bearbeiteten Eintrags für den Datumsdialog holen
            Calendar c1 = Calendar.getInstance();
            // Replaces the "now" values so the pickers and buttons show the edited entry's date
            // and time.
            c1.setTime(editBMI.Created);
            mYear = c1.get(Calendar.YEAR);
            mMonth = c1.get(Calendar.MONTH);
            mDay = c1.get(Calendar.DAY_OF_MONTH);
            mHour = c1.get(Calendar.HOUR_OF_DAY);
            mMinutes = c1.get(Calendar.MINUTE);
            updateDisplay();
            updateDisplayTime();

            inputHeight.setText(Functions.displayHeight(kg, editBMI.Height, editBMI.Height_ft, editBMI.Height_inch));

            // The extra fields open only for a description that is not blank; otherwise they keep
            // their layout state.
            if (editBMI.Description != null && !editBMI.Description.trim().equals("")) {
                layoutMoreData.setVisibility(View.VISIBLE);
                description.setText(editBMI.Description);
            }

            // Picker bounds are 20–200 for kilograms and 40–600 for pounds. Values are rounded to
            // one decimal and formatted for display.
            if(kg) {
                // Weight
                initSpinner(inputWeight, 20, 200, Functions.FormatNumber(this, Functions.Round(editBMI.Weight, 1)), getString(R.string.text_choose_weight), 9);
                initSpinner(inputDesiredWeight, 20, 200, Functions.FormatNumber(this, Functions.Round(editBMI.DesiredWeight, 1)), getString(R.string.text_choose_desiredWeight), 9);
            }
            else {
                // Weight
                initSpinner(inputWeight, 40, 600, Functions.FormatNumber(this, Functions.Round(editBMI.Weight, 1)), getString(R.string.text_choose_weight), 9);
                initSpinner(inputDesiredWeight, 40, 600, Functions.FormatNumber(this, Functions.Round(editBMI.DesiredWeight, 1)), getString(R.string.text_choose_desiredWeight), 9);
            }
        }
        // Hinzufuegen-Modus
        else {
            // Add mode fills in height, weight and goal from the latest entry so that usually only
            // the weight changes. With no rows, the buttons keep their layout text.
            ArrayList<BMI> lastRow = db.getLastRow();
            if (lastRow != null && lastRow.size() > 0) {
                first = lastRow.get(0);
                if(first != null) {
                    // Gr. in cm oder inch
                    inputHeight.setText(Functions.displayHeight(kg, first.Height, first.Height_ft, first.Height_inch));

                    if(kg) {
                        // Wahlboxen fur 'metrische' Maszeinheiten
                        initSpinner(inputWeight, 20, 200, Functions.FormatNumber(this, Functions.Round(first.Weight, 1)), getString(R.string.text_choose_weight), 9);
                        initSpinner(inputDesiredWeight, 20, 200, Functions.FormatNumber(this, Functions.Round(first.DesiredWeight, 1)), getString(R.string.text_choose_desiredWeight), 9);
                    }
                    else {
                        // Wahlboxen fur Imperial-System
                        initSpinner(inputWeight, 40, 600, Functions.FormatNumber(this, Functions.Round(first.Weight, 1)), getString(R.string.text_choose_weight), 9);
                        initSpinner(inputDesiredWeight, 40, 600, Functions.FormatNumber(this, Functions.Round(first.DesiredWeight, 1)), getString(R.string.text_choose_desiredWeight), 9);
                    }
                }
            }
        }
        // Runs last so the dialogs are built with the final mYear…mMinutes values, which come from
        // the entry in edit mode.
        initActionBar(this);
        initDatePickerDialog(savedInstanceState);
    }

    /**
     * Replaces the click listeners of the date and time buttons with the library picker dialogs.
     * It also reattaches this activity to dialogs that survived a recreation.
     */
    public void initDatePickerDialog(Bundle savedInstanceState){
        // Datepicker Dialog
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, mYear, mMonth, mDay, false);
        mPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded stops a second tap from showing the same fragment again while it is
                // already open.
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.setVibrate(false);
                    datePickerDialog.setCloseOnSingleTapDay(true);
                    datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                }
            }
        });

        // Timepicker Dialog
        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, mHour, mMinutes,
                false, false);

        myPickTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timePickerDialog.isAdded()) {
                    timePickerDialog.setVibrate(false);
                    timePickerDialog.setCloseOnSingleTapMinute(false);
                    timePickerDialog.show(getSupportFragmentManager(), "timepicker");
                }
            }
        });

        // nach Wiederherstellung die Listener erneut an offene Dialoge haengen
        if (savedInstanceState != null) {
            DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("datepicker");
            if (dpd != null) {
                dpd.setOnDateSetListener(this);
            }

            TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager().findFragmentByTag("timepicker");
            if (tpd != null) {
                tpd.setOnTimeSetListener(this);
            }
        }
    }

    /**
     * Formats the chosen date in the device's own date format. It does this by first building a
     * dd/MM/yyyy string, for example mDay 5 and mMonth 2 give "05/03/" followed by the year, and
     * parsing that back into a Date.
     */
    private void updateDisplay() {
        String date = String.format("%02d", mDay) + "/" + String.format("%02d", (mMonth + 1)) + "/" + mYear;
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date d = null;
        try {
            d = df.parse(date);
        } catch (ParseException e) { }

        // getDateFormat follows the user's system settings, so the order of day, month and year
        // may differ from the parsed string.
        String convertDateToString = DateFormat.getDateFormat(getApplicationContext()).format(d);

        choosedDate = true;
        mPickDate.setText(convertDateToString);
    }

    /**
     * Shows the time in 24-hour form with zero padding, for example mHour 9 and mMinutes 5 give
     * "09:05". It also rebuilds the time dialog so it opens at the chosen time.
     */
    private void updateDisplayTime() {
        choosedDate = true;

        myPickTime.setText(new StringBuilder()
                .append(String.format("%02d", mHour)).append(":")
                .append(String.format("%02d", mMinutes)));

        // A new dialog replaces the one from initDatePickerDialog each time this runs, so the
        // picker starts from the latest mHour and mMinutes.
        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, mHour,
                mMinutes, false, false);

        myPickTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timePickerDialog.isAdded()) {
                    timePickerDialog.setVibrate(false);
                    timePickerDialog.setCloseOnSingleTapMinute(false);
                    timePickerDialog.show(getSupportFragmentManager(), "timepicker");
                }
            }
        });

    }


    /**
     * Turns a button into a number field. Its text is the value, and a click opens the Functions
     * number dialog bounded by min and max, with at most maxInput characters.
     */
    private void initSpinner(final Button inp, final int min, final int max, final String text, final String title, final int maxInput) {
        inp.setText(text);
        inp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions fu = new Functions();
                // The current button text is passed as the start value and the button itself as
                // the target, so the value shown is whatever was last chosen.
                fu.NumberDialog(AddActivity.this, getApplicationContext(), title, min, max, inp.getText().toString(), inp, null, maxInput);
            }
        });
    }

    private void initActionBar(final AddActivity activity) {
        // Initialize an ActionBar
        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_title_sub);
        actionBar.setDisplayHomeAsUpEnabled(false);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.text_activity_add));

        ((ImageButton) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Save handler. In edit mode it updates the entry and goes back to the main screen. In add
     * mode it stores a new entry and schedules the alarm. If a baseline entry exists, it shows a
     * feedback overlay and returns; only a tap on the overlay navigates.
     */
    public void insert(View view) {
        DBHandler db = new DBHandler(getApplicationContext(),
                null, null, 1);

        // The pickers only give hours and minutes, so the seconds come from the current clock.
        int sec = Calendar.getInstance(new Locale("en", "EN")).get(Calendar.SECOND);

        if (edit) {
            // mMonth is zero-based, hence +1 for the MM field. The fixed English locale makes the
            // parse independent of the device locale.
            String create = mMonth+1 + "/" + mDay + "/" + mYear + " " + mHour + ":" + mMinutes + ":" + sec;
            java.text.DateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("en", "EN"));

            Date date = null;
            try {
                date = dateformat.parse(create);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            BMI editedItem = new BMI();
            editedItem.UID = 0;
            // Commas become dots so that a value written with a comma decimal separator, as German
            // does, parses with parseDouble.
            editedItem.DesiredWeight = Double.parseDouble(inputDesiredWeight.getText().toString().replace(",", "."));
            editedItem.Weight = Double.parseDouble(inputWeight.getText().toString().replace(",", "."));
            // Keeping the old ID makes updateBMI overwrite the stored row instead of adding one.
            editedItem.ID = editBMI.ID;

            // All three height fields come from the same text through Functions.getHeight, with
            // the unit flag and a part index.
            editedItem.Height = Functions.getHeight(kg, inputHeight.getText().toString(), 0);

            editedItem.Height_ft = Functions.getHeight(kg, inputHeight.getText().toString(), 0);
            editedItem.Height_inch = Functions.getHeight(kg, inputHeight.getText().toString(), 1);
            editedItem.LastModified = editBMI.LastModified;

            editedItem.Description = description.getText().toString().trim();
            editedItem.Created = date;

            db.updateBMI(editedItem);
        } else {
            // Read before addBMI stores the new entry; its goal and weight decide below whether
            // the new weight crossed that goal.
            ArrayList<BMI> lastRow = db.getLastRow();

            BMI last = null;
            if (lastRow != null && lastRow.size() > 0) {
                last = lastRow.get(0);
            }
            String create = mMonth+1 + "/" + mDay + "/" + mYear + " " + mHour + ":" + mMinutes + ":" + sec;
            java.text.DateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("en", "EN"));

            Date date = null;
            try {
                date = dateformat.parse(create);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            BMI lap = new BMI();
            lap.UID = 0;
            lap.DesiredWeight = Double.parseDouble(inputDesiredWeight.getText().toString().replace(",", "."));

            lap.Height = Functions.getHeight(kg, inputHeight.getText().toString(), 0);

            lap.Height_ft = Functions.getHeight(kg, inputHeight.getText().toString(), 0);
            lap.Height_inch = Functions.getHeight(kg, inputHeight.getText().toString(), 1);
            lap.Weight = Double.parseDouble(inputWeight.getText().toString().replace(",", "."));
            lap.Description = description.getText().toString().trim();
            lap.Created = date;
            db.addBMI(lap);

            // The alarm is scheduled only when an entry is added, not when one is edited.
            Functions.setAlarm(this);

            double desWLap = 0, weLap = 0;
            double quoteLap = 0;

            /* Wenn der Benutzer negativ Daten eingibt, wird die Differenz zwischen dem Gewicht und dem Sollgewicht negativ und erzeugt Mist-Ausgaben, daher muessen wir das hier abfangen ;-) */
            if (lap.DesiredWeight > 0) {
                desWLap = lap.DesiredWeight;
            } else {
                desWLap = -1;
            }
            if (lap.Weight > 0) {
                weLap = lap.Weight;
            } else {
                weLap = -1;
            }
            if (desWLap > -1 && weLap > -1) {
                if (desWLap > weLap) {
                    quoteLap = desWLap / weLap;
                } else {
                    quoteLap = weLap / desWLap;
                }
            } else {
                quoteLap = 0;
            }

            // siehe oben
            double desWLast = 0, weLast = 0;
            double quoteFirst = 0;
            // Without a baseline entry no feedback is shown, and the code falls through to the
            // plain navigation at the end.
            if (first != null) {
                if (first.DesiredWeight > 0.0) {
                    desWLast = first.DesiredWeight;
                } else {
                    desWLast = -1;
                }
                if (first.Weight > 0.0) {
                    weLast = first.Weight;
                } else {
                    weLast = -1;
                }

                if (desWLast > -1 && weLast > -1) {
                    if (desWLast > weLast) {
                        quoteFirst = desWLast / weLast;
                    } else {
                        quoteFirst = weLast / desWLast;
                    }
                } else {
                    quoteFirst = 0;
                }

                // A smaller ratio than the baseline's means the new weight is closer to its goal,
                // which leads to the congratulations overlay. For example, 82 → 80 with goal 70
                // goes from about 1.171 to 1.143. A larger ratio leads to the changed-weight
                // overlay, and an equal ratio to the same-weight overlay.
                if (quoteLap != quoteFirst) {
                    if (quoteLap < quoteFirst) {
                        if (first != null) {
                            double newDiff = -1;

                            // newDiff becomes the absolute distance between the new weight and its
                            // goal, for example 80 − 70 = 10.
                            if (lap.Weight > lap.DesiredWeight) {
                                newDiff = lap.Weight - lap.DesiredWeight;
                            } else if (lap.Weight < lap.DesiredWeight) {
                                newDiff = (lap.DesiredWeight - lap.Weight);
                            } else if (lap.Weight == lap.DesiredWeight) {
                                newDiff = 0;
                            }

                            // Ziel des vorigen Eintrags erreicht oder ueberschritten
                            if (last.DesiredWeight < last.Weight) {
                                if (lap.Weight < last.DesiredWeight) {
                                    newDiff = 0;
                                }
                            } else if (last.DesiredWeight > last.Weight) {
                                if (lap.Weight > last.DesiredWeight) {
                                    newDiff = 0;
                                }
                            }
                            // Absolute change from the baseline weight, rounded to two decimals
                            // and shown with one. For example, 82 → 80.4 gives "1.6", with the
                            // increased or reduced text chosen by direction.
                            double result = Math.round((lap.Weight > first.Weight ? lap.Weight - first.Weight : first.Weight
                                    - lap.Weight) * 100) / 100.0;

                            double distance = Math.round(newDiff * 100) / 100.0;
                            String newResult = String.format("%.1f", result);

                            String changeText = "";
                            if (lap.Weight > first.Weight) {
                                changeText = String.format(getString(R.string.text_congratulations_1_increased),
                                        newResult, kgOrLb);
                            } else {
                                changeText = String.format(getString(R.string.text_congratulations_1_reduced),
                                        newResult, kgOrLb);
                            }

                            String goalText = "";
                            // Adds a line with the remaining distance, or, at a distance of 0, the
                            // goal-reached text with the goal weight. It also picks the jingle
                            // that matches.
                            if (newDiff != -1) {
                                goalText = "<br /><br />" + String
                                        .format(getString(R.string.text_congratulations_2),
                                                String.format("%.1f", distance),
                                                kgOrLb);

                                if (newDiff == 0) {
                                    goalText = "<br /><br />" + String.format(getString(R.string.text_congratulations_3), String.format("%.1f", lap.DesiredWeight), kgOrLb);

                                    // Each player is released by releasePlayer once it finishes,
                                    // so repeated saves do not keep players open.
                                    if (sharedSounds) {
                                        MediaPlayer mp = MediaPlayer.create(this, R.raw.jingle_weight_success);
                                        mp.setOnCompletionListener(releasePlayer);
                                        mp.start();
                                    }
                                } else {
                                    if (sharedSounds) {
                                        MediaPlayer mp = MediaPlayer.create(this, R.raw.jingle_weightloss);
                                        mp.setOnCompletionListener(releasePlayer);
                                        mp.start();
                                    }
                                }
                            }

                            // Hides the soft keyboard so it does not cover the overlay;
                            // getCurrentFocus is null when no view has focus.
                            if (getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            }

                            // The action bar is hidden so the overlay takes the whole screen.
                            actionBar.hide();

                            final LinearLayout addOverlay = (LinearLayout) findViewById(R.id.addOverlay);
                            TextView addOverlayHeadline = (TextView) findViewById(R.id.addOverlayHeadline);
                            TextView addOverlayContent = (TextView) findViewById(R.id.addOverlayContent);
                            TextView addOverlayContinue = (TextView) findViewById(R.id.addOverlayContinue);

                            addOverlay.setVisibility(View.VISIBLE);
                            addOverlayHeadline.setText(getString(R.string.text_congratulations_headline));
                            addOverlayContent.setText(Html.fromHtml(changeText + goalText));
                            addOverlayContinue.setText(getString(R.string.text_congratulations_continue));

                            // Navigation waits for this tap; the new task clears the back stack,
                            // so Back does not return to the saved form.
                            addOverlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(AddActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("currentTab", 1);
                                    startActivity(intent);

                                    new AdHelperInterstitial(AddActivity.this, 9, 2);
                                }
                            });

                            // Returning here skips the direct navigation at the end of the method,
                            // so the overlay stays visible until it is tapped.
                            return;
                        }

                    } else if (quoteLap > quoteFirst) {
                        actionBar.hide();

                        double newDiff = -1;

                        if (lap.Weight > lap.DesiredWeight) {
                            newDiff = lap.Weight - lap.DesiredWeight;
                        } else if (lap.Weight < lap.DesiredWeight) {
                            newDiff = (lap.DesiredWeight - lap.Weight);
                        } else if (lap.Weight == lap.DesiredWeight) {
                            newDiff = 0;
                        }

                        double distance = Math.round(newDiff * 100) / 100.0;

                        String changeText = String.format(getString(R.string.text_congratulations_2), String.format("%.1f", distance), kgOrLb);

                        final LinearLayout addOverlay = (LinearLayout) findViewById(R.id.addOverlay);
                        TextView addOverlayHeadline = (TextView) findViewById(R.id.addOverlayHeadline);
                        TextView addOverlayContent = (TextView) findViewById(R.id.addOverlayContent);
                        TextView addOverlayContinue = (TextView) findViewById(R.id.addOverlayContinue);

                        addOverlay.setVisibility(View.VISIBLE);
                        addOverlayHeadline.setText(getString(R.string.text_changed_weight));
                        addOverlayContent.setText(Html.fromHtml(changeText));
                        addOverlayContinue.setText(getString(R.string.text_congratulations_continue));

                        addOverlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(AddActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("currentTab", 1);
                                startActivity(intent);

                                new AdHelperInterstitial(AddActivity.this, 9, 2);
                            }
                        });

                        return;
                    }
                } else if (quoteLap == quoteFirst) {
                    actionBar.hide();
                    double newDiff = -1;

                    if (lap.Weight > lap.DesiredWeight) {
                        newDiff = lap.Weight - lap.DesiredWeight;
                    } else if (lap.Weight < lap.DesiredWeight) {
                        newDiff = (lap.DesiredWeight - lap.Weight);
                    } else if (lap.Weight == lap.DesiredWeight) {
                        newDiff = 0;
                    }

                    double distance = Math.round(newDiff * 100) / 100.0;

                    String changeText = String.format(getString(R.string.text_congratulations_2), String.format("%.1f", distance), kgOrLb);

                    final LinearLayout addOverlay = (LinearLayout) findViewById(R.id.addOverlay);
                    TextView addOverlayHeadline = (TextView) findViewById(R.id.addOverlayHeadline);
                    TextView addOverlayContent = (TextView) findViewById(R.id.addOverlayContent);
                    TextView addOverlayContinue = (TextView) findViewById(R.id.addOverlayContinue);

                    addOverlay.setVisibility(View.VISIBLE);
                    addOverlayHeadline.setText(getString(R.string.text_same_weight_headline));

                    addOverlayContent.setText(Html.fromHtml(changeText));
                    addOverlayContinue.setText(getString(R.string.text_congratulations_continue));

                    addOverlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(AddActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("currentTab", 1);
                            startActivity(intent);

                            new AdHelperInterstitial(AddActivity.this, 9, 2);
                        }
                    });

                    return;
                }
            }
        }

        // Reached after an edit, or after an add with no baseline entry. It opens the main screen
        // on tab 1 in a fresh task so this form is not left on the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("currentTab", 1);
        startActivity(intent);

        new AdHelperInterstitial(AddActivity.this, 9, 2);
    }


    /**
     * Deletes the edited entry. If no rows are left, it clears all entries and opens the start
     * screen instead of the main screen.
     */
    public void remove(View view) {
        DBHandler db = new DBHandler(getApplicationContext(), null, null, 1);

        db.deleteBMI(editBMI.ID);

        // An empty result after the delete counts as having no data left, so deleteAllEntries runs
        // before the start screen opens.
        List<BMI> bmis = db.getAllRows(1);
        if (bmis.size() == 0) {
            db.deleteAllEntries();

            Intent intent = new Intent(this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("currentTab", 1);
        startActivity(intent);
    }


    /**
     * Leaves without saving; nothing on this screen is written until insert runs.
     */
    public void cancel(View view) {
        this.finish();
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH and is stored as-is; updateDisplay adds 1 only
     * for its own string.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        updateDisplay();
    }

    /**
     * Stores the 24-hour values, then updateDisplayTime updates the button and rebuilds the time
     * dialog with them.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minutes) {
        mHour = hour;
        mMinutes = minutes;
        updateDisplayTime();
    }

}

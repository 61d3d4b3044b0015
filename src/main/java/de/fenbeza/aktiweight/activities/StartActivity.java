/*
 * Runs the first-start form. onCreate goes straight to MainActivity once a user and at least one
 * entry are stored; otherwise it builds the form in the stored unit. The unit buttons convert the
 * three values shown and rebind each button to a number dialog with that unit's range. The gender
 * buttons and the date picker fill the fields that save reads. save writes a User and a first BMI
 * row through DBHandler, stores the kg flag and opens the main screen in a cleared task.
 */
package de.fenbeza.aktiweight.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.classes.User;
import de.fenbeza.aktiweight.util.DBHandler;
import de.fenbeza.aktiweight.util.Functions;

import java.util.Calendar;

/**
 * Launcher. With data stored it goes straight to MainActivity; otherwise it shows the first-start
 * form and stores the user, the first entry and the unit.
 */
public class StartActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * True while the form shows kilograms and centimetres. Each unit switch returns early when the
     * flag already matches, and save stores the flag as the unit.
     */
    boolean kg = true;
    int gender = 2; // 1 = male, 2 = female
    /**
     * These are the birthday parts as passed to Calendar.set, so mMonth 0 is January. The defaults
     * show 1 January 1990 until a date is picked.
     */
    private int mYear = 1990;
    private int mMonth = 0;
    private int mDay = 1;

    Button inputUnitKG;
    Button inputUnitLBS;
    Button inputGenderFemale;
    Button inputGenderMale;
    Button inputHeight;
    Button inputWeight;
    Button inputDesiredWeight;
    private Button mPickDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DBHandler db = new DBHandler(this, null, null, 1);
        // Both a stored user and at least one row from getAllRows(1) are needed to skip the form,
        // so a user without entries still gets the form.
        if (db.getUser() != null && db.getAllRows(1).size() > 0) {
            startMain();
            return;
        }

        setContentView(R.layout.activity_start);
        inputUnitKG = (Button) findViewById(R.id.inputUnitKG);
        inputUnitLBS = (Button) findViewById(R.id.inputUnitLBS);
        inputGenderFemale = (Button) findViewById(R.id.inputGenderFemale);
        inputGenderMale = (Button) findViewById(R.id.inputGenderMale);
        inputHeight = (Button) findViewById(R.id.inputHeight);
        inputWeight = (Button) findViewById(R.id.inputWeight);
        inputDesiredWeight = (Button) findViewById(R.id.inputDesiredWeight);
        mPickDate = (Button) findViewById(R.id.myDatePickerButton);

        // Highlights female as the default, matching gender = 2.
        setGenderFemale(null);
        // the stored unit (kg unless set), with its default values: without a view nothing is converted
        if (Functions.useUnitKilograms(this)) {
            // kg is set to the opposite first because each switch returns early when the flag
            // already matches. Otherwise the buttons would get no text or click handler from here.
            kg = false;
            setUnitKG(null);
        } else {
            kg = true;
            setUnitLBS(null);
        }

        updateDisplay();
        // One dialog is created with the default date and reused. The isAdded check keeps a second
        // tap from adding the same fragment again while it is still shown.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, mYear, mMonth, mDay, false);
        mPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.setVibrate(false);
                    datePickerDialog.setCloseOnSingleTapDay(true);
                    datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                }
            }
        });
    }

    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task and finishing this activity means Back from the main screen leaves the
        // app instead of returning to this form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Switches the form to kilograms and centimetres, converting the values shown.
     */
    public void setUnitKG(View view) {
        if (kg)
            return;
        kg = true;
        inputUnitKG.setBackgroundResource(R.drawable.edittext_active);
        inputUnitLBS.setBackgroundResource(R.drawable.edittext);
        ((TextView) findViewById(R.id.labelUnitCM)).setText("cm");
        ((TextView) findViewById(R.id.labelUnitKG)).setText("kg");
        ((TextView) findViewById(R.id.labelUnitKG2)).setText("kg");

        // These defaults serve the call from onCreate, where view is null. A tap instead converts
        // the current texts: the ft/in text is read as parts 0 and 1 by getHeight, and the weights
        // are rounded to one decimal.
        String height = "170";
        double weight = 70, desiredWeight = 65;
        if (view != null) {
            String h = inputHeight.getText().toString();
            height = Functions.FormatNumber(this, Functions.feetInchToCentimeter(Functions.getHeight(false, h, 0), Functions.getHeight(false, h, 1)), true);
            weight = Functions.Round(Functions.poundToKilograms(value(inputWeight)), 1);
            desiredWeight = Functions.Round(Functions.poundToKilograms(value(inputDesiredWeight)), 1);
        }
        // Each call replaces the button's click listener, so the number dialog now opens with the
        // kg ranges: height 50 to 250 and weights 20 to 200.
        initSpinner(inputHeight, 50, 250, height, getString(R.string.text_choose_heigth), 9);
        initSpinner(inputWeight, 20, 200, Functions.FormatNumber(this, weight), getString(R.string.text_choose_weight), 9);
        initSpinner(inputDesiredWeight, 20, 200, Functions.FormatNumber(this, desiredWeight), getString(R.string.text_choose_desiredWeight), 9);
    }

    /**
     * Switches the form to pounds and feet/inches, converting the values shown.
     */
    public void setUnitLBS(View view) {
        if (!kg)
            return;
        kg = false;
        inputUnitLBS.setBackgroundResource(R.drawable.edittext_active);
        inputUnitKG.setBackgroundResource(R.drawable.edittext);
        ((TextView) findViewById(R.id.labelUnitCM)).setText("ft/in");
        ((TextView) findViewById(R.id.labelUnitKG)).setText("lb");
        ((TextView) findViewById(R.id.labelUnitKG2)).setText("lb");

        // These are the pound and feet defaults for the call from onCreate. A tap instead converts
        // the centimetre text and the kg weights, rounding the weights to one decimal.
        String height = "5.7";
        double weight = 154, desiredWeight = 143;
        if (view != null) {
            height = Functions.centimeterToFeet(Double.parseDouble(inputHeight.getText().toString()));
            weight = Functions.Round(Functions.kilogramsToPound(value(inputWeight)), 1);
            desiredWeight = Functions.Round(Functions.kilogramsToPound(value(inputDesiredWeight)), 1);
        }
        // The ft/in ranges replace the kg ones on each button: height 2 to 9 with maxInput 11
        // instead of 9, and weights 40 to 600.
        initSpinner(inputHeight, 2, 9, Functions.displayFtInch(height, false), getString(R.string.text_choose_heigth), 11);
        initSpinner(inputWeight, 40, 600, Functions.FormatNumber(this, weight), getString(R.string.text_choose_weight), 9);
        initSpinner(inputDesiredWeight, 40, 600, Functions.FormatNumber(this, desiredWeight), getString(R.string.text_choose_desiredWeight), 9);
    }

    /**
     * Only the field and the highlight change here; nothing is stored until save.
     */
    public void setGenderMale(View view) {
        gender = 1;
        inputGenderMale.setBackgroundResource(R.drawable.edittext_active);
        inputGenderFemale.setBackgroundResource(R.drawable.edittext);
    }

    public void setGenderFemale(View view) {
        gender = 2;
        inputGenderFemale.setBackgroundResource(R.drawable.edittext_active);
        inputGenderMale.setBackgroundResource(R.drawable.edittext);
    }

    /**
     * Accepts a decimal comma as well as a point, so "70,5" gives 70.5. An empty or non-numeric
     * text throws NumberFormatException.
     */
    private static double value(Button input) {
        return Double.parseDouble(input.getText().toString().replace(",", "."));
    }

    /**
     * Sets the shown value and binds a click that opens Functions.NumberDialog bounded by min and
     * max. The dialog starts from the button's current text and writes its result back into input.
     */
    private void initSpinner(final Button input, final int min, final int max, final String text, final String title, final int maxInput) {
        input.setText(text);
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Functions().NumberDialog(StartActivity.this, getApplicationContext(), title, min, max, input.getText().toString(), input, null, maxInput);
            }
        });
    }

    private void updateDisplay() {
        Calendar calendar = Calendar.getInstance();
        // Shows the chosen birthday in the device's short date format. The time of day from
        // getInstance is kept but not shown.
        calendar.set(mYear, mMonth, mDay);
        mPickDate.setText(DateFormat.getDateFormat(getApplicationContext()).format(calendar.getTime()));
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Only the fields and the label change here; save reads these fields.
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        updateDisplay();
    }

    /**
     * Stores the user, the first entry and the unit, then opens the main screen.
     */
    public void save(View view) {
        DBHandler db = new DBHandler(getApplicationContext(), null, null, 1);

        Calendar birthday = Calendar.getInstance();
        // The time is fixed at 01:01:01, while the milliseconds stay those of the moment of the
        // call.
        birthday.set(mYear, mMonth, mDay, 1, 1, 1);
        User user = new User();
        // UID 0 and Purchased 0 mean the first user starts without ad removal, which AdHelper
        // checks through Purchased == 1.
        user.UID = 0;
        user.Gender = gender;
        user.Birthday = birthday.getTime();
        user.Purchased = 0;
        db.addMain(user);

        String height = inputHeight.getText().toString();
        BMI bmi = new BMI();
        bmi.UID = 0;
        // Part 0 of the height text goes into both Height and Height_ft, and part 1 into
        // Height_inch, in either unit. The kg flag tells getHeight how to read the text.
        bmi.Height = Functions.getHeight(kg, height, 0);
        bmi.Height_ft = Functions.getHeight(kg, height, 0);
        bmi.Height_inch = Functions.getHeight(kg, height, 1);
        bmi.Weight = value(inputWeight);
        bmi.DesiredWeight = value(inputDesiredWeight);
        bmi.Description = "";
        // The first entry is dated now, not at the birthday.
        bmi.Created = Calendar.getInstance().getTime();
        db.addBMI(bmi);

        // Stored after the rows, so the main screen and later screens read the unit chosen here.
        Functions.saveUnitKilograms(this, kg);
        startMain();
    }
}

package de.fenbeza.aktiweight.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.activities.MainActivity;
import de.fenbeza.aktiweight.classes.BMI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared across the app for unit handling, number formatting, stored preferences,
 * the weight or height picker dialog and the weekly reminder alarm.
 */
public class Functions
{
    public static String packageName = "de.fenbeza.aktiweight";

    /**
     * Converts a number to a String like 75,2 or 75
     * @param weight
     */
    public static String ConvertNumber(double weight) {

        // Any default language whose code contains "en" gets US formatting (dot decimal); every
        // other language gets German formatting (comma decimal). "%s" follows no locale, so the
        // German branch puts in the comma itself.
        if (Locale.getDefault().getLanguage().indexOf("en") > -1) {

            long lNum = (long) weight;
            // A whole value such as 75.0 prints as "75"; anything else goes through "%s", which
            // gives Double.toString digits, so 75.25 stays "75.25".
            if (weight == lNum) {
                return String.format(Locale.US, "%d", lNum);
            } else {
                return String.format(Locale.US, "%s", weight);
            }

        } else {
            long lNum = (long) weight;
            if (weight == lNum) {
                return String.format(Locale.GERMAN, "%d", lNum);
            } else {
                return String.format(Locale.GERMAN, "%s", weight).replace(".", ",");
            }
        }
    }

    /**
     * Calculate the BMI
     * @param context
     * @param weight
     * @param height
     * @param height_ft
     * @param height_inch
     */
    public static double CalculateBMI(Context context, double weight, double height, double height_ft, double height_inch)
    {
        double bmi;

        // Imperial mode takes weight in pounds and height as feet plus inches; the metric height
        // argument is ignored there.
        if(!useUnitKilograms(context))
        {
            // Feet become inches first, so both parts convert with the same 2.54 cm factor.
            // Example: 5 ft 10 in gives 70 in, 177.8 cm, 1.778 m.
            height_ft = height_ft * 12;

            double height_inch_to_cent = (height_inch * 2.54);
            double height_ft_to_cent = (height_ft * 2.54);

            double height_ft_inch_to_cent = height_ft_to_cent + height_inch_to_cent;
            double height_ft_inch_to_cent_meters = height_ft_inch_to_cent / 100;

            // Pounds become kilograms before dividing by height in metres squared; 160 lb at 1.778
            // m gives about 22.96. A zero height yields infinity rather than an exception.
            bmi = (weight * 0.453592) / (height_ft_inch_to_cent_meters * (height_ft_inch_to_cent_meters));
        }
        else
        {
                // Metric height is in centimetres; 180 cm becomes 1.8 m, so 81 kg gives a BMI of
                // 25.
                double height_cent_to_meters = (height / 100);
                bmi = weight / (height_cent_to_meters * (height_cent_to_meters));
        }
        return bmi;
    }


    /**
     * Data store for the value of the measurement unit
     * <p/>
     * Default true = kilogram
     * @param context Context
     * @return boolean
     */
    public static boolean useUnitKilograms(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "de.aktiWeight.app", Context.MODE_PRIVATE);
        // Without a stored value, kilograms is the default unit.
        return sp.getBoolean("de.aktiWeight.app.useUnitKilograms", true);
    }

    /**
     * Data store for the value of the measurement unit
     *
     * @param value   boolean
     * @param context Context
     */
    public static void saveUnitKilograms(Context context, boolean value) {
        SharedPreferences.Editor ed = context.getSharedPreferences(
                "de.aktiWeight.app",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("de.aktiWeight.app.useUnitKilograms", value);
        // commit() writes synchronously, so the value is on disk before the method returns.
        ed.commit();
    }

    /**
     * Removes the unit in the preferences
     *
     * @param context Context
     */
    public static void deleteUnitKilograms(Context context) {
        context.getSharedPreferences("de.aktiWeight.app", Context.MODE_PRIVATE).edit().remove("de.aktiWeight.app.useUnitKilograms").commit();
    }

    /**
     * Get ad type
     * @param context Context
     * @return String
     */
    public static String getAdType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "de.aktiWeight.app", Context.MODE_PRIVATE);
        // When no ad type has been stored, "amazon" is returned.
        return sp.getString("de.aktiWeight.app.adType", "amazon");
    }

    /**
     * Save ad type
     *
     * @param value   String
     * @param context Context
     */
    public static void saveAdType(Context context, String value) {
        SharedPreferences.Editor ed = context.getSharedPreferences(
                "de.aktiWeight.app",
                Context.MODE_PRIVATE).edit();
        ed.putString("de.aktiWeight.app.adType", value);
        ed.commit();
    }

    /**
     * Round a double value to a defined decimal place
     * @param value double value
     * @param places decimal place
     */
    public static double Round(double value, int places) {
        // A negative place count would make the factor 0 and the division meaningless, so it is
        // rejected.
        if (places < 0) throw new IllegalArgumentException();

        // Example: 2.345 with 2 places is 234.5 scaled, which rounds half up to 235 and gives 2.35
        // (before binary precision effects). Very large place counts overflow the long factor.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


    /**
     * Leading zeros
     * @param src
     * @param size
     */
    public static String Right(String src, int size) {
        // The source must parse as an int, or NumberFormatException is thrown. Example: "7" with
        // size 2 gives "07".
        return String.format("%0" + size + "d", Integer.parseInt(src));
    }

    /**
     * Returns a unique device-ID
     */
    public static String GetUniquePsuedoID() {
        // Each digit is a Build field length mod 10, so the prefix is "35" followed by seven
        // digits.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial = null;
        try {
            // SERIAL is read by reflection; if reading it fails, the constant "serial" is used so
            // an ID is still returned.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        } catch (Exception exception) {
            serial = "serial";
        }
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static String MD5(String password) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes());
            byte[] hash = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hash.length; ++i) {
                // Bytes below 0x10 give a single hex digit without a leading zero, so the result
                // can be shorter than 32 characters.
                sb.append(Integer.toHexString(hash[i] & 0xFF));

            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Only reached when the MD5 algorithm is unavailable.
        return "";
    }

    public static double kilogramsToPound(Context context, double kilograms) {

        // Converts only when the stored unit is pounds; otherwise the value is returned unchanged.
        if (!Functions.useUnitKilograms(context)) {
            return kilograms * 2.2046;
        } else {
            return kilograms;
        }

    }


    public static double kilogramsToPound(double kilograms) {
        return kilograms * 2.2046;
    }

    public static double poundToKilograms(double pounds) {
        return pounds * 0.453592;
    }


    /**
     * Centimeter to Feet / Inches
     * @param centimeter
     */
    public static String centimeterToFeet(double centimeter) {
        int feet = 0;
        int inch = 0;

        // String.valueOf of a double is never null or empty, so this branch always runs.
        if (String.valueOf(centimeter) != null && String.valueOf(centimeter).trim().length() != 0) {
            double inches = centimeter / 2.54;
            double feet_temp = inches / 12;
            feet = (int) Math.floor(feet_temp);

            // Leftover inches round up. Example: 180 cm is 70.87 in, which is 5 ft and ceil(10.87)
            // = 11, giving "5.11". Twelve leftover inches carry to the next foot: 182 cm gives
            // "6.0".
            inch = (int) Math.ceil(inches - (feet * 12));
            feet += inch / 12;
            inch = inch % 12;
        }

        // The result uses "." as a feet.inches separator, not as a decimal point; "5.11" means 5
        // ft 11 in.
        return String.format("%d.%d", feet, inch);
    }

    public static double feetInchToCentimeter(int feet, int inches) {
        // Floors the result to whole centimetres: 5 ft 11 in gives 180.34, which becomes 180.0.
        return Math.floor(((feet * 12) * 2.54) + (inches * 2.54));
    }

    public static String displayFtInch(double height, boolean isMetric) {
        if (isMetric) {
            return Functions.ConvertNumber(height);
        } else {
            // Relies on the feet.inch text form. Because this is a double, 5.10 prints as "5.1"
            // and loses the trailing zero. A whole value such as 6.0 yields a "0" inch part.
            String[] ftInch = String.valueOf(height).split("\\.");

            return ftInch[0] + "' " + ftInch[1] + "\"";
        }
    }

    public static String displayFtInch(String height, boolean isMetric) {
        if (isMetric) {
            return String.valueOf(height);
        } else {

            String[] ftInch = String.valueOf(height).split("\\.");
            // A string with no "." leaves one element, and ftInch[1] then throws
            // ArrayIndexOutOfBoundsException.
            return ftInch[0] + "' " + ftInch[1] + "\"";
        }
    }

    public static String displayFtInchToDouble(String height) {
        // Turns a display such as 5' 11" into "5,11".
        return height.replace("'", ",").replace("\"", "").trim().replaceAll("\\s", "");
    }

    public static int getHeight(boolean isMetric, String height, int index) {
        if (isMetric) {
            return Integer.parseInt(height);

        } else {
            String[] ftInch = Functions.displayFtInchToDouble(height).replace(",", ".").split("\\.");
            // index 0 selects feet and index 1 selects inches.
            return Integer.parseInt(ftInch[index]);
        }

    }

    public static void setAlarm(Activity activity) {
        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());
        // First trigger is 7 days from now.
        updateTime.add(Calendar.DAY_OF_MONTH, 7); //triggert den alarm nun das erste mal nach 7 tagen

        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(activity, Reminder.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling this again
        // replaces the existing alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        manager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent); //Inervall von 7 Tagen

    }

    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // The result is negative when date2 is earlier than date1; convert truncates toward zero.
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    public static String displayHeight(boolean isMetric, double height, int feet, int inch) {
        if (isMetric) {
            return ConvertNumber(height);
        } else {
            return feet + "' " + inch + "\"";
        }

    }


    public static String FormatNumber(Activity activity, double value) {
        if (activity.getApplicationContext().getResources().
                getConfiguration().locale.getLanguage().indexOf("en") > -1) {
            return String.format(Locale.US, "%.1f", value);
        } else {
            return String.format(Locale.GERMAN, "%.1f", value);
        }
    }

    public static String FormatNumber(Activity activity, double value, boolean digits_after_comma) {
        // Casting truncates toward zero (75.9 gives "75"), and the activity and flag are not used.
        return String.valueOf((int) value);
    }

    /***
     * Dialog to change the weight or height
     * Parameter inputButton
     * NumberPicker
     *
     * @param activity        Activity
     * @param context         Context
     * @param title           String
     * @param min             integer
     * @param max             integer
     * @param valueNumberPicker String
     * @param inputButton     Button
     */
    public void NumberDialog(final Activity activity, final Context context, String title, int min, int max, final String valueNumberPicker, final Button inputButton, final TextView myTextView, final int maxValue2) {
        final Dialog dialog = new Dialog(activity);

        dialog.setTitle(title);

        int valueNumberPicker1 = 0;
        int valueNumberPicker2 = 0;
        // Comma is the default separator; the value switches to "." when the text contains one.
        String displaySeperator = "\\,";

        if (valueNumberPicker.indexOf(".") > -1) {
            displaySeperator = "\\.";
        }


        // Text that contains a separator opens the two-wheel picker, with the integer part on np1
        // and the decimal part on np2.
        if (valueNumberPicker.indexOf(",") > -1 || valueNumberPicker.indexOf(".") > -1) {

            dialog.setContentView(R.layout.choose_weight_dialog);

            valueNumberPicker1 = Integer.parseInt(valueNumberPicker.split(displaySeperator)[0]);
            valueNumberPicker2 = Integer.parseInt(valueNumberPicker.split(displaySeperator)[1]);
        } else if (valueNumberPicker.indexOf("\"") > -1 && valueNumberPicker.indexOf("'") > -1) {
            dialog.setContentView(R.layout.choose_height_ft_inch_dialog);

            String _valueNumberPicker = Functions.displayFtInchToDouble(valueNumberPicker);
            valueNumberPicker1 = Integer.parseInt(_valueNumberPicker.split(displaySeperator)[0].trim());
            valueNumberPicker2 = Integer.parseInt(_valueNumberPicker.split(displaySeperator)[1].trim());

        } else {
            if (myTextView != null) {
                dialog.setContentView(R.layout.choose_weight_dialog);

                if (valueNumberPicker.indexOf(",") > -1 || valueNumberPicker.indexOf(".") > -1) {
                    valueNumberPicker1 = Integer.parseInt(valueNumberPicker.split(displaySeperator)[0]);
                    valueNumberPicker2 = Integer.parseInt(valueNumberPicker.split(displaySeperator)[1]);
                } else {
                    // A whole number goes on the first wheel; the decimal wheel stays at 0.
                    valueNumberPicker1 = Integer.parseInt(valueNumberPicker);
                }
            } else {
                dialog.setContentView(R.layout.choose_height_dialog);
                valueNumberPicker1 = Integer.parseInt(valueNumberPicker);
            }
        }


        final NumberPicker np2;
        final NumberPicker np1;

        np1 = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        np2 = (NumberPicker) dialog.findViewById(R.id.numberPicker2);


        // np2 exists only in the two-wheel layouts; choose_height_dialog has none.
        if (np2 != null) {
            np2.setWrapSelectorWheel(false);
            np2.setMinValue(0);
            np2.setMaxValue(maxValue2);

            np2.setValue(valueNumberPicker2);
        }

        np1.setWrapSelectorWheel(false);
        np1.setMinValue(min);
        np1.setMaxValue(max);

        np1.setValue(valueNumberPicker1);

        // The display separator matches whatever separator the incoming value used.
        final String displayFinalSeperator = valueNumberPicker.indexOf(".") > -1 ? "." : ",";


        final Button btnSubmit = (Button) dialog.findViewById(R.id.buttonSet);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no button given, the dialog edits the desired weight of the latest stored
                // row. getLastRow must return at least one row, or get(0) throws.
                if (inputButton == null) {
                    np1.clearFocus();
                    np2.clearFocus();

                    myTextView.setText(np1.getValue() + displayFinalSeperator + np2.getValue());

                    DBHandler dbHandler = new DBHandler(context, null, null, 1);

                    List<BMI> DatasBMI = dbHandler.getLastRow();

                    BMI oBMI = DatasBMI.get(0);

                    // The change check uses the separator of the shown value, so an unchanged
                    // value is not saved again.
                    if (!(np1.getValue() + displayFinalSeperator + np2.getValue()).equals(valueNumberPicker)) {

                        BMI newBMI = new BMI();
                        newBMI.ID = oBMI.ID;
                        newBMI.UID = 0;
                        newBMI.DesiredWeight = Double.parseDouble(np1.getValue() + "." + np2.getValue());
                        newBMI.Height = oBMI.Height;
                        newBMI.Height_ft = oBMI.Height_ft;
                        newBMI.Height_inch = oBMI.Height_inch;
                        newBMI.Weight = oBMI.Weight;
                        Date date = Calendar.getInstance().getTime();
                        newBMI.Created = date;

                        dbHandler.updateBMI(newBMI);

                        // Start lauch activity
                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK is set because the context passed in need not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }

                } else {
                    if (np2 != null) {
                        // The input text, not the picker, decides between feet/inch display and
                        // decimal display.
                        if (valueNumberPicker.indexOf("\"") > -1 && valueNumberPicker.indexOf("'") > -1) {
                            np1.clearFocus();
                            np2.clearFocus();

                            String height = Functions.displayFtInch(np1.getValue() + "." + np2.getValue(), false);
                            inputButton.setText(height);
                        } else {
                            np1.clearFocus();
                            np2.clearFocus();
                            inputButton.setText(np1.getValue() + displayFinalSeperator + np2.getValue());
                        }

                    } else {
                        np1.clearFocus();

                        inputButton.setText(np1.getValue() + "");
                    }

                }

                dialog.dismiss();
            }
        });

        //now that the dialog is set up, it's time to show it
        dialog.show();
    }


    /**
     * Returns the minimum normal weight in relation to the BMI
     *
     * @param context
     * @param height
     * @param height_ft
     * @param height_inch
     */
    public static double getMinNormalWeight(Context context, double height, double height_ft, double height_inch) {
        if (!useUnitKilograms(context)) {
            // In pounds mode, height_ft and height_inch replace height with centimetres. The
            // result is still in kg, for BMI 18.5.
            height = (2.54 * (12 * height_ft)) + (2.54 * height_inch);
        }
        return (18.5 * Math.pow((height / 100), 2));

    }

    /**
     * Returns the maximum normal weight in relation to the BMI
     *
     * @param context
     * @param height
     * @param height_ft
     * @param height_inch
     */
    public static double getMaxNormalWeight(Context context, double height, double height_ft, double height_inch) {
        if (!useUnitKilograms(context)) {
            height = (2.54 * (12 * height_ft)) + (2.54 * height_inch);
        }
        // 25 is the upper normal BMI bound; 180 cm gives 81 kg.
        return (25 * Math.pow((height / 100), 2));

    }

    /**
     * Returns the counter until the next screen ad
     *
     * @param context
     */
    public static int getCounterForAds(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(Functions.packageName, Context.MODE_PRIVATE);
        return sp.getInt(Functions.packageName + ".counterforads", 0);

    }

    /**
     * Set counter until the next screen ad
     * @param context
     * @param value
     */
    public static void setCounterForAds(Context context, int value)
    {
        SharedPreferences.Editor ed = context.getSharedPreferences(
                Functions.packageName,
                Context.MODE_PRIVATE).edit();
        ed.putInt(Functions.packageName + ".counterforads", value);
        ed.commit();

    }

    public static int getCounterForAdsType(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(Functions.packageName, Context.MODE_PRIVATE);
        return sp.getInt(Functions.packageName + ".counterforadstype", 0);

    }

    /**
     * Set counter for the ad type
     * @param context
     * @param value
     */
    public static void setCounterForAdsType(Context context, int value)
    {
        SharedPreferences.Editor ed = context.getSharedPreferences(
                Functions.packageName,
                Context.MODE_PRIVATE).edit();
        ed.putInt(Functions.packageName + ".counterforadstype", value);
        ed.commit();
    }


    public static double Degrees(double bmi)
    {
        double degrees = 0;
        // Each BMI band maps to 60 degrees of a gauge. Example: 18.5 to 25 maps to -30 to 30, so
        // BMI 22 gives 1.5 degrees. The bands meet without gaps, so 18.495 is still underweight.
        if (bmi >= 16 && bmi < 18.5) { degrees = -90 + ((bmi - 16) * (22)); }
        else if (bmi >= 18.5 && bmi < 25) { degrees = -30 + ((bmi - 18.5) * (9)); }
        else if (bmi >= 25 && bmi <= 40) { degrees = 30 + ((bmi - 25) * (4)); }
        else if (bmi >= 40) {degrees = 90; }
        else if (bmi <= 16) { degrees = -90; }

        // Clamps the result to the gauge's -90 to 90 range.
        if (degrees > 90) degrees = 90;
        if (degrees < -90) degrees = -90;

        return degrees;
    }

    public static String getBase64AppKey() {
        return "YOUR_BASE64_PUBLIC_KEY";
    }

}

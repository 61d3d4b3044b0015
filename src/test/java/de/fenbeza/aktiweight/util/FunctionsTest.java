/*
 * Checks the static helpers in Functions under Robolectric: the kilogram preference, BMI, pound
 * and height conversions and their display strings, number formatting and rounding, the number
 * picker dialog, the normal weight range and the BMI gauge angle. Several helpers read the unit
 * preference, so a test flips to pound mode mid-way with saveUnitKilograms(ctx, false) and checks
 * the same call again.
 */
package de.fenbeza.aktiweight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.fenbeza.aktiweight.R;

import de.fenbeza.aktiweight.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    private static final double EPS = 1e-6;

    private final Context ctx = TestData.app();

    @Test
    public void unitPreferenceDefaultsToKilogramsAndDeleteRestoresDefault() {
        assertTrue(Functions.useUnitKilograms(ctx));
        Functions.saveUnitKilograms(ctx, false);
        assertFalse(Functions.useUnitKilograms(ctx));
        Functions.deleteUnitKilograms(ctx);
        assertTrue(Functions.useUnitKilograms(ctx));
    }

    @Test
    public void calculateBmiUsesCentimetresInKgModeAndFeetInchesPoundsInLbMode() {
        // 81 kg at 180 cm; the feet/inch arguments are ignored
        assertEquals(25.0, Functions.CalculateBMI(ctx, 81, 180, 9, 9), EPS);

        Functions.saveUnitKilograms(ctx, false);
        // 160 lb at 5 ft 10 in (1.778 m); the metric height argument is ignored
        double expected = 160 * 0.453592 / (1.778 * 1.778);
        assertEquals(expected, Functions.CalculateBMI(ctx, 160, 180, 5, 10), EPS);
        // In pound mode a zero metric height does not matter, and 160 lb at 5 ft 10 in gives about
        // 22.96.
        assertEquals(22.96, Functions.CalculateBMI(ctx, 160, 0, 5, 10), 0.01);
    }

    @Test
    public void poundConversionFactorsAndContextConversionOnlyInLbMode() {
        assertEquals(2.2046, Functions.kilogramsToPound(1), EPS);
        assertEquals(0.453592, Functions.poundToKilograms(1), EPS);

        assertEquals(80.0, Functions.kilogramsToPound(ctx, 80), EPS);
        Functions.saveUnitKilograms(ctx, false);
        // In pound mode the value is 80 × 2.2046 with no rounding.
        assertEquals(176.368, Functions.kilogramsToPound(ctx, 80), EPS);
    }

    @Test
    public void heightConvertsBetweenCentimetresAndFeetInchDisplay() {
        // 180 cm = 70.87 in -> 5 ft, remaining inches rounded up to 11
        assertEquals("5.11", Functions.centimeterToFeet(180));
        // 182 cm = 71.65 in: twelve leftover inches carry to the next foot
        assertEquals("6.0", Functions.centimeterToFeet(182));
        assertEquals("6' 0\"", Functions.displayFtInch(Functions.centimeterToFeet(182), false));
        // 5 ft 11 in = 180.34 cm, floored to whole centimetres
        assertEquals(180.0, Functions.feetInchToCentimeter(5, 11), EPS);

        assertEquals("5' 11\"", Functions.displayFtInch("5.11", false));
        assertEquals("180", Functions.displayFtInch("180", true));
        assertEquals("180", Functions.displayFtInch(180.0, true));
        assertEquals("6' 2\"", Functions.displayFtInch(6.2, false));

        // Turns the feet/inch display back into a string with a decimal comma.
        assertEquals("5,11", Functions.displayFtInchToDouble("5' 11\""));
        // Index 0 gives feet and index 1 gives inches in pound mode; in metric mode the centimetre
        // number comes back whatever the index.
        assertEquals(5, Functions.getHeight(false, "5' 11\"", 0));
        assertEquals(11, Functions.getHeight(false, "5' 11\"", 1));
        assertEquals(180, Functions.getHeight(true, "180", 1));
    }

    @Test
    public void numbersAreFormattedForDisplayAndRounded() {
        assertEquals("75", Functions.ConvertNumber(75.0));
        assertEquals("75.25", Functions.ConvertNumber(75.25));

        Activity en = Robolectric.buildActivity(Activity.class).get();
        assertEquals("75.3", Functions.FormatNumber(en, 75.26));
        // the "digits after comma" variant truncates to a whole number
        assertEquals("75", Functions.FormatNumber(en, 75.9, true));

        // Qualifiers apply to activities built afterwards, so the German activity gives a decimal
        // comma.
        RuntimeEnvironment.setQualifiers("de");
        Activity de = Robolectric.buildActivity(Activity.class).get();
        assertEquals("75,3", Functions.FormatNumber(de, 75.26));

        assertEquals(72.4, Functions.Round(72.36, 1), EPS);
        assertEquals(72.3, Functions.Round(72.34, 1), EPS);
        // Halves round up, so 7.5 becomes 8.
        assertEquals(8.0, Functions.Round(7.5, 0), EPS);
        try {
            Functions.Round(1.5, -1);
            fail("negative places must be rejected");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void numberDialogForTextViewOpensOnWholeNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is opened with range 20 to 200 and text "80", and the test reads its picker
        // through the latest shown dialog.
        new Functions().NumberDialog(activity, ctx, "Goal", 20, 200, "80", null, new TextView(activity), 9);

        NumberPicker wheel = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1);
        assertEquals(80, wheel.getValue());
    }

    @Test
    public void normalWeightRangeIsBmi18_5To25ForTheHeightInEitherUnit() {
        // 18.5 × 1.8² = 59.94 and 25 × 1.8² = 81.0.
        assertEquals(59.94, Functions.getMinNormalWeight(ctx, 180, 0, 0), EPS);
        assertEquals(81.0, Functions.getMaxNormalWeight(ctx, 180, 0, 0), EPS);

        Functions.saveUnitKilograms(ctx, false);
        // 5 ft 11 in = 180.34 cm; the centimetre argument is ignored
        double m = 1.8034;
        assertEquals(18.5 * m * m, Functions.getMinNormalWeight(ctx, 999, 5, 11), EPS);
        assertEquals(25 * m * m, Functions.getMaxNormalWeight(ctx, 999, 5, 11), EPS);
    }

    @Test
    public void degreesMapBmiBandsOntoGaugeAndClampAtNinety() {
        // BMI 16 and below pins to -90, 18.5 and 25 map to -30 and +30, and 40 and above pins to
        // 90; between these points the steps are not one straight line.
        assertEquals(-90, Functions.Degrees(12), EPS);
        assertEquals(-90, Functions.Degrees(16), EPS);
        assertEquals(-68, Functions.Degrees(17), EPS);
        assertEquals(-30, Functions.Degrees(18.5), EPS);
        assertEquals(1.5, Functions.Degrees(22), EPS);
        assertEquals(30, Functions.Degrees(25), EPS);
        assertEquals(50, Functions.Degrees(30), EPS);
        assertEquals(90, Functions.Degrees(40), EPS);
        assertEquals(90, Functions.Degrees(55), EPS);
    }
}

/*
 * Robolectric tests of StartActivity, the launcher screen. On an empty database it shows a form
 * whose height, weight, gender and unit choices are stored on save before MainActivity starts.
 * With a stored user and entry it finishes during setup and goes straight to MainActivity.
 */
package de.fenbeza.aktiweight.activities;

import android.content.Intent;
import android.widget.Button;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.TestData;
import de.fenbeza.aktiweight.classes.BMI;
import de.fenbeza.aktiweight.util.Functions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's first-start form, and the way straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartStoresUserEntryAndUnit() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        activity.findViewById(R.id.inputUnitLBS).performClick();
        // 170 cm and 70 kg shown at first become feet/inches and pounds
        assertEquals("5' 7\"", ((Button) activity.findViewById(R.id.inputHeight)).getText().toString());
        assertEquals("154.3", ((Button) activity.findViewById(R.id.inputWeight)).getText().toString());
        activity.findViewById(R.id.inputGenderMale).performClick();
        activity.findViewById(R.id.inputHeight).performClick();
        // The height picker is answered as 6 ft 1 in.
        TestData.pick(6, 1);
        activity.findViewById(R.id.inputWeight).performClick();
        // The weight picker is answered with 200 and 5, stored as 200.5 lb.
        TestData.pick(200, 5);
        TestData.click(activity, R.string.button_save);

        // The male button is stored as gender 1.
        assertEquals(1, TestData.db().getUser().Gender);
        BMI entry = TestData.db().getLastRow().get(0);
        assertEquals(200.5, entry.Weight, 0.001);
        assertEquals(6, entry.Height_ft);
        assertEquals(1, entry.Height_inch);
        // The pound choice made on the form stays saved.
        assertFalse(Functions.useUnitKilograms(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedDataGoesStraightToMainScreen() {
        TestData.user(0);
        TestData.entry(TestData.daysAgo(1), 80, 75);

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The activity finishes within setup() and does not wait for any input.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

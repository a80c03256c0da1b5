/*
 * Types digits into the amount field's inner text box and checks the currency text it rewrites to,
 * the pennies it reports, and that a maximum makes it reject a digit that would go over.
 */
package com.aldania.core.extension;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The amount field formats what is typed as dollars and cents and caps it at its maximum. */
@RunWith(RobolectricTestRunner.class)
public class ZenleRoAmountFieldTest {

    @Test
    public void typedDigitsBecomeDollarsAndTheCapDropsTheLastDigit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenleRoAmountField field = new ZenleRoAmountField(activity, Robolectric.buildAttributeSet().build());

        // Digits are read as pennies: 1234 pennies shows as twelve dollars and thirty-four cents.
        field.inputField.setText("1234");
        assertEquals("$12.34", field.inputField.getText().toString());
        // One more digit typed after the formatted text shifts it left.
        field.inputField.append("5");
        assertEquals("$123.45", field.inputField.getText().toString());
        // getPennies returns the amount as a long count of cents matching the shown text.
        assertEquals(12345L, field.getPennies());

        // Over the cap, the digit just typed is undone.
        field.setMaxPennies(99999);
        field.inputField.append("6");
        assertEquals("$123.45", field.inputField.getText().toString());
    }
}

/*
 * Drives the date picker dialog as a user would: it opens the dialog on a start date, taps the day
 * and month pickers, confirms, and checks the date the listener received.
 */
package com.aldania.core.activity.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * The number pickers of the date picker: a tap on "+" takes the next value, a tap on "-" the one
 * before, and the dialog hands back the date they show.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest
{
    @Test
    public void tapsStepTheValueTheDialogHandsBack()
    {
        // The callback writes year, month and day into this array, which the lambda can change
        // although the variable is final, so the assertion can read what the dialog handed back.
        final int[] picked = new int[3];
        PickyDatePickerDialog dialog = new PickyDatePickerDialog(RuntimeEnvironment.getApplication(),
                (view, year, month, day) -> { picked[0] = year; picked[1] = month; picked[2] = day; }, 1990, 4, 17);
        dialog.show();
        dialog.datePicker.dayPicker.incrementButton.performClick();
        // The month is stepped through its text control rather than its button.
        dialog.datePicker.monthPicker.decrementText.performClick();
        dialog.positiveButton.performClick();
        // Worked example: day 17 plus one gives 18, month 4 minus one gives 3, and the year stays
        // 1990.
        assertArrayEquals(new int[] {1990, 3, 18}, picked);
    }
}

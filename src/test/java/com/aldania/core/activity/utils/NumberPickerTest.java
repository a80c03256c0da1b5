package com.aldania.core.activity.utils;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
        final int[] picked = new int[3];
        PickyDatePickerDialog dialog = new PickyDatePickerDialog(RuntimeEnvironment.getApplication(),
                (view, year, month, day) -> { picked[0] = year; picked[1] = month; picked[2] = day; }, 1990, 4, 17);
        dialog.show();
        dialog.datePicker.dayPicker.incrementButton.performClick();
        dialog.datePicker.monthPicker.decrementText.performClick();
        dialog.positiveButton.performClick();
        assertArrayEquals(new int[] {1990, 3, 18}, picked);
    }

    @Test
    public void liftingTheFingerFromALongPressedLabelEndsTheRepeat()
    {
        PickyDatePickerDialog dialog = new PickyDatePickerDialog(RuntimeEnvironment.getApplication(),
                (view, year, month, day) -> { }, 1990, 4, 17);
        dialog.show();
        ShadowLooper.idleMainLooper();
        TextView label = dialog.datePicker.monthPicker.decrementText;
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The long press stepped May (5) back once; after the release it stays on April.
        assertEquals(4, dialog.datePicker.monthPicker.getCurrent());
    }
}

/*
 * Arrow button of a PickyNumberPicker that ends the picker's long-press auto-repeat when the press
 * is released by touch, trackball, or a DPAD-center or Enter key. It only clears the picker's
 * incrementing or decrementing flag; the repeat runnable then stops reposting itself on its next
 * run. setNumberPicker must be called before any release event, because stopRepeating reads
 * numberPicker.
 */
package com.aldania.core.activity.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.greendot.walmart.prepaid.R;

public class PickyNumberPickerButton extends ImageButton
{
    public PickyNumberPicker numberPicker;

    public PickyNumberPickerButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public PickyNumberPickerButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setNumberPicker(PickyNumberPicker picker)
    {
        numberPicker = picker;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                stopRepeating();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Cancels the repeat increment or decrement events
     */
    public final void stopRepeating()
    {
        // The button's view id picks which flag to clear; a button with any other id clears
        // neither.
        if (R.id.increment == getId())
            numberPicker.incrementing = false;
        else if (R.id.decrement == getId())
            numberPicker.decrementing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                {
                    stopRepeating();
                }
        }
        // Still hands the event to super, so normal click and long-click handling runs after the
        // flag is cleared.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                {
                    stopRepeating();
                }
        }
        return super.onTrackballEvent(event);
    }
}

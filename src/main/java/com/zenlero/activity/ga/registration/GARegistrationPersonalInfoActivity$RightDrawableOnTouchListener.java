package com.zenlero.activity.ga.registration;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.zenlero.extension.ZenleRoTextInput;

/**
 * Fires onRightDrawableTouched for ACTION_DOWN touches on the right compound drawable, with the
 * hit box widened by touchSlop. Its return value becomes onTouch's, so returning true consumes the
 * event.
 */
public abstract class GARegistrationPersonalInfoActivity$RightDrawableOnTouchListener implements
        View.OnTouchListener {

    /** Right drawable. */
    Drawable drawable;

    /** Touch slop pixels. */
    private int touchSlop;

    final GARegistrationPersonalInfoActivity activity;

    /**
     * Constructor
     * 
     * @param v
     *            {@link ZenleRoTextInput}
     */
    public GARegistrationPersonalInfoActivity$RightDrawableOnTouchListener(GARegistrationPersonalInfoActivity activity, ZenleRoTextInput v) {
        super();
        this.activity = activity;
        // The slop is 10 pixels added on every side of the hit box.
        touchSlop = 10;
        Drawable[] drawables = v.getCompoundDrawables();
        if (drawables != null && drawables.length == 4) {
            // getCompoundDrawables orders entries left, top, right, bottom, so index 2 is the
            // right drawable. It stays null when none is set, and then touches are never handled.
            drawable = drawables[2];
        }
    }

    /**
     * Callback method to be notified when the User finger action was performed
     * while touching this button, after that we need to determine if we got the
     * rightDrawable touch event on the finger action above.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (drawable != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // With a 40-pixel icon and a view width of 500, x from 450 up to 500 minus the
                // right padding plus 10 counts as a hit.
                int rightDrawableWidth = drawable.getBounds().width();
                /* increase touch detection size */
                if (x >= (v.getWidth() - rightDrawableWidth - touchSlop)
                        && (x <= (v.getWidth() - v.getPaddingRight()) + touchSlop)
                        && y >= v.getPaddingTop() - touchSlop
                        && y <= (v.getHeight() - v.getPaddingBottom()) + touchSlop) {
                    result = onRightDrawableTouched();
                }
            }
        }
        return result;
    }

    public abstract boolean onRightDrawableTouched();
}

/*
 * An EditText with an error mode: setErrorState shows the error icon on the right and adds the
 * state_input_error drawable state. Each setter calls refreshDrawableState so
 * onCreateDrawableState runs again and state-based drawables pick up the change.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.DrawableRes;

import com.greendot.walmart.prepaid.R;

public class LptErrorEditText extends EditText
{
    public boolean errorState = false;
    public static final int[] ERROR_STATE_SET = {R.attr.state_input_error};

    public LptErrorEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void clearError()
    {
        errorState = false;
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.refreshDrawableState();
    }

    public boolean getErrorState()
    {
        return errorState;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is reserved so the error state can be merged in. It is merged only while
        // errorState is true.
        final int[] currentState = super.onCreateDrawableState(extraSpace + 1);
        if (errorState)
        {
            mergeDrawableStates(currentState, ERROR_STATE_SET);
        }
        return currentState;
    }

    /**
     * Shows the given icon but keeps errorState false, so the error drawable state is not applied.
     */
    public void setErrorDrawable(@DrawableRes int errorDrawable)
    {
        errorState = false;
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, errorDrawable, 0);
        this.refreshDrawableState();
    }

    public void setErrorState(boolean errorState)
    {
        this.errorState = errorState;
        if (errorState)
        {
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error_field, 0);
        }
        else
        {
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        this.refreshDrawableState();
    }
}

/*
 * An EditText that can show an error icon at its right end and report a custom error drawable
 * state, which state-list drawables and colors can react to.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.res.AttrRes;
import com.app.res.DrawableResources;

public class LptErrorEditText extends EditText {

    private boolean errorState = false;
    /**
     * The icon shown by setErrorState(true); setErrorDrawable does not change it.
     */
    private int errorDrawable = DrawableResources.ic_error_field;
    
    private static final int[] ERROR_STATE_SET = { AttrRes.state_input_error };

    public LptErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getErrorState() {
    	return this.errorState;
    }
    
    public void setErrorState(boolean errorState) {
        this.errorState = errorState;
        if (this.errorState) {
        	this.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.errorDrawable, 0);
        } else {
        	this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        refreshDrawableState();
    }

    public void setErrorDrawable(int drawableId) {
    	// Shows the given icon but leaves errorState false, so the error drawable state is not
    	// reported.
    	this.errorState = false;
    	this.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        refreshDrawableState();
    }
    
    final public void clearError() {
        errorState = false;
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for the single error state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        
        if (errorState) {
            mergeDrawableStates(drawableState, ERROR_STATE_SET);
        }

        return drawableState;
    }

}

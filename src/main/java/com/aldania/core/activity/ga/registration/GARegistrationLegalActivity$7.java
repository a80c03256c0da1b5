package com.aldania.core.activity.ga.registration;

import android.view.View;

/**
 * Continue hides the decline options; 8 is View.GONE.
 */
public class GARegistrationLegalActivity$7 implements View.OnClickListener {
    public final GARegistrationLegalActivity activity;
    
    public GARegistrationLegalActivity$7(final GARegistrationLegalActivity activity) {
        this.activity=activity;
        
    }
    
    public void onClick(final View view) {
        this.activity.cancelButtonsLayout.setVisibility(8);
    }
}

package com.aldania.core.activity.ga.registration;

import android.view.View;

/**
 * Come back later: resets registration data and closes the screen.
 */
public class GARegistrationLegalActivity$8 implements View.OnClickListener {
    public final GARegistrationLegalActivity activity;
    
    public GARegistrationLegalActivity$8(final GARegistrationLegalActivity activity) {
        this.activity=activity;
        
    }
    
    public void onClick(final View view) {
        GARegistrationLegalActivity.exitRegistration(this.activity,true);
    }
}

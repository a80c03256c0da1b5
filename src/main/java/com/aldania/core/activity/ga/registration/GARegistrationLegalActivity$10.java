package com.aldania.core.activity.ga.registration;

import android.view.View;

/**
 * Handles the disagree button shown on the last legal page.
 */
public class GARegistrationLegalActivity$10 implements View.OnClickListener {
    public final GARegistrationLegalActivity activity;
    
    public GARegistrationLegalActivity$10(final GARegistrationLegalActivity activity) {
        this.activity=activity;
        
    }
    
    public void onClick(final View view) {
        this.activity.onDisagree(view);
    }
}

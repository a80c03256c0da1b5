package com.aldania.core.activity.ga.registration;

import android.view.View;

/**
 * Right title button: agree on page 3, which is the last page, and move forward on every other
 * page.
 */
public class GARegistrationLegalActivity$6 implements View.OnClickListener {
    public final GARegistrationLegalActivity activity;
    
    public GARegistrationLegalActivity$6(final GARegistrationLegalActivity activity) {
        this.activity=activity;
        
    }
    
    public void onClick(final View view) {
        if (this.activity.currentPage == 3) {
            this.activity.onAgree(view);
        }
        else {
            this.activity.onForward(view);
        }
    }
}

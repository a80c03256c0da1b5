package com.aldania.core.activity.customcard;

import android.content.Intent;
import android.view.View;

/**
 * Opens the confirm screen for a standard card, flagged free_card so it is not priced as a custom
 * card.
 */
public class CustomCardPickActivity$4 implements View.OnClickListener {
        public final CustomCardPickActivity activity;
        
        public CustomCardPickActivity$4(CustomCardPickActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View arg0) {
            Intent intCustomCardConfirm = new Intent(this.activity, CustomCardConfirmActivity.class);
            intCustomCardConfirm.putExtra("free_card", true);
            intCustomCardConfirm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intCustomCardConfirm); 
        }
    }

package com.aldania.core.activity.customcard;

import android.content.Intent;
import android.view.View;

/**
 * Opens the custom photo option screen, reusing it if already in the back stack.
 */
public class CustomCardPickActivity$3 implements View.OnClickListener {
        public final CustomCardPickActivity activity;
        
        public CustomCardPickActivity$3(CustomCardPickActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intCustomCardRead = new Intent(this.activity, CustomCardOptionActivity.class);
            intCustomCardRead.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intCustomCardRead);
        }
    }

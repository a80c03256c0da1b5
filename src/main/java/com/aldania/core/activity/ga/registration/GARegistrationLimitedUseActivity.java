/*
 * Shows the limited-use account screen without a window title; the title bar's right button closes
 * it.
 */
package com.aldania.core.activity.ga.registration;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class GARegistrationLimitedUseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_limited_account);

        titleBar.setTitleAndRightTextOptions(R.string.registration_limited_use_account,
                R.string.close_lower, false, false);

        // The right button only finishes this activity, which returns the user to the screen
        // beneath it.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GARegistrationLimitedUseActivity.this.finish();
            }
        });
    }
}

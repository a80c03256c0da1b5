/*
 * Shows a fixed limited-use account screen with a title bar whose right button, labelled with the
 * close string, only finishes the activity; no intent data or shared state is read.
 */
package com.zenlero.activity.ga.registration;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenlero.res.LayoutIds;
import com.zenlero.res.StringRes;
import com.zenlero.activity.BaseActivity;

public class GARegistrationLimitedUseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(LayoutIds.activity_limited_account);

        this.titleBar.setTitleWithRightButton(StringRes.registration_limited_use_account, StringRes.close_lower, false);
        this.titleBar.setRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }
}

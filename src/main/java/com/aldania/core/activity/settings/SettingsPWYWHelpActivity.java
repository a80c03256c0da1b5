/*
 * Shows the monthly-fee help page, with a title-bar header that depends on the "from_initial"
 * extra.
 */
package com.aldania.core.activity.settings;

import android.os.Bundle;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class SettingsPWYWHelpActivity extends BaseActivity
{
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pwyw_help);

        // Defaults to false when the extra is absent, which treats the caller as the settings
        // flow.
        boolean fromInitial = getIntent().getBooleanExtra("from_initial",false);

        // The last option is the inverse of fromInitial, so it is only true when the page was
        // opened outside initial setup.
        titleBar.setDoneHeaderResOptions(R.string.settings_pwyw, false, !fromInitial);
    }
}

/*
 * Shows the pay-what-you-want help screen. The third title-bar argument is true unless the
 * from_initial extra is true; a missing extra counts as false.
 */
package com.zenlero.activity.settings;

import android.os.Bundle;
import android.view.Window;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;

public class SettingsPWYWHelpActivity extends BaseActivity {
  private boolean fromInitial = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(LayoutIds.activity_pwyw_help);

    fromInitial = getIntent().getBooleanExtra("from_initial", false);

    // Setup the title bar
    titleBar.setTitle(StringRes.settings_pwyw, false, !fromInitial);
  }
}

/*
 * Shows the legal menu under the Legal title. When the layout leaves the build label visible, it
 * fills that label with the app version text.
 */
package com.zenlero.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.LptTextView;
import com.zenlero.util.DeviceInfo;

public class SettingsLegalMenuActivity extends BaseActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_settings_legal_menu);
		titleBar.setTitle(StringRes.settings_option_legal, false, true);
		
		// Show the build number only when the label is visible
		final LptTextView buildNumLbl = (LptTextView) findViewById(IdRes.build_num);
		
		// A hidden label keeps its layout text, so the layout's visibility setting decides whether
		// the version appears.
		if (buildNumLbl.getVisibility() == View.VISIBLE) {
		    buildNumLbl.setText(DeviceInfo.getAppVersionLabel(this));
		}
	}
}

/*
 * Screen with one text input under an explanation line; onCreate inflates the layout and finds
 * both views, and setLabels then fills label, hint and explanation from string resource ids, so it
 * must follow onCreate.
 */
package com.zenlero.extension;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.activity.BaseActivity;

public class SingleFieldInputActivity extends BaseActivity {
	public ZenleRoTextInput input;
	protected TextView explainText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_single_input);

		input = (ZenleRoTextInput) findViewById(IdRes.single_input);
		explainText = (TextView) findViewById(IdRes.explain_txt);
	}

	public final void setLabels(int explanation, int inputLabel, int inputHint) {
		input.setLabel(getString(inputLabel));
		input.setHint(inputHint);
		explainText.setText(explanation);
	}
}

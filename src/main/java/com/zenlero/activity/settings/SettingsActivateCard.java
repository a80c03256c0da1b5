/*
 * Card activation form. The expiry month and year are picked from selection dialogs rather than
 * typed, and the CVV is typed. Text watchers keep one package-private validity flag per field.
 * onCreate wires the views and listeners. onActivityResult writes picker choices back into the
 * fields, and those writes fire the watchers.
 */
package com.zenlero.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Window;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.LptErrorEditText;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.managers.FlurryManager;
import com.zenlero.util.LptUtil;

/*
 * Screen: SETTINGS_ACTIVATE_CARD
 */
public class SettingsActivateCard extends BaseActivity {

	LptErrorEditText monthField;
	LptErrorEditText yearField;
	LptErrorEditText cvvField;

	/**
	 * Each flag becomes true once its field holds any text and false if the field is emptied.
	 * Nothing here checks the content beyond non-emptiness.
	 */
	boolean monthValid = false;
	boolean yearValid = false;
	boolean cvvValid = false;
	
    // Called when the activity is first created
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if features are
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_activate_card);
        
        titleBar.setTitleAndRightButton(StringRes.settings_activate_card_title, StringRes.activate);
        titleBar.setRightButtonClickListener(new ActivateCardClickListener(this));

        monthField = (LptErrorEditText) findViewById(IdRes.edt_card_expiry_month);
		yearField = (LptErrorEditText) findViewById(IdRes.edt_card_expiry_year);
		cvvField = (LptErrorEditText) findViewById(IdRes.edt_cvv);
		
		// Length caps: two characters for the month, four for the year, three for the CVV.
		monthField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		yearField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		cvvField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		
		monthField.addTextChangedListener(new SettingsActivateCard$MonthWatcher(this));
		yearField.addTextChangedListener(new SettingsActivateCard$YearWatcher(this));
		cvvField.addTextChangedListener(new SettingsActivateCard$CvvWatcher(this));
		
		// Not focusable, so a tap opens the picker instead of the keyboard, and text only arrives
		// through onActivityResult.
		monthField.setFocusable(false);
		monthField.setOnClickListener(new MonthPickerClickListener(this));
		
		yearField.setFocusable(false);
		yearField.setOnClickListener(new YearPickerClickListener(this));
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    /**
     * The Flurry session opens here and closes in onStop, so each session spans the time the
     * screen is visible.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	
    	// Begin the Flurry session
    	FlurryManager.startSession(this);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	
    	// Stop the Flurry session
    	FlurryManager.endSession(this);
    }

    // Called before the activity is destroyed
    @SuppressWarnings("deprecation")
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Dialog id 1 is the activation progress dialog; any other id returns null.
     */
    @Override
	protected final Dialog createDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1:
				dialog = LptProgressDialog.showDialog(this, "", "Activating Your card", true);
				break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 50:
					if (data != null) {
						// A missing extra falls back to index 0, which is then mapped to month
						// text by LptUtil.
						final int index = data.getIntExtra("utils_dialog_selected_option", 0);
						
						// Set the text to the selected option
						monthField.setText(LptUtil.monthForOptionIndex(index));
					}
					break;
				case 60:
					if (data != null) {
						// Year results are offsets from the current year: index 3 gives the
						// current year plus 3. A missing extra defaults to 1, while the month case
						// defaults to 0.
						final int index = data.getIntExtra("utils_dialog_selected_option", 1);
						
						// Set the text to the selected option
						int year = LptUtil.getCurrentYear() + index;
						yearField.setText(String.valueOf(year));
					}
					break;
			}
		}
	}	
	
}

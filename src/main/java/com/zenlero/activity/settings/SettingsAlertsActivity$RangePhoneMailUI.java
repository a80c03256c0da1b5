/*
 * Builds a threshold row with a title button, phone and email toggles, and a slider whose
 * positions index into a sorted array of values. bindSettings copies a stored setting into the
 * toggles, the label and the slider. After the user moves the slider or a toggle,
 * buildSettingFields turns the label's digits and the toggle states into a new setting. The value
 * label, not the slider, is the source of the saved amount, which is why subclasses that change
 * the label text keep the number in it. Tapping the title switches to an edit layout, and focus on
 * the save layout switches back.
 */
package com.zenlero.activity.settings;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.res.ColorRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.data.gdc.NotificationChannelInfo;
import com.zenlero.data.gdc.NotificationSettingFields;
import com.zenlero.data.gdc.enums.NotificationChannelType;
import com.zenlero.extension.LptButton;
import com.zenlero.managers.FlurryManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SettingsAlertsActivity$RangePhoneMailUI {
    LptButton descriptionButton;
	ToggleButton emailToggle;
	ToggleButton phoneToggle;
	LinearLayout rowLayout;
	String title;
	final SettingsAlertsActivity activity;
	TextView valueText;
	NotificationSettingFields settingFields;

	boolean updating;
	SeekBar seekBar;
	
	View saveLayout;
	View editLayout;
	View nonEditLayout;
	
	/**
	 * Threshold choices in ascending order. Slider progress is an index into this array, and the
	 * search in bindSettings relies on that order.
	 */
	int[] values;
	
	/**
	 * Both toggles share this listener. It logs the row's type and both channel states through
	 * FlurryManager, then recolors the title. The setChecked calls in bindSettings also reach it
	 * whenever they change a toggle.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			FlurryManager.logEventWithParams("Account: Changed Notification", FlurryManager.singletonMap("Notification Type", title));
			
			if (phoneToggle.isChecked()) {
				FlurryManager.logEventWithParams("Account: Changed Notification", FlurryManager.singletonMap("Notification Channel", "Phone Enabled"));
			} else {
				FlurryManager.logEventWithParams("Account: Changed Notification", FlurryManager.singletonMap("Notification Channel", "Phone Disabled"));
			}
			
			if (emailToggle.isChecked()) {
				FlurryManager.logEventWithParams("Account: Changed Notification", FlurryManager.singletonMap("Notification Channel", "Email Enabled"));
			} else {
				FlurryManager.logEventWithParams("Account: Changed Notification", FlurryManager.singletonMap("Notification Channel", "Email Disabled"));
			}
			
			highlightTitle();
		}
	};
	
	public SettingsAlertsActivity$RangePhoneMailUI(SettingsAlertsActivity activity, 
			String title, int[] theValues, LinearLayout parent, boolean dollarize) {
		super();
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		values = theValues;
		// The array must hold at least one value; its first and last entries label the ends of the
		// scale.
		int min = values[0];
		int max = values[values.length - 1];

		// Inflate the UI
		rowLayout = (LinearLayout) inflater.inflate(LayoutIds.item_alert_range_phone_email, null);
		parent.addView(rowLayout);
		descriptionButton = (LptButton) rowLayout.findViewById(IdRes.description_alert);
		emailToggle = (ToggleButton) rowLayout.findViewById(IdRes.email_alert);
		phoneToggle = (ToggleButton) rowLayout.findViewById(IdRes.phone_alert);

		// Set the static UI
		descriptionButton.setText(title);
		this.title = title;
		TextView minLabel = (TextView) rowLayout.findViewById(IdRes.scale_min);
		TextView maxLabel = (TextView) rowLayout.findViewById(IdRes.scale_max);
		if (dollarize) {
			// With dollarize set and the purchase values, the scale reads $1 and $1000.
			minLabel.setText("$" + String.valueOf(min));
			maxLabel.setText("$" + String.valueOf(max));
		} else {
			minLabel.setText(String.valueOf(min));
			maxLabel.setText(String.valueOf(max));
		}

		phoneToggle.setOnCheckedChangeListener(checkListener);
		emailToggle.setOnCheckedChangeListener(checkListener);

		// Configure the variable UI
		valueText = (TextView) rowLayout.findViewById(IdRes.description_value);
		seekBar = (SeekBar) rowLayout.findViewById(IdRes.alert_seekbar);
		seekBar.setThumbOffset(0);
		// Progress runs from 0 to the last index, for example 0 to 49 for the 50 purchase values,
		// so each slider position is one array entry.
		seekBar.setMax(values.length - 1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only moves made by the user update the label. setProgress from bindSettings
				// leaves the stored value text in place.
				if (fromUser) {
					FlurryManager.logEventWithParams("Account: Changed Slider", FlurryManager.singletonMap("Notification Type", title));
					updateValueLabel(progress);
					updating = true;
				}
				
				updating = false;
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
		});
		
		// Handle the title bar functionality
		saveLayout = rowLayout.findViewById(IdRes.layout_save);
		editLayout = rowLayout.findViewById(IdRes.layout_edit);
		nonEditLayout = rowLayout.findViewById(IdRes.layout_nonedit);

		saveLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving edit mode shows the compact layout again and redraws the title with the
				// chosen value.
				if (hasFocus) {
					editLayout.setVisibility(View.GONE);
					nonEditLayout.setVisibility(View.VISIBLE);
					highlightTitle();
				}
			}
		});
		
		descriptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editLayout.setVisibility(View.VISIBLE);
				nonEditLayout.setVisibility(View.GONE);
			}
		});
	}
	
	protected void updateValueLabel(int progress) {
		// For example, progress 14 on the purchase values gives $15.
		valueText.setText("$" + Integer.toString(values[progress]));
	}
	
	protected void highlightTitle() {
		String value = valueText.getText().toString();
		boolean active = emailToggle.isChecked() || phoneToggle.isChecked();
		// The span covers only the value at the end. For the title "Gas purchase greater than" and
		// the value "$5", only the last two characters are colored.
		Spannable spannable = new SpannableString(title + " " + value);
		spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ColorRes.primary_color)),
				spannable.length() - value.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descriptionButton.setText(spannable);
	}
	
	protected void showStoredValue() {
		valueText.setText("$" + settingFields.NotificationRuleValue);
	}
	
	final void bindSettings(NotificationSettingFields settingFields) {
		this.settingFields = settingFields;
		
		if (this.settingFields.NotificationRuleValue == null) {
			// A setting with no rule value starts at the lowest choice, for example "1" for
			// purchases. The bound object is updated in place.
			this.settingFields.NotificationRuleValue = String.valueOf(values[0]);
		}

		emailToggle.setChecked(false);
		phoneToggle.setChecked(false);
		if (this.settingFields.Channels != null) {
			for (NotificationChannelInfo channel : this.settingFields.Channels) {
				if (channel.Channel == NotificationChannelType.EMAIL && channel.TurnOn) {
					emailToggle.setChecked(true);
				}
				
				if (channel.Channel == NotificationChannelType.MOBILE && channel.TurnOn) {
					phoneToggle.setChecked(true);
				}
			}
		}
		
		// The label is filled before highlightTitle runs, because highlightTitle reads the label
		// to build the title.
		showStoredValue();
		highlightTitle();
		// Stored values may be decimal text, so they are truncated before matching.
		int value = (int) Double.parseDouble(this.settingFields.NotificationRuleValue);
		
		int i;
		// Selects the first value at or above the stored one. A stored 33 on the purchase values
		// lands on 35 at index 18, while the label still shows $33 and saves 33 unless the slider
		// is moved.
		for (i = 0; i < values.length; i++) {
			if (values[i] >= value) {
				seekBar.setProgress(i);
				break;
			}
		}
		// Stored values above the largest choice pin the slider to its end.
		if (i == values.length) {
			seekBar.setProgress(values.length - 1);
		}
	}
	
	final NotificationSettingFields buildSettingFields() {
		NotificationSettingFields settingFields = new NotificationSettingFields();
		settingFields.Notification = this.settingFields.Notification;
		settingFields.NotificationTypeID = this.settingFields.NotificationTypeID;
		settingFields.NotificationSettingID = null;
		// Takes the first run of digits in the label, so "$35" gives "35". If the label has no
		// digits, the rule value is left unassigned.
		Matcher matcher = Pattern.compile("(\\d+)").matcher(valueText.getText().toString());
		if (matcher.find()) {
			settingFields.NotificationRuleValue = matcher.group();
		}

		NotificationChannelInfo phoneChannel = new NotificationChannelInfo();
		phoneChannel.Channel = NotificationChannelType.MOBILE;
		phoneChannel.TurnOn = phoneToggle.isChecked();
		
		NotificationChannelInfo emailChannel = new NotificationChannelInfo();
		emailChannel.Channel = NotificationChannelType.EMAIL;
		emailChannel.TurnOn = emailToggle.isChecked();
		
		// Channels are listed phone first, then email.
		settingFields.Channels = new ArrayList<NotificationChannelInfo>();
		settingFields.Channels.add(phoneChannel);
		settingFields.Channels.add(emailChannel);
		
		return settingFields;
	}
}

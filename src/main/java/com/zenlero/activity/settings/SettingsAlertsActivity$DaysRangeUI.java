/*
 * Adapts the slider row to counts of days instead of dollar amounts. It overrides how the value
 * label, the highlighted title and the stored value are rendered. The base row still supplies the
 * views, toggles, slider and saving. Saving reads the first run of digits in the label text, so
 * these overrides only change how that text looks.
 */
package com.zenlero.activity.settings;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;

import com.app.res.ColorRes;
import com.app.res.PluralIds;

final class SettingsAlertsActivity$DaysRangeUI extends SettingsAlertsActivity$RangePhoneMailUI {

    final SettingsAlertsActivity ownerActivity;

    public SettingsAlertsActivity$DaysRangeUI(SettingsAlertsActivity activity, String title, LinearLayout parent) {
        // Scale labels are passed without a dollar sign, so with daysValues they read 1 and 5.
        super(activity, title, activity.daysValues, parent, false);
        ownerActivity = activity;
    }

    @Override
    protected final void updateValueLabel(int i) {
        // Indexes outside the values array leave the label unchanged.
        if (i >= 0 && i < values.length) {
            valueText.setText((new StringBuilder()).append(ownerActivity.getResources().getQuantityString(PluralIds.numberOfDays, values[i], new Object[] {
                Integer.valueOf(values[i])
            }).toLowerCase()).append(" before").toString());
        }
    }

    @Override
    protected final void highlightTitle() {
    	Resources resources;
        String s = valueText.getText().toString();
        boolean active = emailToggle.isChecked() || phoneToggle.isChecked();
        Spannable spannable = new SpannableString((new StringBuilder()).append(title).append(" ").append(s).toString());
        int i = ColorRes.zenlero_light_grey;
        // The value is grey when both channels are off and the primary color when either is on.
        if (active) {
            i = ColorRes.primary_color;
        }
        resources = ownerActivity.getResources();
        spannable.setSpan(new ForegroundColorSpan(resources.getColor(i)), spannable.length() - s.length(), spannable.length(), 33);
        descriptionButton.setText(spannable);
    }

    @Override
    protected final void showStoredValue() {
        // Fractional stored values are truncated, so a stored 2.9 is shown using the count 2.
        int i = (int) Double.parseDouble(settingFields.NotificationRuleValue);
        String s = (new StringBuilder()).append(ownerActivity.getResources().getQuantityString(PluralIds.numberOfDays, i, new Object[] {
            Integer.valueOf(i)
        }).toLowerCase()).append(" before").toString();
        valueText.setText(s);
    }
}

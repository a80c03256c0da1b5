/*
 * Builds an on/off row with phone and email toggles and no threshold. It binds the row to a
 * notification setting and turns the toggles back into a setting to save. bindSettings must run
 * before buildSettingFields, because buildSettingFields copies the type and text from the bound
 * setting. The bound object itself is not changed when the toggles move.
 */
package com.zenlero.activity.settings;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.data.gdc.NotificationChannelInfo;
import com.zenlero.data.gdc.NotificationSettingFields;
import com.zenlero.data.gdc.enums.NotificationChannelType;

import java.util.ArrayList;
import java.util.Iterator;

final class SettingsAlertsActivity$PhoneMailUI {
    NotificationSettingFields settingFields;
    final SettingsAlertsActivity activity;
    ToggleButton emailToggle;
    ToggleButton phoneToggle;
    LinearLayout rowLayout;

    public SettingsAlertsActivity$PhoneMailUI(SettingsAlertsActivity activity, String title, LinearLayout parent) {
        super();
        this.activity = activity;
        // The row is attached to the given parent right after inflation, so rows appear in
        // construction order.
        rowLayout = (LinearLayout) ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(LayoutIds.item_alert_phone_email, null);
        phoneToggle = (ToggleButton) rowLayout.findViewById(IdRes.phone_alert);
        emailToggle = (ToggleButton) rowLayout.findViewById(IdRes.email_alert);
        parent.addView(rowLayout);
        ((TextView) rowLayout.findViewById(IdRes.description_alert)).setText(title);
    }

    final void bindSettings(NotificationSettingFields fields) {
        settingFields = fields;
        // Both toggles are cleared first, so a setting with no channels, or with only disabled
        // ones, shows as off instead of keeping an earlier state.
        emailToggle.setChecked(false);
        phoneToggle.setChecked(false);
        if (settingFields.Channels != null) {
            for (Iterator iterator = settingFields.Channels.iterator(); iterator.hasNext();) {
                NotificationChannelInfo channel = (NotificationChannelInfo) iterator.next();
                // A channel counts only when TurnOn is set. If one channel has several entries,
                // the toggle turns on when any of them is on.
                if (channel.Channel == NotificationChannelType.EMAIL && channel.TurnOn) {
                    emailToggle.setChecked(true);
                }
                if (channel.Channel == NotificationChannelType.MOBILE && channel.TurnOn) {
                    phoneToggle.setChecked(true);
                }
            }

        }
    }

    final NotificationSettingFields buildSettingFields() {
        NotificationSettingFields fields = new NotificationSettingFields();
        fields.Notification = settingFields.Notification;
        fields.NotificationTypeID = settingFields.NotificationTypeID;
        // The setting ID is left null and the rule value is fixed at "0"; nothing on this row
        // edits a threshold.
        fields.NotificationSettingID = null;
        fields.NotificationRuleValue = "0";
        NotificationChannelInfo phoneChannel = new NotificationChannelInfo();
        phoneChannel.Channel = NotificationChannelType.MOBILE;
        phoneChannel.TurnOn = phoneToggle.isChecked();
        NotificationChannelInfo emailChannel = new NotificationChannelInfo();
        emailChannel.Channel = NotificationChannelType.EMAIL;
        emailChannel.TurnOn = emailToggle.isChecked();
        // There are always two channels, phone first and then email, each carrying its toggle's
        // current state.
        fields.Channels = new ArrayList();
        fields.Channels.add(phoneChannel);
        fields.Channels.add(emailChannel);
        return fields;
    }
}

/*
 * Click handler, paired with the forced-off listener for an unavailable mobile channel, that shows
 * a dialog telling the user to sign up online for mobile notifications.
 */
package com.aldania.core.activity.settings;

import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.HoloDialog;

 public class SettingsAlertsActivity$6 implements View.OnClickListener {
     public final SettingsAlertsActivity activity;

     public SettingsAlertsActivity$6(SettingsAlertsActivity activity) {
         this.activity = activity;
     }

     @Override
     public void onClick(View v) {
         HoloDialog.createWithMessage(activity, activity.getString(R.string.notifications_mobile_signup_online));
     }
 }

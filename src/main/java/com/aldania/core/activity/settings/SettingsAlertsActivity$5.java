/*
 * Listener that sets its toggle back to unchecked on every checked-state change, so the phone
 * toggle for a mobile channel the server marks unavailable can never stay on.
 */
package com.aldania.core.activity.settings;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

 public class SettingsAlertsActivity$5 implements CompoundButton.OnCheckedChangeListener {
     public final ToggleButton button;

     public SettingsAlertsActivity$5(SettingsAlertsActivity activity, ToggleButton button) {
         this.button = button;
     }

     @Override
     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         button.setChecked(false);
     }
 }

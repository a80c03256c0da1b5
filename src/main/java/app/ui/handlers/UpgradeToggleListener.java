/*
 * Copies a checkbox's state into PrepaidUpgradeActivity.daaChecked, which ResponseRunnable reads
 * when deciding whether to send the upgrade acceptance.
 */
package app.ui.handlers;

import android.widget.CompoundButton;

import com.aldania.core.activity.daa.PrepaidUpgradeActivity;

public final class UpgradeToggleListener implements CompoundButton.OnCheckedChangeListener {
  public final PrepaidUpgradeActivity activity;
  public UpgradeToggleListener(PrepaidUpgradeActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    activity.daaChecked = isChecked;
  }
}

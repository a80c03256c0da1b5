/*
 * A single checkbox listener serves two screens, with the constructor that ran deciding which.
 * Mode 0 records the checkbox state as PrepaidUpgradeActivity.ecaChecked. Mode 1 records it as
 * VerifyTaxWithholdingActivity.certifyChecked and then refreshes the next button.
 */
package app.ui.handlers;

import android.widget.CompoundButton;

import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
  public final Object target;
  public final int mode;

  public SettingToggleListener(PrepaidUpgradeActivity activity) {
    mode = 0;
    target = activity;
  }

  public SettingToggleListener(VerifyTaxWithholdingActivity activity) {
    mode = 1;
    target = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (mode) {
      case 0:
        ((PrepaidUpgradeActivity) target).ecaChecked = isChecked;
        break;
      case 1:
        VerifyTaxWithholdingActivity activity = ((VerifyTaxWithholdingActivity) target);
        activity.certifyChecked = isChecked;
        // Next is enabled only when the box is checked and inputValid is already true; unchecking
        // always disables it.
        boolean isNextEnabled = isChecked && activity.inputValid;
        activity.nextButton.setEnabled(isNextEnabled);
        break;
    }
  }
}

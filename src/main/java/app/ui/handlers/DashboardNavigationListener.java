/*
 * Click listener that sends a PrepaidUpgradeActivity on to DashboardActivity using the activity's
 * clear-top intent.
 */
package app.ui.handlers;

import android.view.View;

import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;

public final class DashboardNavigationListener implements View.OnClickListener{
  public final int mode;
  public final PrepaidUpgradeActivity activity;

  public DashboardNavigationListener(PrepaidUpgradeActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Both branches start the same intent, so the mode value passed in does not change what a
    // click does.
    switch (mode) {
      case 0:
        activity.startActivity(activity.createClearTopIntent(DashboardActivity.class));
        break;
      default:
        activity.startActivity(activity.createClearTopIntent(DashboardActivity.class));
        break;
    }
  }
}

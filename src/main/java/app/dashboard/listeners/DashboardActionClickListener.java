/*
 * Handles taps on the dashboard's action buttons, picking one of several actions by the actionType
 * fixed at construction. Each branch calls back into the shared DashboardActivity to activate a
 * card, open overdraft information, open card tracking, launch through LptUtil, or hide the
 * balance and redraw the dashboard.
 */
package app.dashboard.listeners;

import android.content.Intent;
import android.view.View;

import com.flurry.sdk.ei;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.settings.TrackCardStatusActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.util.LptUtil;

import java.util.Objects;

public final class DashboardActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 3 have their own cases, and every other value
     * takes the default stash branch.
     */
    public final int actionType;
    public final DashboardActivity activity;

    public DashboardActionClickListener(DashboardActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 1: {
                BaseActivity instance = this.activity;
                int i = DashboardActivity.INIT_CODE;
                // The alert is dismissed before finishAndActivateCard runs, so the dialog is
                // already closed when the activation step begins.
                instance.dismissAlertDialog();
                instance.finishAndActivateCard();
                ei.H("activateCard.action.activateNowClicked", null);
                return;
            }
            case 2: {
                DashboardActivity instance = this.activity;
                int i = DashboardActivity.INIT_CODE;
                Objects.requireNonNull(instance);
                // Writes the fixed value 2 to the current user state's counter each time this
                // branch runs, so repeated taps store the same value.
                UserState.getCurrentState(instance).setOverDraftNotEnrollIneligibleForNoDDCounter(2);
                GetOverdraftEligibilityResponse g = instance.dashboardData.overdraftEligibility;
                Intent intent = new Intent(instance, OverdraftInformationActivity.class);
                // Hands the eligibility response already held in dashboardData to the overdraft
                // screen under this extra key; that screen must read the same key.
                intent.putExtra("intent_extra_overdraft_protection", g);
                // Intent.FLAG_ACTIVITY_CLEAR_TOP: an existing overdraft screen in
                // the task is reused and those above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                instance.startActivity(intent);
                return;
            }
            case 3: {
                DashboardActivity instance = this.activity;
                int i = DashboardActivity.INIT_CODE;
                Objects.requireNonNull(instance);
                ei.H("dashboard.action.trackCardTap", null);
                // Opens card tracking through the activity's own intent builder rather than a
                // hand-built Intent like the overdraft branch.
                instance.startActivity(instance.createClearTopIntent(TrackCardStatusActivity.class));
                return;
            }
            default: {
                DashboardActivity instance = this.activity;
                // The flag is set before updateDashboard, so the refresh runs with the balance
                // already marked as stashed; DashboardBackupClickListener's default branch sets it
                // back to false.
                instance.balanceStashed = true;
                instance.updateDashboard();
                ei.H("dashboard.action.stashClicked", null);
                return;
            }
            case 0: {
                DashboardActivity instance = this.activity;
                int i = DashboardActivity.INIT_CODE;
                Objects.requireNonNull(instance);
                LptUtil.launchFromActivity(instance);
                return;
            }
        }
    }
}

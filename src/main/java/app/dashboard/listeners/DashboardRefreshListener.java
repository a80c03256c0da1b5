/*
 * Runs when the user pulls to refresh the dashboard and starts a balance reload through the
 * activity's AccountDataManager for that manager's own accountId.
 */
package app.dashboard.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.sdk.ei;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.managers.AccountDataManager;

import java.util.Objects;

public final class DashboardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DashboardActivity activity;

    public DashboardRefreshListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        DashboardActivity instance = this.activity;
        int i = DashboardActivity.INIT_CODE;
        Objects.requireNonNull(instance);
        ei.H("dashboard.action.pullRefreshBalance", null);
        AccountDataManager accountDataManager = instance.accountDataManager;
        // Takes the account id from the manager itself rather than from the activity, so the
        // refresh targets whichever account the manager currently holds; the activity is passed as
        // the first argument.
        accountDataManager.refreshBalance(instance, accountDataManager.accountId, null, true);
    }
}

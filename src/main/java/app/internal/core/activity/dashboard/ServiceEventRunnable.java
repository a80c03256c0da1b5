package app.internal.core.activity.dashboard;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.data.gateway.GetInterstitialResponse;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gateway.ReferAFriendContentResponse;

/**
 * Handles a service result for the dashboard on the UI thread. The loads started in onResume
 * (summary 0/1, cash back 121/122, overdraft eligibility 206/207, account data 111/112) each end
 * with onPendingLoadFinished, failures too, so the loading dialog always closes; a pulled
 * balance refresh (131/132) redraws and stops the refresh spinner; the referral content (248) is
 * kept.
 */
public final class ServiceEventRunnable implements Runnable
{
    public final DashboardActivity activity;
    public final int type;
    public final int code;
    public final Object data;

    public ServiceEventRunnable(DashboardActivity activity, int type, int code, Object data)
    {
        this.activity = activity;
        this.type = type;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run()
    {
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        if (type == 10) {
            if (code == 0 || code == 1) {
                activity.onPendingLoadFinished();
            }
        } else if (type == 40) {
            switch (code) {
                case 131:
                    activity.updateDashboardViews();
                    // fall through: both end the pull to refresh
                case 132:
                    if (activity.refreshLayout != null) {
                        activity.refreshLayout.setRefreshing(false);
                    }
                    break;
                case 111:
                case 112:
                case 121:
                case 122:
                    activity.onPendingLoadFinished();
                    break;
                case 125:
                    activity.updateDashboardViews();
                    break;
                case 135: {
                    GetInterstitialResponse response = (GetInterstitialResponse) data;
                    // Only an interstitial to show, with a mode, is kept for the prompt chain.
                    if (response != null && response.ShowInterstitial && response.Mode != null) {
                        activity.interstitialResponse = response;
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (type == 201) {
            if (code == 206) {
                activity.userDataManager.overdraftEligibility = (GetOverdraftEligibilityResponse) data;
                activity.onPendingLoadFinished();
            } else if (code == 207) {
                activity.userDataManager.overdraftEligibility = null;
                activity.onPendingLoadFinished();
            } else if (code == 248) {
                // Kept for the session, so the referral content is fetched only once.
                activity.userDataManager.referAFriendContent = (ReferAFriendContentResponse) data;
            }
        }
    }
}

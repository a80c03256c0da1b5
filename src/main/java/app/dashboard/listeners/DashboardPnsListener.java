/*
 * Receives the PNS next callback, closes the current alert dialog and passes the result code on to
 * the dashboard.
 */
package app.dashboard.listeners;

import android.app.Dialog;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.ZenleRoDisableFadeEdgeScrollView;

public final class DashboardPnsListener implements BaseActivity.OnPNSNextListener, ZenleRoDisableFadeEdgeScrollView.OnDispatchTouchListener {

    public final DashboardActivity activity;

    public DashboardPnsListener(DashboardActivity activity, int resultCode) {
        this.activity = activity;
    }

    @Override
    public void onPnsNext(int resultCode, Object o) {
        DashboardActivity instance = this.activity;
        // The second argument is cast to Dialog, so callers must pass a Dialog or null; any other
        // type throws ClassCastException.
        Dialog dialog = (Dialog) o;
        int initCode = DashboardActivity.INIT_CODE;
        // The alert is dismissed before handlePnsNext, so any dialog that the handler opens is not
        // closed by this call.
        instance.dismissAlertDialog();
        instance.handlePnsNext(resultCode);
    }
}

/*
 * Closes a HoloDialog when one of its buttons is tapped and does nothing else. Type 0 cancels the
 * dialog, which also fires any cancel listener set on it, while types 1, 2, 3 and every other
 * value only dismiss it. It holds no activity reference, so only the dialog is touched.
 */
package app.dashboard.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.extension.HoloDialog;

public class DashboardDialogDismissListener implements View.OnClickListener {

    /**
     * Only 0 behaves differently; every other value leads to dismiss.
     */
    public final int actionType;
    public final HoloDialog dialog;

    public DashboardDialogDismissListener(HoloDialog dialog, int actionType) {
        this.actionType = actionType;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 1: {
                AlertDialog dialog = this.dialog;
                int i = DashboardActivity.INIT_CODE;
                dialog.dismiss();
                return;
            }
            case 2: {
                AlertDialog dialog = this.dialog;
                int x = VerifyTaxWithholdingActivity.INIT_CODE;
                dialog.dismiss();
                return;
            }
            case 3: {
                AlertDialog dialog = this.dialog;
                int x = VerifyTaxWithholdingActivity.INIT_CODE;
                dialog.dismiss();
                return;
            }
            default: {
                AlertDialog dialog = this.dialog;
                int y = VerifyIdentifyActivity.INIT_CODE;
                dialog.dismiss();
                return;
            }
            case 0: {
                AlertDialog dialog = this.dialog;
                int i = DashboardActivity.INIT_CODE;
                // cancel invokes the dialog's cancel listener, if one is set, before dismissing,
                // which lets the owner tell a cancel apart from a plain close.
                dialog.cancel();
                return;
            }
        }
    }
}

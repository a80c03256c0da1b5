/*
 * A click handler built with the activity, the dialog and the account's status reason; the reason
 * alone decides whether the app closes after the dialog.
 */
package app.internal.core.activity;

import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.HoloDialog;

/**
 * OK of the closed-account notice. A lost or stolen card leaves the account usable, so only the
 * notice closes; for every other closed reason the app is left.
 */
public final class AccountClosedClickListener implements View.OnClickListener
{
    public final BaseActivity activity;
    public final HoloDialog dialog;
    public final CardAccountStatusReasonEnum statusReason;

    public AccountClosedClickListener(BaseActivity activity, HoloDialog dialog, CardAccountStatusReasonEnum statusReason)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.statusReason = statusReason;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is dismissed first in every case, so it is not left attached to an activity
        // that is being finished.
        dialog.dismiss();
        if (statusReason != CardAccountStatusReasonEnum.LostStolen) {
            // finishAffinity finishes this activity and the activities below it in the task that
            // share its affinity.
            activity.finishAffinity();
        }
    }
}

/*
 * Wraps another click listener so that a tap first dismisses a HoloDialog and then forwards the
 * same view to the wrapped listener. Every actionType value runs the same steps, so the type given
 * to the constructor does not change behaviour. When the wrapped listener is null, only the
 * dismissal happens.
 */
package app.dashboard.listeners;

import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;

public final class DashboardDialogChainListener implements View.OnClickListener {

    public final int actionType;
    public final HoloDialog dialog;
    /**
     * May be null; onClick checks it before forwarding, so a dialog button can be built with no
     * further action.
     */
    public final View.OnClickListener clickListener;

    public DashboardDialogChainListener(HoloDialog dialog, View.OnClickListener clickListener, int actionType) {
        this.actionType = actionType;
        this.dialog = dialog;
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 1: {
                HoloDialog dialog = this.dialog;
                View.OnClickListener clickListener = this.clickListener;
                // Dismissing before forwarding means the wrapped listener runs with this dialog
                // already closed, so it can open another dialog or screen without this one still
                // showing.
                dialog.dismiss();
                if (clickListener != null) {
                    // Receives the original tapped view rather than the dialog, so a listener
                    // shared with ordinary buttons works unchanged.
                    clickListener.onClick(view);
                }
                return;
            }
            case 2: {
                HoloDialog dialog = this.dialog;
                View.OnClickListener clickListener = this.clickListener;
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                return;
            }
            default: {
                HoloDialog dialog = this.dialog;
                View.OnClickListener clickListener = this.clickListener;
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                return;
            }
            case 0: {
                HoloDialog dialog = this.dialog;
                View.OnClickListener clickListener = this.clickListener;
                int i = DashboardActivity.INIT_CODE;
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                return;
            }
        }
    }
}

/*
 * Closes the held dialog, then asks the feature flow manager to show a W9 dialog keyed by the
 * constant 2708, passing along the activity and a click listener for that next dialog.
 */
package account.flow;

import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.FeatureFlowManager;

public final class DismissDialogClickListener implements View.OnClickListener {

    public final FeatureFlowManager featureFlowManager;
    public final HoloDialog dialog;
    public final BaseActivity baseActivity;
    public final View.OnClickListener clickListener;

    public DismissDialogClickListener(FeatureFlowManager featureFlowManager, HoloDialog dialog, BaseActivity baseActivity, View.OnClickListener clickListener) {
        this.featureFlowManager = featureFlowManager;
        this.dialog = dialog;
        this.baseActivity = baseActivity;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();
        // The stored listener is passed on for the next dialog rather than run here, so nothing
        // past this dialog happens until that next dialog is clicked.
        featureFlowManager.showW9Dialog(2708, baseActivity, clickListener);
    }
}

/*
 * Click listener that dismisses the activity's support popup when one exists.
 */
package taxwithholding;

import android.view.View;

import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;

/**
 * The customer support popup's button: closes the popup.
 */
public class TaxPopupButtonListener implements View.OnClickListener {

    public final VerifyTaxWithholdingActivity activity;
    public final int action;

    public TaxPopupButtonListener(VerifyTaxWithholdingActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // supportPopup is read at click time, so a popup created after this listener was made is
        // still closed. A null popup makes the click do nothing.
        if (activity.supportPopup != null) {
            activity.supportPopup.dismiss();
        }
    }
}

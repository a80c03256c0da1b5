/*
 * Popup dismiss listener that puts the activity window's background alpha back to full.
 */
package taxwithholding;

import android.widget.PopupWindow;

import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.extension.dialog.PopupWindowUtils;

/**
 * When the customer support popup closes, the page behind is shown at full opacity again.
 */
public class TaxPopupDismissListener implements PopupWindow.OnDismissListener {

    public final VerifyTaxWithholdingActivity activity;

    public TaxPopupDismissListener(VerifyTaxWithholdingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal of the popup, however it was closed, and sets alpha to 1.0F, the
        // fully opaque value.
        PopupWindowUtils.setBackgroundAlpha(1.0F, activity);
    }
}

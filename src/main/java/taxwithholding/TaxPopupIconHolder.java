/*
 * Stores the tax withholding activity that the field's right-icon click acts on. This class
 * declares nothing beyond that field and its constructor.
 */
package taxwithholding;

import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.extension.view.InputTextView;

/**
 * The SSN field's help icon on the tax withholding screen; the click opens that screen's customer
 * support popup.
 */
public class TaxPopupIconHolder implements InputTextView.OnRightIconClickListener {

    public final VerifyTaxWithholdingActivity activity;

    public TaxPopupIconHolder(VerifyTaxWithholdingActivity activity) {
        this.activity = activity;
    }
}

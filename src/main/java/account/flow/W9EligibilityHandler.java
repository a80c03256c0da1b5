/*
 * Acts on a W9 eligibility service result on the UI thread. It handles only request code 201.
 * Result 232 carries a GetW9EligibilityResponse that decides the flow, result 233 shows a generic
 * error page, and other codes do nothing. For 232 it writes the eligibility outcome into the
 * shared pending flag, then does one of three things: opens the vault-unavailable screen, shows a
 * W9 dialog whose click starts the transfer flow, or starts the vault transfer flow directly.
 */
package account.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.vault.CommonErrorMessagePageActivity;
import com.aldania.core.activity.deposit.vault.VaultUnavailableActivity;
import com.aldania.core.data.gdc.GetW9EligibilityResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;

import app.config2.BrazeSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public final class W9EligibilityHandler implements Runnable {

    public final FeatureFlowManager featureFlowManager;
    public final BaseActivity baseActivity;
    public final int requestCode;
    public final int resultCode;
    public final Object data;
    public final boolean isRetry;
    public final AtomicBoolean pendingFlag;
    public final AccountDataManager accountDataManager;
    public final boolean hasVault;
    public final boolean isW9;
    public final boolean isInterest;
    public final boolean isPinSet;
    public final UserDataManager userDataManager;
    public final boolean isDeposit;

    public W9EligibilityHandler(FeatureFlowManager featureFlowManager, BaseActivity baseActivity, int requestCode, int resultCode, Object data, boolean isRetry, AtomicBoolean pendingFlag, AccountDataManager accountDataManager, boolean hasVault, boolean isW9, boolean isInterest, boolean isPinSet, UserDataManager userDataManager, boolean isDeposit) {
        this.featureFlowManager = featureFlowManager;
        this.baseActivity = baseActivity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.isRetry = isRetry;
        this.pendingFlag = pendingFlag;
        this.accountDataManager = accountDataManager;
        this.hasVault = hasVault;
        this.isW9 = isW9;
        this.isInterest = isInterest;
        this.isPinSet = isPinSet;
        this.userDataManager = userDataManager;
        this.isDeposit = isDeposit;
    }

    /**
     * Handles the W9 eligibility service result.
     */
    @Override
    public void run() {

        // Stops all work once the activity is going away, because every branch below dismisses
        // dialogs or starts activities from it.
        if (baseActivity.isDestroyed() || baseActivity.isFinishing()){
            return;
        }

        if (requestCode != 201) return;
        switch (resultCode) {
            case 232:

                // The progress dialog is closed before any branch, including the early exit to the
                // unavailable screen.
                baseActivity.dismissProgressDialog();
                // A null data object casts to null, and every check below treats a null response
                // as not eligible for the interest feature.
                GetW9EligibilityResponse getW9EligibilityResponse = (GetW9EligibilityResponse) data;

            if (!isRetry) {

                String[] allowedUrls = BrazeSettings.allowedUrls;
            }
            // The flag becomes true only when the interest feature is on, W9 terms are not yet set
            // and fewer than three SSN validation attempts have failed; for example, a count of 2
            // gives true and a count of 3 gives false.
            if (getW9EligibilityResponse == null || !getW9EligibilityResponse.interestFeature || getW9EligibilityResponse.w9termflag) {

                pendingFlag.set(false);
            } else {
                pendingFlag.set(getW9EligibilityResponse.failedssnvalidationattempcount < 3);
            }

            // Same conditions, with three or more failed attempts: the flag was just set to false,
            // and the user is sent to VaultUnavailableActivity with a clear-top intent, returning
            // before the dialog step.
            if (getW9EligibilityResponse != null
                    && getW9EligibilityResponse.interestFeature
                    && !getW9EligibilityResponse.w9termflag
                    && getW9EligibilityResponse.failedssnvalidationattempcount >= 3) {

                baseActivity.startActivity(baseActivity.createClearTopIntent(VaultUnavailableActivity.class));
                return;
            }
            String[] allowedUrls = BrazeSettings.allowedUrls;
            // Past the block above, a non-null response with the feature open has fewer than three
            // failures, so the flag is true whenever this dialog branch is taken.
            if (accountDataManager.isAgreementAccepted(AgreementTypeEnum.VaultUpGradeAgreement)
                    && getW9EligibilityResponse != null
                    && getW9EligibilityResponse.interestFeature
                    && !getW9EligibilityResponse.w9termflag) {

                // Arguments follow the same order as the direct call below, so the click ends in
                // the same startVaultTransferFlow call; the listener holds pendingFlag itself and
                // reads it only when clicked.
                FeatureFlowClickListener listener = new FeatureFlowClickListener(featureFlowManager, baseActivity, hasVault, isW9, isInterest, isPinSet, userDataManager, accountDataManager, isDeposit, isRetry, pendingFlag);
                featureFlowManager.showW9Dialog(2707, baseActivity, listener);
            } else {
                    // Here the flag is read at once; it is false when the response is null, lacks
                    // the interest feature or has W9 terms already set.
                    featureFlowManager.startVaultTransferFlow(baseActivity, hasVault, isW9, isInterest, isPinSet, userDataManager, accountDataManager, isDeposit, isRetry, pendingFlag.get());
                }
                break;
            // The error result only closes the progress dialog and opens the common error page;
            // the data object is not read.
            case 233:
                baseActivity.dismissProgressDialog();
                baseActivity.startActivity(baseActivity.createClearTopIntent(CommonErrorMessagePageActivity.class));
                break;
        }
    }
}

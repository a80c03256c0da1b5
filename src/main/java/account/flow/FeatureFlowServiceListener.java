/*
 * Receives a service result and bundles it into a new W9EligibilityHandler, run through the
 * activity's runOnUiThread. The handler receives the request code, result code and data together
 * with the flow arguments stored at construction. This listener makes no decisions itself; every
 * check on the codes and the data happens in the handler.
 */
package account.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FeatureFlowServiceListener implements ILptServiceListener {

    public final FeatureFlowManager featureFlowManager;
    public final BaseActivity baseActivity;
    public final boolean isRetry;
    /**
     * The same AtomicBoolean instance goes to every handler created here, and the handler writes
     * the eligibility outcome into it.
     */
    public final AtomicBoolean pendingFlag;
    public final AccountDataManager accountDataManager;
    public final boolean hasVault;
    public final boolean isW9;
    public final boolean isInterest;
    public final boolean isPinSet;
    public final UserDataManager userDataManager;
    public final boolean isDeposit;

    public FeatureFlowServiceListener(FeatureFlowManager featureFlowManager, BaseActivity baseActivity, boolean isRetry, AtomicBoolean pendingFlag,
                               AccountDataManager accountDataManager, boolean hasVault, boolean isW9, boolean isInterest,
                               boolean isPinSet, UserDataManager userDataManager, boolean isDeposit) {
        this.featureFlowManager = featureFlowManager;
        this.baseActivity = baseActivity;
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

    @Override
    public void onServiceResult(int requestCode, int resultCode, Object data) {
        // runOnUiThread runs the handler at once when already on the UI thread and otherwise posts
        // it to that thread, so the handler's dialog and activity work happens on the main thread.
        // The data object is passed as is; the handler casts it only for the one result code it
        // reads data for.
        baseActivity.runOnUiThread(new W9EligibilityHandler(featureFlowManager, baseActivity, requestCode, resultCode, data, isRetry, pendingFlag, accountDataManager, hasVault, isW9, isInterest, isPinSet, userDataManager, isDeposit));
    }
}

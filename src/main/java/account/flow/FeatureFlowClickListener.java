/*
 * Starts the vault transfer flow on the feature flow manager with arguments captured when the
 * listener is built. Every value except one is a final copy fixed at construction. The shared
 * AtomicBoolean is the exception: only the reference is kept, and it is read at click time, so a
 * change made to it after construction is still seen.
 */
package account.flow;

import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FeatureFlowManager;
import com.aldania.core.managers.UserDataManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FeatureFlowClickListener implements View.OnClickListener {

    public final FeatureFlowManager featureFlowManager;
    public final BaseActivity baseActivity;
    public final boolean showBalance;
    public final boolean requireSsn;
    public final boolean allowSkip;
    public final boolean forceUpdate;
    public final UserDataManager userDataManager;
    public final AccountDataManager accountDataManager;
    public final boolean isVaultUpgrade;
    public final boolean isFirstTime;

    /**
     * Shared with the code that built this listener; W9EligibilityHandler writes to it before the
     * dialog that carries this listener can be clicked.
     */
    public final AtomicBoolean shownFlag;

    public FeatureFlowClickListener(FeatureFlowManager featureFlowManager, BaseActivity baseActivity, boolean showBalance, boolean requireSsn,
                             boolean allowSkip, boolean forceUpdate, UserDataManager userDataManager, AccountDataManager accountDataManager,
                             boolean isVaultUpgrade, boolean isFirstTime, AtomicBoolean shownFlag) {
        this.featureFlowManager = featureFlowManager;
        this.baseActivity = baseActivity;
        this.showBalance = showBalance;
        this.requireSsn = requireSsn;
        this.allowSkip = allowSkip;
        this.forceUpdate = forceUpdate;
        this.userDataManager = userDataManager;
        this.accountDataManager = accountDataManager;
        this.isVaultUpgrade = isVaultUpgrade;
        this.isFirstTime = isFirstTime;
        this.shownFlag = shownFlag;
    }

    @Override
    public void onClick(View v) {

        // get() takes the flag's value at the moment of the click and passes it on as a plain
        // boolean in the last position.
        featureFlowManager.startVaultTransferFlow(baseActivity, showBalance, requireSsn, allowSkip, forceUpdate, userDataManager, accountDataManager, isVaultUpgrade, isFirstTime, shownFlag.get());
    }
}

/*
 * Connects the upgrade offer screen to the user data, prepaid account and gateway managers. It
 * registers with the last two so that their results come back through onServiceEvent, which hands
 * every event to ResponseRunnable on the UI thread. The capability read at creation decides
 * whether the ECA box appears and supplies the agreement links. The check boxes, buttons and
 * result handling are passed to listener classes that receive this activity, and buildDialog
 * supplies the alerts they ask for by id.
 */
package com.aldania.core.activity.daa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import app.callbacks.ActionClickListener;
import app.ui.handlers.DashboardNavigationListener;
import app.ui.handlers.ResponseRunnable;
import app.ui.handlers.SettingToggleListener;
import app.ui.handlers.UpgradeToggleListener;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.UpgradeCapabilityResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

/**
 * Offers the prepaid account's upgrade to a deposit account. The user checks the deposit account
 * agreement (DAA) and, once the e-sign consent (ECA) is on file, the ECA box; Upgrade
 * (ActionClickListener) posts the agreement and accepts the upgrade, and ResponseRunnable takes
 * the results to the success screen. Back is ignored; "not now" returns to the dashboard.
 */
public class PrepaidUpgradeActivity extends BaseActivity
{
    /**
     * openAgreement writes the agreement link under this key and UpgradeAgreementActivity reads it
     * back, so both sides must use this one constant.
     */
    public static final String EXTRA_AGREEMENT_URL = "upgrade_agreement_url";

    /**
     * The check-box and ECA states are public, so the listener classes handed this activity can
     * reach them.
     */
    public boolean daaChecked;
    public boolean ecaChecked;
    public boolean ecaAccepted;

    public UserDataManager dataManager;
    public AccountDataManager accountDataManager;
    public GatewayAPIManager gatewayApiManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid_upgrade);
        titleBar.setTitle(R.string.prepaid_upgrade_title);

        dataManager = CoreServices.getUserDataManager();
        accountDataManager = dataManager.getPrepaidAccountDataManager();
        gatewayApiManager = GatewayAPIManager.getInstance();
        accountDataManager.addListener(this);
        gatewayApiManager.addListener(this);

        final UpgradeCapabilityResponse capability = dataManager.upgradeCapability;
        // A missing capability counts as no ECA on file, which hides the ECA box below.
        ecaAccepted = capability != null && capability.IsECAAccept;

        // The ECA box is asked for only once the ECA is on file; before that the DAA covers it.
        CompoundButton daaCheck = findViewById(R.id.chk_daa);
        CompoundButton ecaCheck = findViewById(R.id.chk_eca);
        daaCheck.setOnCheckedChangeListener(new UpgradeToggleListener(this));
        ecaCheck.setOnCheckedChangeListener(new SettingToggleListener(this));
        ecaCheck.setVisibility(ecaAccepted ? View.VISIBLE : View.GONE);

        findViewById(R.id.txt_daa_link).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAgreement(capability, AgreementTypeEnum.DepositAccountAgreement);
            }
        });
        findViewById(R.id.txt_eca_link).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAgreement(capability, AgreementTypeEnum.eSign);
            }
        });

        findViewById(R.id.btn_upgrade).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.btn_not_now).setOnClickListener(new DashboardNavigationListener(this, 0));
    }

    @Override
    public void onDestroy()
    {
        // The listeners are removed before super.onDestroy, so neither manager keeps a reference
        // to this activity after it is destroyed.
        accountDataManager.listeners.remove(this);
        gatewayApiManager.listeners.remove(this);
        super.onDestroy();
    }

    /**
     * Shows the agreement of the given type from the capability's list; nothing opens when the
     * server sent no link for it.
     */
    public final void openAgreement(UpgradeCapabilityResponse capability, AgreementTypeEnum type)
    {
        // Without a capability or an agreement list there is nothing to link to, so the tap does
        // nothing.
        if (capability == null || capability.Agreements == null) {
            return;
        }
        // The first agreement whose type matches wins and any later one of the same type is
        // ignored. With no match, no screen opens.
        for (UpgradeCapabilityResponse.Agreement agreement : capability.Agreements) {
            if (agreement.Type == type) {
                Intent intent = new Intent(this, UpgradeAgreementActivity.class);
                // MobileUrl may be null. In that case UpgradeAgreementActivity skips loadUrl and
                // shows a blank page.
                intent.putExtra(EXTRA_AGREEMENT_URL, agreement.MobileUrl);
                startActivity(intent);
                return;
            }
        }
    }

    /**
     * Because of finish, this offer screen is removed, so Back from the success screen does not
     * return to it.
     */
    public final void openSuccessActivity()
    {
        startActivity(createClearTopIntent(PrepaidUpgradeSuccessActivity.class));
        finish();
    }

    @Override
    public Dialog buildDialog(int id)
    {
        // Each known id maps to one message, and all of them get the alert icon and the default
        // positive button. For example, 55002 gives the check-ECA message, while an unknown id
        // returns null.
        int message;
        switch (id)
        {
            case 55001:
                message = R.string.prepaid_upgrade_check_daa;
                break;
            case 55002:
                message = R.string.prepaid_upgrade_check_eca;
                break;
            case 55003:
                message = R.string.prepaid_upgrade_check_agreements;
                break;
            case 1904:
                message = R.string.prepaid_upgrade_failed;
                break;
            default:
                return null;
        }
        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(message);
        dialog.setIconResource(R.drawable.ic_alert);
        dialog.setDefaultPositiveButton();
        return dialog;
    }

    @Override
    public void onServiceEvent(int what, int resultCode, Object obj)
    {
        // Manager events may arrive off the UI thread, so all handling is posted through
        // runOnUiThread.
        runOnUiThread(new ResponseRunnable(this, what, resultCode, obj));
    }
}

/*
 * Builds the legal-information settings screen, showing build, agreement and overdraft rows based
 * on resources, cached account data and offered features. onCreate decides which rows are visible.
 * It uses hasAgreement, which only checks the agreement list already held in the
 * AccountAgreementGetPacket cache and never fetches it. onClickOverdraftNotice opens the overdraft
 * agreement in OverdraftWebViewActivity, with a router URL that ends the web view.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.extension.Pred;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingsLegalMenuActivity extends BaseActivity
{
    /**
     * Fetched from CoreServices in onCreate; onCreate uses it to decide whether the overdraft
     * notice row is shown.
     */
    public UserDataManager m_userDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_legal_menu);

        titleBar.setTitle(R.string.settings_legal_info_title);

        m_userDataManager = CoreServices.getUserDataManager();

        // The text is only filled in when the layout leaves this view visible, so a layout that
        // hides it skips the version lookup.
        LptTextView buildNum = (LptTextView)findViewById(R.id.build_num);
        if (buildNum.getVisibility() == View.VISIBLE) {
            String build_number = DeviceInfo.getVersionString(this);
            buildNum.setText(build_number);
        }

        // Agreement rows are considered only when this boolean resource is true; otherwise both
        // stay as the layout defines them.
        if (getResources().getBoolean(R.bool.ui_show_daa_cha_legal))
        {
            // Each agreement found shows its own row and hides the info view, so the info view
            // stays only when neither agreement is cached.
            if (hasAgreement(AgreementTypeEnum.DepositAccountAgreement))
            {
                findViewById(R.id.deposit_account_agreement).setVisibility(View.VISIBLE);
                findViewById(R.id.info).setVisibility(View.GONE);
            }

            if (hasAgreement(AgreementTypeEnum.CardHolderAgreement))
            {
                findViewById(R.id.card_holder_agreement).setVisibility(View.VISIBLE);
                findViewById(R.id.info).setVisibility(View.GONE);
            }
        }

        // The layout may lack this view; the null check then skips the overdraft row entirely.
        View viewOverdraftNotice = findViewById(R.id.overdraft_notice);
        if (viewOverdraftNotice != null)
        {
            if (m_userDataManager.isFeatureOffered("Overdraft"))
                viewOverdraftNotice.setVisibility(View.VISIBLE);
            else
                viewOverdraftNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the overdraft agreement page in a web view that reaches it without a session and stays
     * in the app rather than an external browser.
     */
    public void onClickOverdraftNotice(View view)
    {
        final String overdraftWebViewAgreementUrl = this.getString(R.string.overdraft_agreement_url);

        // The web view treats each URL in this list as an exit point; here the only one is the
        // router URL.
        final List<String> overdraftWebViewExitUrl = new ArrayList<String>();
        overdraftWebViewExitUrl.add(getString(R.string.overdraft_agreement_daa_router));

        Intent overdraftWebViewIntent = new Intent(this, OverdraftWebViewActivity.class);
        // The cast is needed because List has no putExtra overload; as an ArrayList the list goes
        // through the Serializable overload.
        overdraftWebViewIntent.putExtra("webview_exit_urls", (ArrayList)overdraftWebViewExitUrl);
        overdraftWebViewIntent.putExtra("webview_redirect_external_browser", false);
        overdraftWebViewIntent.putExtra("webview_url", overdraftWebViewAgreementUrl);
        overdraftWebViewIntent.putExtra("intent_extra_is_session_required", false);

        startActivity(overdraftWebViewIntent);
    }

    /**
     * Returns true only when the cached agreement list holds an entry of the given type with a
     * non-null URL. It returns false when nothing is cached, even if the account has the
     * agreement.
     */
    public final boolean hasAgreement(final AgreementTypeEnum agreementType)
    {
        final GDArray<AccountAgreementFields> accountAgreements = AccountAgreementGetPacket.cache.get();
        if (accountAgreements == null)
            return false;

        AccountAgreementFields match = accountAgreements.findFirst(new Pred<AccountAgreementFields>()
        {
            @Override
            public boolean test(AccountAgreementFields value)
            {
                // An agreement of the right type without a URL does not count, so its row stays
                // hidden.
                return value.AgreementType == agreementType && value.AgreementURL != null;
            }
        });

        return match != null;
    }
}

/*
 * Shows the cash deposit menu and, when the user starts the in-app cash option, fetches a retailer
 * list from the gateway and launches a deposit flow built from it. The activity registers with the
 * gateway manager and the user data manager in onCreate and unregisters from both in onDestroy.
 * Both managers report back through onServiceEvent, which moves to the UI thread before touching
 * views. onResume either reloads a stale account summary, whose completion event refreshes the
 * deposit image, or refreshes the image at once; the remaining public methods are click handlers
 * that start the retailer request or open a map or web page.
 */
package com.aldania.core.activity.deposit;

import app.flow.FlowRouter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.everify.EmailVerifyInfoActivity;
import com.aldania.core.activity.everify.PhoneVerifyInfoActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity;
import com.aldania.core.data.gateway.ECashRetailer;
import com.aldania.core.data.gateway.ECashRetailersResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;
import com.aldania.core.data.gdc.enums.ProductTypeEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.flow.DepositECashFlow;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.gateway.deposit.GetECashRetailerListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import analytics.ErrorEventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DepositCashMenuActivity extends BaseActivity {

    /**
     * Fetched once in the constructor, so the same instance is added as a listener in onCreate and
     * removed in onDestroy.
     */
    public final UserDataManager userManager;

    public DepositCashMenuActivity() {
        userManager = CoreServices.getUserDataManager();
    }

    /**
     * Picks one of three images from the current account. An ECashFee of exactly "3fee" wins over
     * product type; otherwise EDV and PAYG products get the fee image and all other products the
     * no-fee image. For example, a PAYG account whose ECashFee is "3fee" shows the 3fee image.
     * With no account loaded, such as before a summary arrives, the current image is left
     * unchanged.
     */
    public final void updateDepositImage() {
        AccountFields accountFields = userManager.getCurrentAccount();
        if (accountFields == null) {
            return;
        }
        ImageView img = (ImageView) this.findViewById(R.id.img_deposit_cash);
        // Calling equals on the literal means a null ECashFee simply falls through to the product
        // type checks.
        if ("3fee".equals(accountFields.ECashFee)) {
            img.setImageResource(R.drawable.gfx_deposit_ecash_3fee);
        } else if (accountFields.ProductType == ProductTypeEnum.EDV || accountFields.ProductType == ProductTypeEnum.PAYG) {
            img.setImageResource(R.drawable.gfx_deposit_ecash_fee);
        } else {
            img.setImageResource(R.drawable.gfx_deposit_ecash_no_fee);
        }
    }

    @Override
    public void onServiceEvent(final int eventType, final int result, final Object data) {
        // Views and dialogs are only touched inside runOnUiThread, so a manager may deliver events
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs for every event, including event types this switch ignores.
                dismissProgressDialog();
                switch (eventType) {
                    // gateway events
                    case 201:
                        dismissProgressDialog();
                        switch (result) {
                            case 176:
                                ei.H("deposit.state.eCashGetRetailersSuccess", null);
                                ECashRetailersResponse response = (ECashRetailersResponse) data;
                                // if retrieved the retailer list, jump to next screen
                                if (response == null || LptUtil.isNullOrEmpty(response.retailerlist)) {
                                    // Show error when no retailer list is returned
                                    HoloDialog.createWithMessageRes(DepositCashMenuActivity.this, R.string.generic_error_msg);
                                    // Leaves the inner switch without starting a flow, so the user
                                    // stays on the menu with the error showing.
                                    break;
                                }
                                // Created lazily and, despite its name, holds recognised brands
                                // other than the one matched by name. Retailers whose brand fails
                                // isRetailerBrand are dropped entirely.
                                ArrayList<ECashRetailer> unknownBrands = null;
                                ArrayList<ECashRetailer> orderedECashRetailers = new ArrayList<>();

                                // Walmart retailers go first, other known brands after them
                                for (int i = 0; i < response.retailerlist.size(); i++) {
                                    // For example, a list of [B, the named brand, X
                                    // (unrecognised), C] ends up as [named brand, B, C], with the
                                    // other recognised brands keeping their received order.
                                    ECashRetailer retailedData = (ECashRetailer) response.retailerlist.get(i);

                                    // only known retailer brands are allowed
                                    if (ECashRetailer.isRetailerBrand(retailedData.brand)) {
                                        if ("walmart".equals(retailedData.brand)) {
                                            orderedECashRetailers.add(retailedData);
                                        } else {
                                            if (unknownBrands == null) {
                                                unknownBrands = new ArrayList<>();
                                            }
                                            unknownBrands.add(retailedData);
                                        }
                                    }
                                }

                                // place the other brands after Walmart, otherwise nothing changes
                                if (unknownBrands != null && unknownBrands.size() > 0) {
                                    // If no retailer is recognised, the ordered list is empty but
                                    // the flow below is still started with it.
                                    orderedECashRetailers.addAll(unknownBrands);
                                }

                                // Start eCash flow
                                UserDataManager userDataManager = CoreServices.getUserDataManager();
                                AccountDataManager accountDataManager = userDataManager.getAccountDataManager();
                                // The flow keeps this activity's class and the ordered retailers.
                                // It is stored as the current flow before the required-activity
                                // set is filled in.
                                FlowRouter flow = new DepositECashFlow(DepositCashMenuActivity.this.getClass(), orderedECashRetailers);
                                CoreServices.instance.featureFlowManager.currentFlow = flow;
                                // The phone and email checks are independent, so either pair of
                                // verification screens, both pairs or neither can be added. Each
                                // pair is added when its allow check returns false.
                                if (!userDataManager.isFeatureAllowedWithCondition("Funding.eCash", FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)) {
                                    ((Set) flow.requiredActivities).add(PhoneVerifyInfoActivity.class);
                                    ((Set) flow.requiredActivities).add(SettingsPersonalInformationPhoneVerifyActivity.class);
                                }
                                if (!userDataManager.isFeatureAllowedWithCondition("Funding.eCash", FeatureAllowConditionEnum.AllowConditionUnverifiedEmail)) {
                                    ((Set) flow.requiredActivities).add(EmailVerifyInfoActivity.class);
                                    ((Set) flow.requiredActivities).add(SettingsPersonalInformationEmailVerifyActivity.class);
                                }
                                // The two ECA screens are added when this agreement check returns
                                // true.
                                if (accountDataManager.isAgreementAccepted(AgreementTypeEnum.eSign)) {
                                    ((Set) flow.requiredActivities).add(ECAVerifyInfoActivity.class);
                                    ((Set) flow.requiredActivities).add(ECAAgreementActivity.class);
                                }
                                // Called only after every required activity has been added to the
                                // flow.
                                flow.startNextActivity(DepositCashMenuActivity.this);
                                break;
                            // Failure reply: shows a generic error and logs the response, with the
                            // same empty map passed in both parameter positions.
                            case 177:
                                HoloDialog.createWithMessageRes(DepositCashMenuActivity.this, R.string.generic_error_msg);
                                HashMap errorParams = new HashMap();
                                ErrorEventLogger.logErrorEvent((GdcResponse) data,
                                        errorParams,
                                        "context.prop.server_errorcode",
                                        "deposit.state.eCashGetRetailersFailed",
                                        errorParams);
                                break;
                        }
                        break;
                    // user manager events
                    case 10:
                        switch (result) {
                            // Result 0 follows the summary load that onResume starts; the image is
                            // redrawn from the refreshed account.
                            case 0:
                                dismissProgressDialog();
                                updateDepositImage();
                                break;
                            // Result 1 shows a blocking error built from the response with code
                            // 110004.
                            case 1:
                                dismissProgressDialog();
                                LptNetworkErrorMessage.showBlockingIssueError(DepositCashMenuActivity.this, (GdcResponse) data, 110004);
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_cash_menu);
        // Both registrations are needed because gateway replies and user manager replies arrive
        // through the same onServiceEvent.
        GatewayAPIManager.getInstance().addListener(this);
        userManager.addListener(this);
        String depositCashBrandName = getString(R.string.deposit_cash_brand_name);
        TextView ecashMainText = (TextView) findViewById(R.id.text_deposit_cash_menu_ecash_title);
        // The two titles use different brand strings: this one uses brand_name, the debit card
        // title uses deposit_cash_brand_name.
        ecashMainText.setText(getString(R.string.deposit_cash_using_app, getString(R.string.brand_name)));

        TextView card3IdText = (TextView) findViewById(R.id.text_deposit_cash_menu_atm_title);
        card3IdText.setText(getString(R.string.deposit_cash_debit_card, depositCashBrandName));
        titleBar.setTitle(R.string.free_cash_deposit);

        if (userManager.isFeatureEnabled("Funding.eCash")) {
            findViewById(R.id.layout_ecash_wrapper).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_ecash_wrapper).setVisibility(View.GONE);
        }

        // This row's visibility comes from a boolean resource rather than a feature check, so it
        // does not vary per account.
        if (getResources().getBoolean(R.bool.ui_show_money_pak_in_deposit_cash_menu)) {
            findViewById(R.id.linear_cash_menu_money_pak).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linear_cash_menu_money_pak).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from both managers so that no events reach this activity after it is
        // destroyed.
        GatewayAPIManager.getInstance().listeners.remove(this);
        userManager.listeners.remove(this);
    }

    public void onFindStoreLocations(View v) {
        Intent locationIntent = new Intent(this, PlaceMap2Activity.class);
        // With CLEAR_TOP, if the map activity is already in the task, the activities above it are
        // finished instead of a second copy being stacked.
        locationIntent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(locationIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stale summary is reloaded as Partial behind a progress dialog. Its result arrives as
        // event 10, which dismisses the dialog and updates the image. Otherwise the cached account
        // is used right away.
        if (userManager.isSummaryStale()) {
            showProgressDialog(R.string.dialog_loading_msg);
            userManager.loadSummary(this, null, SummaryType.Partial);
        } else {
            updateDepositImage();
        }
    }

    public void onStartECashFlow(View v) {
        // The dialog stays up until onServiceEvent receives the gateway's reply.
        showProgressDialog(R.string.loading);
        DataManager manager = GatewayAPIManager.getInstance();
        // 176 is passed as the success code and 177 as the failure code; onServiceEvent matches
        // these values under event type 201.
        manager.sendRequest(this, new GetECashRetailerListPacket(), 176, 177);
        ei.H("deposit.state.eCashRetailersShown", null);

    }

    public void onStartMoneyPakClick(View view) {
        // The URL comes from a string resource and is opened through engineKeyFactory rather than
        // an Intent.
        CoreServices.instance.engineKeyFactory.openUrl(getString(R.string.mobile_web_url_deposit_money_pak));
    }

    public void onStartSwipeReloadVideo(View v) {
        CoreServices.instance.engineKeyFactory.openUrl(getString(R.string.mobile_web_cash_reload_how_to_video_url));
    }
}

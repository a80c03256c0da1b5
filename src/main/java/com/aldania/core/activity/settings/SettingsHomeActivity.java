/*
 * Builds the settings home screen: onResume fills each option row from feature flags on the user
 * data manager and points each row at the screen it opens, then sends the summary, monthly fee,
 * ACH and forms requests. Replies come back through onServiceEvent, which moves its work to the UI
 * thread. The summary, fee and ACH replies each lower pendingRequests, and the reply that brings
 * it to zero dismisses the progress dialog and runs refreshCardAndFeeViews. Virtual card details
 * are fetched only when the link is tapped, and they are hidden again on pause and on resume.
 * Listeners added in onCreate are removed in onDestroy.
 */
package com.aldania.core.activity.settings;

import app.callbacks.ActionClickListener;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountGetStartedActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountHomeActivity;
import com.aldania.core.activity.feewaiver.FeeWaiverActivity;
import com.aldania.core.data.gateway.GetFormsDocumentsResponse;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetVirtualCardResponse;
import com.aldania.core.data.gdc.MonthFeeResponse;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RemoteConfigFeature;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.account.packets.GetMonthlyFeePacket;
import com.aldania.core.network.account.packets.GetVirtualCardPacket;
import com.aldania.core.network.gateway.forms.GetFormsDocumentsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsHomeActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Set in onCreate. onResume and onPause read it without a null check, so both expect
     * CoreServices to have supplied it.
     */
    public UserDataManager userDataManager;
    public GatewayAPIManager gatewayApiManager;

    /**
     * Prepaid account manager taken once in onCreate. It runs the monthly fee and ACH loads, and
     * it is the manager unregistered in onDestroy.
     */
    public AccountDataManager accountDataManager;
    /**
     * Filled again on each virtual card tap and used only for that request. This class never adds
     * it as a listener or removes it.
     */
    public AccountDataManager cardAccountDataManager;
    public TextView accountNumberView;
    public TextView routingNumberView;
    /**
     * Points at the monthly membership row when Membership.Monthly is offered, because onResume
     * assigns that row after the fee waiver row. refreshCardAndFeeViews writes the fee text into
     * it only under that same flag.
     */
    public View monthlyFeeView;

    /**
     * Starts true and is set false only by a status 52 reply. No shown code sets it back, so the
     * error text stays chosen for the rest of this activity's life.
     */
    public boolean monthlyFeeOk = true;
    /**
     * Counts the summary, fee and ACH replies still awaited in the current onResume pass. It is
     * decremented only through finishPendingRequest.
     */
    public int pendingRequests;

    /**
     * Called once for each counted reply, whether it succeeded or failed. Example: with a stale
     * summary and both managers present the count starts at 3, and only the third reply dismisses
     * the dialog and redraws the card and fee rows.
     */
    public static void finishPendingRequest(SettingsHomeActivity activity) {
        synchronized (activity) {
            // Because the test is <= rather than ==, a decrement that passes zero still dismisses
            // the dialog and refreshes the views.
            if (--activity.pendingRequests <= 0) {
                activity.dismissProgressDialog();
                activity.refreshCardAndFeeViews();
            }
        }
    }

    /**
     * Replaces the link with the card details panel. Reply status 129 calls it with the response
     * values, and status 130 calls it with nulls.
     */
    public static void showTempCard(SettingsHomeActivity activity, String pan, String cvv, String expireDate) {
        View txtTempCard = activity.findViewById(R.id.view_temp_card);
        txtTempCard.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layout_temp_card_link).setVisibility(View.GONE);
        // If any one of the three values is null or empty, all three fields show the
        // not-applicable text, so the panel never shows a partial card.
        if (LptUtil.isNullOrEmpty(pan) || LptUtil.isNullOrEmpty(cvv) || LptUtil.isNullOrEmpty(expireDate)) {
            final String notApplicable = activity.getString(R.string.not_applicable);
            TextView textView = (TextView) activity.findViewById(R.id.txt_pan);
            textView.setText(notApplicable);
            textView = (TextView) activity.findViewById(R.id.txt_expiry);
            textView.setText(notApplicable);
            textView = (TextView) activity.findViewById(R.id.txt_cvv);
            textView.setText(notApplicable);
        }
        else {
            TextView textView = (TextView) activity.findViewById(R.id.txt_pan);
            textView.setText(LptUtil.formatNumber(pan));
            textView = (TextView) activity.findViewById(R.id.txt_expiry);
            textView.setText(LptUtil.convertDateFormat(expireDate, "MM/yy", "MM/dd/yyyy"));
            textView = (TextView) activity.findViewById(R.id.txt_cvv);
            textView.setText(cvv);
        }
    }

    /**
     * Resolves the subtitle resource to text and hands off to setupOptionRow. It returns the row
     * so a caller can keep it, as onResume does for monthlyFeeView.
     */
    public final View addSettingsOption(int id, int titleResId, int msgResId, int imgResId, View.OnClickListener onClickListener) {
        return setupOptionRow(id, titleResId, getString(msgResId), imgResId, onClickListener);
    }

    /**
     * Looks up the row container by id and fills its label, subtitle and icon children. Every row
     * layout it is given must contain those three child ids.
     */
    public final View setupOptionRow(int id, int titleResId, String subtitle, int imgResId, View.OnClickListener onClickListener) {
        View layout = findViewById(id);
        TextView txtTitle = (TextView) layout.findViewById(R.id.txt_button_label);
        txtTitle.setText(titleResId);
        TextView txtMsg = (TextView) layout.findViewById(R.id.txt_button_msg);
        // TextUtils.isEmpty treats null and "" alike, so both hide the subtitle. The else branch
        // sets text but never makes the view visible again, so a row hidden on an earlier resume
        // keeps its subtitle hidden.
        if (TextUtils.isEmpty(subtitle)) {
            txtMsg.setVisibility(View.GONE);
        }
        else {
            txtMsg.setText(subtitle);
        }
        ImageView imgIcon = (ImageView) layout.findViewById(R.id.img_icon);
        imgIcon.setImageResource(imgResId);
        layout.setOnClickListener(onClickListener);

        return layout;
    }

    /**
     * Runs once all counted replies are in, or directly from onResume when nothing was counted. It
     * reads the managers and packet caches, never the reply payloads.
     */
    public final void refreshCardAndFeeViews() {
        // The not-received row needs both the feature flag and a loaded profile. If the flag is on
        // but the profile is not loaded yet, the row is hidden.
        boolean bCardNotReceivedVisible = userDataManager.isFeatureOffered("Card.ReportNotReceived");
        if (bCardNotReceivedVisible) {
            bCardNotReceivedVisible = userDataManager.profileLoaded;
        }
        findViewById(R.id.layout_card_not_received).setVisibility(bCardNotReceivedVisible ? View.VISIBLE : View.GONE);

        boolean activateCardVisible = userDataManager.isActivateCardBlocked();
        // The activate card row is hidden here whatever isActivateCardBlocked returned.
        findViewById(R.id.layout_activate_card_layout).setVisibility(View.GONE);

        if (userDataManager.isFeatureOffered("Card.VirtualCard")) {
            final View virtualCardLayout = findViewById(R.id.layout_temp_card_info);
            virtualCardLayout.setVisibility(View.VISIBLE);
            ei.H("virtualCard.state.linkShown", null);
            // A new listener replaces the old one on each refresh, so repeated refreshes never
            // stack several requests on one tap.
            virtualCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ei.H("virtualCard.action.linkTap", null);
                    showProgressDialog(R.string.dialog_loading_msg);

                    // The manager is looked up again at tap time instead of reusing the one from
                    // onCreate. If it is null, no request goes out, and the progress dialog is
                    // dismissed.
                    cardAccountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
                    AccountDataManager accountDataManager = cardAccountDataManager;
                    if (accountDataManager != null) {
                        String accountID = userDataManager.getPrimaryAccountId();
                        // 129 and 130 are the reply codes for this request. onServiceEvent reads
                        // them as the success and failure statuses under event 40.
                        accountDataManager.request(SettingsHomeActivity.this,
                                new GetVirtualCardPacket(accountDataManager.sessionManager, accountID),
                                129, 130);
                    }
                    else {
                        dismissProgressDialog();
                    }
                }
            });
        }

        if (userDataManager.isFeatureOffered("Membership.Monthly")) {
            MonthFeeResponse careInfo = GetMonthlyFeePacket.cache.get();
            String careInfoText;
            // No cached response, or a response without a fee amount, falls back to the
            // placeholder text. A prior status 52 failure switches it to the error text.
            if (careInfo == null || careInfo.FeeAmount == null) {
                if (monthlyFeeOk) {
                    careInfoText = getString(R.string.settings_option_monthly_no_fee_yet);
                }
                else {
                    careInfoText = getString(R.string.settings_option_monthly_fee_error);
                }
            }
            else {
                // The fee passes through intValue, so the formatted text always gets a whole
                // number.
                careInfoText = getString(R.string.settings_option_monthly_fee,
                        careInfo.FeeAmount.intValue());
            }
            TextView txtMsg = (TextView)monthlyFeeView.findViewById(R.id.txt_button_msg);
            txtMsg.setText(careInfoText);
        }
    }

    /**
     * Called from onResume with whatever is cached and again when the forms reply arrives. A null
     * or empty list hides both the row and its separator.
     */
    public final void showForms(final ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> forms) {
        if (forms != null && !forms.isEmpty()) {
            addSettingsOption(R.id.layout_forms, R.string.forms_title, R.string.forms_subtitle, R.drawable.ic_settings_forms, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SettingsHomeActivity.this, SettingsFormListActivity.class);
                    // The click handler captures the list given at the time of the call, so a
                    // later showForms call has to rebuild the listener to pass newer data.
                    i.putExtra("intent_extra_form_data", forms);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            findViewById(R.id.layout_forms).setVisibility(View.VISIBLE);
            findViewById(R.id.separator_forms).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.separator_forms).setVisibility(View.GONE);
            findViewById(R.id.layout_forms).setVisibility(View.GONE);
        }
    }

    /**
     * Puts the panel back to its collapsed state, with card details hidden and the tap link shown.
     * Tapping the link fetches the details again.
     */
    public final void showTempCardLink() {
        View view = findViewById(R.id.view_temp_card);
        view.setVisibility(View.GONE);
        view = findViewById(R.id.layout_temp_card_link);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onServiceEvent(final int event, final int status, final Object payload) {
        // Every branch touches views or dialogs, so the whole dispatch is posted to the UI thread
        // whatever thread raised the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // account requests: ACH info, monthly fee and virtual card
                if (event == 40) {
                    // Lowers the count first, then fills the account and routing fields from the
                    // ACH cache. A null cache leaves the fields as they were.
                    if (status == 2) {
                        finishPendingRequest(SettingsHomeActivity.this);

                        AchInformationFields achInfo = GetAchInfoByAccountPacket.cache.get();
                        if (achInfo != null) {
                            accountNumberView.setText(LptUtil.formatNumber(achInfo.AccountNumber));
                            routingNumberView.setText(LptUtil.formatNumber(achInfo.AbaRoutingNumber));
                        }
                    }
                    else if (status == 3) {
                        // A status 3 failure still lowers the count, so the dialog can close once
                        // the other replies arrive.
                        finishPendingRequest(SettingsHomeActivity.this);
                        Resources r = getResources();
                        String errMsg = r.getString(R.string.generic_error_msg);
                        LptUtil.showErrorMessage(SettingsHomeActivity.this, errMsg);
                    }
                    else if (status == 51 || status == 52) {
                        finishPendingRequest(SettingsHomeActivity.this);
                        if (status == 52) {
                            monthlyFeeOk = false;
                            LptNetworkErrorMessage.showMonthlyFeeError(SettingsHomeActivity.this, (GdcResponse)payload, 110200);
                        }
                    }
                    else if (status == 129) {
                        // Virtual card replies were never counted, so they close the dialog
                        // directly instead of going through finishPendingRequest.
                        dismissProgressDialog();
                        GetVirtualCardResponse respVirtualCard = (GetVirtualCardResponse)payload;
                        // The payload is cast to GetVirtualCardResponse without a check, so status
                        // 129 must only ever carry that type.
                        showTempCard(SettingsHomeActivity.this, respVirtualCard.PAN, respVirtualCard.CVV, respVirtualCard.ExpirationDate);
                    }
                    else if (status == 130) {
                        dismissProgressDialog();
                        // Passing nulls makes showTempCard show the not-applicable text in all
                        // three fields.
                        showTempCard(SettingsHomeActivity.this, null, null, null);
                    }
                }
                // account summary
                else if (event == 10) {
                    if (status == 0) {
                        finishPendingRequest(SettingsHomeActivity.this);
                    }
                    else if (status == 1) {
                        // This failure path dismisses the dialog without lowering the count. In
                        // the same pass the count cannot reach zero from the remaining replies, so
                        // refreshCardAndFeeViews does not run for it.
                        dismissProgressDialog();
                        LptNetworkErrorMessage.showBlockingIssueError(SettingsHomeActivity.this, (GdcResponse)payload, 110008);
                    }
                }
                // forms and documents
                else if (event == 201 && status == 212) {
                    // Only the success status 212 from the requestCached call is handled. The
                    // cache is read again here rather than taken from the payload.
                    showForms(GetFormsDocumentsPacket.cache.get());
                }
            }
        });
    }

    /**
     * Launched with CLEAR_TOP and then finish, so this screen leaves the stack once the card
     * activation screen starts.
     */
    public void onActivateCardClicked(final View view) {
        ei.H("account.action.activeCardClicked", null);
        Intent nIntent = new Intent(this, SettingsActivateCard.class);
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not pop to the previous screen. It relaunches the root activity.
        RootActivity.relaunchRoot(this, null);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_home);

        // The account manager is looked up and registered only when the user manager exists.
        // Otherwise neither is a listener, and onDestroy skips both.
        userDataManager = CoreServices.getUserDataManager();
        if (userDataManager != null) {
            userDataManager.addListener(this);

            accountDataManager = userDataManager.getPrepaidAccountDataManager();
            if (accountDataManager != null) {
                accountDataManager.addListener(this);
            }
        }

        // The gateway manager is not null-checked here or in onDestroy.
        gatewayApiManager = GatewayAPIManager.getInstance();
        gatewayApiManager.addListener(this);
        // The two number fields live inside the account number row. They are looked up once here
        // for use by the ACH reply.
        View achInfoView = findViewById(R.id.layout_account_number);
        accountNumberView = (TextView) achInfoView.findViewById(R.id.deposit_number_account);
        routingNumberView = (TextView) achInfoView.findViewById(R.id.deposit_number_routing);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (userDataManager != null) {
            // Removes the listeners added in onCreate so the managers stop sending events to a
            // destroyed activity.
            userDataManager.listeners.remove(this);
        }
        if (accountDataManager != null) {
            accountDataManager.listeners.remove(this);
        }

        gatewayApiManager.listeners.remove(this);
    }

    /**
     * Same pattern as onActivateCardClicked: start the target screen and finish this one.
     */
    public void onDidNotReceiveCardClicked(final View view) {
        ei.H("account.action.notReceiveCardClicked", null);
        Intent nIntent = new Intent(this, CardNotReceivedActivity.class);
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nIntent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Collapsing the card panel on pause means the card details are not still showing when the
        // screen is next seen.
        if (userDataManager.isFeatureOffered("Card.VirtualCard")) {
            showTempCardLink();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the session check fails, nothing is built and no request is sent.
        if (!checkSession()) {
            return;
        }

        titleBar.setTitle(R.string.settings);

        findViewById(R.id.layout_activate_card_layout).setVisibility(View.GONE);

        // Rows are rebuilt on every resume. Each call replaces the row's click listener, so
        // listeners do not pile up.
        addSettingsOption(R.id.layout_personal_info, R.string.title_personal_information, R.string.settings_option_personal_info_subtitle, R.drawable.ic_personalinfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsHomeActivity.this, SettingsPersonalInformationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        addSettingsOption(R.id.layout_security_settings, R.string.settings_option_security_settings, R.string.settings_option_security_settings_subtitle, R.drawable.ic_securitysettings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsHomeActivity.this, SecuritySettingsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // The subtitle lists only the offered actions. Example: with only Card.Activate and
        // Card.ReportLostStolen offered it joins two strings with ", ". With none offered it is
        // empty, and setupOptionRow hides it.
        if (userDataManager.isManageCardOptionVisible()) {
            List<String> manageCardItems = new ArrayList<>();
            if (userDataManager.isFeatureOffered("Card.Activate")) {
                manageCardItems.add(getString(R.string.settings_option_manage_card_subtitle_activate_card));
            }
            if (userDataManager.isFeatureOffered("Card.SetATMPIN")) {
                manageCardItems.add(getString(R.string.settings_option_manage_card_subtitle_atm_pin));
            }
            // The lock card item is added when ei.n returns true for the user data manager, not on
            // a named feature flag.
            if (ei.n(userDataManager)) {
                manageCardItems.add(getString(R.string.settings_option_manage_card_subtitle_lock_card));
            }
            if (userDataManager.isFeatureOffered("Card.ReportLostStolen")) {
                manageCardItems.add(getString(R.string.settings_option_manage_card_subtitle_lost_card));
            }
            if (userDataManager.isFeatureOffered("Card.OrderCustom")) {
                manageCardItems.add(getString(R.string.settings_option_manage_card_subtitle_custom_card));
            }
            String manageCardSubtitle = TextUtils.join(", ", manageCardItems);
            findViewById(R.id.manage_card_wrapper).setVisibility(View.VISIBLE);
            setupOptionRow(R.id.layout_manage_card, R.string.settings_option_manage_card, manageCardSubtitle, R.drawable.ic_card, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SettingsHomeActivity.this, CardManageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        } else {
            findViewById(R.id.manage_card_wrapper).setVisibility(View.GONE);
        }

        if (userDataManager.isFeatureOffered("FamilyAccount")) {
            // The subtitle is chosen from the dependent count at resume time. The click handler
            // checks the count again, so the target screen follows the count at tap time.
            String subtitle = getString((userDataManager.getDependentAccountCount() > 0)
                ? R.string.settings_family_account_manage_accounts
                : R.string.settings_family_account_sign_up);

            findViewById(R.id.family_account_wrapper).setVisibility(View.VISIBLE);
            setupOptionRow(R.id.layout_family_account, R.string.settings_family_account_title, subtitle, R.drawable.ic_family_account, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ei.H("account.action.familyAccountTap", null);
                    if (userDataManager.getDependentAccountCount() > 0) {
                        startActivity(createClearTopIntent(FamilyAccountHomeActivity.class));
                    }
                    else {
                        startActivity(createClearTopIntent(FamilyAccountGetStartedActivity.class));
                    }
                }
            });
        } else {
            findViewById(R.id.family_account_wrapper).setVisibility(View.GONE);
        }

        if (userDataManager.isFeatureOffered("Account.AlertSettings")) {
            addSettingsOption(R.id.layout_notifications, R.string.notifications, R.string.settings_option_alerts_subtitle, R.drawable.ic_notifications, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ei.H("account.action.notificationClicked", null);
                    CoreServices.instance.featureFlowManager.openAlertSettings(SettingsHomeActivity.this, -1);
                }
            });
        } else {
            findViewById(R.id.layout_notifications).setVisibility(View.GONE);
            findViewById(R.id.separator_notifications).setVisibility(View.GONE);
        }

        if(userDataManager.isFeatureOffered("Membership.Waiver")) {
            // Stores the fee waiver row in monthlyFeeView. If Membership.Monthly is also offered,
            // the assignment below overwrites it.
            monthlyFeeView = addSettingsOption(R.id.layout_monthly_fee, R.string.settings_option_fee_waiver, R.string.settings_option_fee_waiver_subtitle, R.drawable.ic_account_feewaiver, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ei.H("account.action.feeWaiverClicked", null);
                    Intent nIntent = new Intent(SettingsHomeActivity.this, FeeWaiverActivity.class);
                    nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nIntent);
                }
            });
        } else {
            findViewById(R.id.monthly_fee_wrapper).setVisibility(View.GONE);
        }

        if(userDataManager.isFeatureOffered("Membership.Monthly")) {
            // The subtitle starts as the loading text. refreshCardAndFeeViews replaces it once the
            // fee request settles.
            monthlyFeeView = addSettingsOption(R.id.layout_monthly_fee_pwyw, R.string.monthly_membership, R.string.dialog_loading_msg, R.drawable.ic_pwyw, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ei.H("account.action.monthlyFeeClicked", null);
                    Intent i = new Intent(SettingsHomeActivity.this, SettingsPWYWActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        } else {
            findViewById(R.id.monthly_fee_pwyw_wrapper).setVisibility(View.GONE);
        }

        // Picks one of two subtitle strings depending on RemoteConfigFeature.isFeatureEnabled(1).
        addSettingsOption(R.id.layout_support, R.string.settings_option_support,
                RemoteConfigFeature.isFeatureEnabled(1)
                        ? R.string.settings_option_support_subtitle
                        : R.string.settings_option_support_subtitle_sans_care,
                R.drawable.ic_support, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ei.H("account.action.supportClicked", null);
                        Intent nIntent = new Intent(SettingsHomeActivity.this, SettingsSupportActivity.class);
                        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nIntent);
                    }
                });

        // The privacy row and its separator are hidden on every resume, whatever the flags say.
        findViewById(R.id.separator_privacy).setVisibility(View.GONE);

        findViewById(R.id.layout_privacy).setVisibility(View.GONE);

        // Shows forms from the cache right away so the row can appear before the network reply.
        // The reply calls showForms again.
        showForms(GetFormsDocumentsPacket.cache.get());

        // The video tutorials row appears only when the Reward.Cashback feature is offered.
        if (userDataManager.isFeatureOffered("Reward.Cashback")) {
            ei.H("video.tutorials.state.shown", null);
            addSettingsOption(R.id.layout_video_tutorials, R.string.settings_option_video_tutorials, R.string.setting_option_video_tutorials_subtitle,
                    R.drawable.ic_settings_video_play, v -> {
                        ei.H("account.action.videosTutorialTap", null);
                        Intent nIntent = new Intent(SettingsHomeActivity.this, SettingsVideoTutorialsActivity.class);
                        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(nIntent);
                    });
        } else {
            findViewById(R.id.layout_video_tutorials).setVisibility(View.GONE);
        }

        // The product support row uses ActionClickListener, built around this activity, instead of
        // an inline listener.
        addSettingsOption(R.id.layout_product_support, R.string.settings_option_product_support, R.string.settings_option_product_support_subtitle, R.drawable.ic_settings_live_chat, new ActionClickListener(SettingsHomeActivity.this));

        // The count is reset before the requests go out, and each increment comes before its
        // request so a fast reply cannot drop the count to zero early. If no request is counted,
        // the dialog is dismissed and the views are redrawn right here.
        showProgressDialog(R.string.dialog_loading_msg);
        pendingRequests = 0;
        // A fresh summary is not requested, and not counted, unless isSummaryStale says it is
        // needed.
        if(userDataManager.isSummaryStale()) {
            ++pendingRequests;
            userDataManager.refreshSummary(this, userDataManager.getPrimaryAccountId(), SummaryType.Partial);
        }

        // The fee load needs both the Membership.Monthly flag and an account manager. If either is
        // missing, no fee request is counted.
        if(userDataManager.isFeatureOffered("Membership.Monthly")) {
            if (accountDataManager != null) {
                ++pendingRequests;
                accountDataManager.loadMonthlyFee(this);
            }
        }

        // The ACH load goes out whenever an account manager exists, so with a manager present the
        // count is at least 1.
        if(accountDataManager != null){
            pendingRequests++;
            accountDataManager.loadAchInfo(this);
        }

        // Nothing was counted, so no reply will lower the count. The dialog has to be closed and
        // the views drawn here, or the dialog would stay open.
        if (pendingRequests == 0) {
            dismissProgressDialog();
            refreshCardAndFeeViews();
        }

        // Starts each resume with the card panel collapsed, matching what onPause leaves.
        if (userDataManager.isFeatureOffered("Card.VirtualCard")) {
            showTempCardLink();
        }

        // This request is not counted in pendingRequests, so the dialog can close before the forms
        // arrive. Its reply updates the row through event 201.
        gatewayApiManager.requestCached(this, new GetFormsDocumentsPacket(), 212,
                213, GetFormsDocumentsPacket.cache);
    }

    @Override
    public Dialog buildDialog(int dialogId) {
        // Only id 4412 builds a dialog here. Any other id returns null.
        switch (dialogId) {
            case 4412: {
                return HoloDialog.createWithButtonRes(this, getString(R.string.settings_option_conversation_service_fail), R.string.ok);
            }
            default:
                return null;
        }
    }
}

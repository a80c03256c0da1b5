/*
 * Builds the manage-card settings screen. Its rows are change ATM PIN, report lost or stolen,
 * custom card, lock card and close account, and each is shown or hidden from feature flags read
 * from the user data manager. onCreate registers the activity as a listener on three managers and,
 * when cash pick-up is offered, asks for the card replacement status. onResume reads the flags and
 * builds the menu. Each server reply arrives in onServiceEvent, keyed by the success or failure
 * code passed with the request, and either rebuilds the menu or opens a dialog or screen. The
 * custom card preview bitmap is dropped in onPause and reloaded in onResume.
 */
package com.aldania.core.activity.settings;

import app.callbacks.ClickRouter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.customcard.CustomCardOptionActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.data.gateway.CheckCardReplaceStatusResponse;
import com.aldania.core.data.gdc.AccountCloseStatusResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptSwitch;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.CheckCardReplaceStatusPacket;
import com.aldania.core.network.card.packets.CustomCardUpgradeEligibilityPacket;
import com.aldania.core.network.gateway.account.GetAccountCloseStatusPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import app.clicks.EmailVerifyClickListener;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import handlers.CardManageClickListener;

/**
 * Holds the flags that buildMenuOptions reads. They are set in onCreate, onResume and the
 * replacement-status reply, so the menu has to be rebuilt after any of them changes.
 */
public class CardManageActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    public UserDataManager userDataManager;
    public AccountDataManager accountDataManager;
    public GatewayAPIManager gatewayApiManager;

    /**
     * These three flags are reread from the user data manager on every onResume.
     * orderCustomEnabled starts true and only turns false once that read says the feature is off.
     */
    public boolean canReportLostStolen = false;
    public boolean atmPinEnabled = false;
    public boolean hasCustomCard = false;
    public boolean orderCustomEnabled = true;
    public AccountFields accountFields = null;

    public boolean showOnDashboard = true;
    /**
     * True when the intent says a report just succeeded or the replacement-status reply says the
     * card is reported. Either case shows the report row even when the lost/stolen feature is off,
     * with the cash-now subtitle.
     */
    public boolean cardReported = false;

    /**
     * Looked up in buildMenuOptions, so both are null until the first build; onPause checks
     * previewImage for that reason.
     */
    public ImageView previewImage;
    public View showcaseLayout;

    /**
     * Taken once in onCreate and null when there are no account fields, which stops every custom
     * card image load.
     */
    public CardFields primaryCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_manage);

        userDataManager = CoreServices.getUserDataManager();
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        // These registrations are removed in onDestroy; replies to requests made with this
        // activity come back through onServiceEvent.
        accountDataManager.addListener(this);
        userDataManager.addListener(this);
        gatewayApiManager = GatewayAPIManager.getInstance();
        gatewayApiManager.addListener(this);

        // May be null; every later read of accountFields checks for that.
        this.accountFields =  userDataManager.getPrepaidAccount2();

        showOnDashboard = CoreServices.getUserState().getShowCustomCardOnDashboard();

        if (this.accountFields != null) {
            primaryCard = this.accountFields.getPrimaryCard();

            // hasCustomCard is set only here, so a card redesigned while this screen stays open is
            // not seen until the activity is created again.
            if (primaryCard != null && primaryCard.ImageType() == CardImageTypeEnum.Custom) {
                hasCustomCard = true;
            }
        }

        // The cash-now screen's "done" reopens this screen on a card just reported.
        cardReported = getIntent().getBooleanExtra("intent_extra_report_lost_stolen_success", false);
        // Runs before the first onResume. If cash pick-up is not offered, no request is sent and
        // cardReported keeps the value from the intent.
        requestCardReplaceStatus();
    }

    /**
     * Scales the image at the given path to a 200 by 110 dp target converted to pixels, then
     * slides the showcase in with grow_from_top. previewImage and showcaseLayout are set by
     * buildMenuOptions, so this must run after it.
     */
    public final void showCustomCardImage(String imagePath) {
        int width = dpToPx(200);
        int height = dpToPx(110);
        Bitmap orgBitmap = LptUtil.getScaledBitmap(CardManageActivity.this, imagePath, width, height);
        previewImage.setImageBitmap(orgBitmap);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_from_top);
        showcaseLayout.startAnimation(animation);
        showcaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The view found by itemId must contain txt_field_name and txt_field text views; both texts
     * come from string resources, and the listener handles taps on the whole row.
     */
    public final void setupMenuItem(int itemId, int txtfieldNameRes, int txtfieldRes, View.OnClickListener listener) {
        View itemView = findViewById(itemId);
        ((TextView) itemView.findViewById(R.id.txt_field_name)).setText(txtfieldNameRes);
        ((TextView) itemView.findViewById(R.id.txt_field)).setText(txtfieldRes);
        itemView.setOnClickListener(listener);
    }

    /**
     * Runs on each onResume and after each replacement-status reply. It resets every row's
     * visibility and listener from the current flags and hides the showcase until an image is
     * shown again.
     */
    public final void buildMenuOptions() {

        this.titleBar.setTitle(R.string.settings_option_manage_card);

        previewImage = findViewById(R.id.custom_card_preview_img);
        showcaseLayout = findViewById(R.id.custom_card_showcase_layout);
        showcaseLayout.setVisibility(View.GONE);

        LptSwitch chkShowOnHome = findViewById(R.id.chk_show_on_home);
        // The old listener is removed before setChecked, so restoring the saved value does not
        // fire it and write the setting back to user state.
        chkShowOnHome.setOnCheckedChangeListener(null);
        chkShowOnHome.setChecked(showOnDashboard);
        chkShowOnHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showOnDashboard = isChecked;
                // The choice is stored in user state at once, so it survives leaving the screen
                // without any save step.
                CoreServices.getUserState().setShowCustomCardOnDashboard(isChecked);
            }
        });

        if (atmPinEnabled) {
            findViewById(R.id.item_change_pin).setVisibility(View.VISIBLE);
            setupMenuItem(R.id.item_change_pin,
                    R.string.settings_option_change_atm_pin,
                    R.string.settings_manage_card_change_atm_pin_subtitle,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // atmPinEnabled is read again at tap time because a later onResume can
                            // change the field. When it is off, dialog 1301 from buildDialog tells
                            // the user the PIN cannot be set.
                            if (atmPinEnabled) {
                                Intent intent = new Intent(CardManageActivity.this, SecuritySettingsATMPinActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            else {
                                showAlertDialog(1301);
                            }
                        }
                    });
        }
        else {
            findViewById(R.id.item_change_pin).setVisibility(View.GONE);
        }

        // Report lost/stolen
        if (canReportLostStolen || cardReported) {
            // Shown when the feature is on or a report is already recorded, so a reported card
            // keeps its row even without the feature.
            findViewById(R.id.item_report_card).setVisibility(View.VISIBLE);

            if (this.accountFields != null && this.accountFields.LastReportLostStolenRecentlyOrdered != null) {
                LptUtil.getDateDiff(this.accountFields.LastReportLostStolenRecentlyOrdered, new Date(), TimeUnit.DAYS);
            }

            // A reported card's row uses CardManageClickListener with 0 and the cash-now subtitle;
            // otherwise taps go to ClickRouter.
            if (cardReported) {
                setupMenuItem(R.id.item_report_card,
                        R.string.settings_report_card_lost,
                        R.string.settings_manage_card_lost_stolen_can_get_cash_now_subtitle,
                        new CardManageClickListener(this, 0));
            }
            else {
                setupMenuItem(R.id.item_report_card,
                        R.string.settings_report_card_lost,
                        R.string.settings_manage_card_lost_stolen_subtitle,
                        new ClickRouter(this));
            }
        }
        else {
            findViewById(R.id.item_report_card).setVisibility(View.GONE);
        }

        // Custom Card
        findViewById(R.id.create_custom_card_layout).setOnClickListener(createCustomCardClickListener);
        // The create and redesign layouts share one listener, so both start the same eligibility
        // check.
        findViewById(R.id.redesign_custom_card_layout).setOnClickListener(createCustomCardClickListener);

        // There are three cases. With the feature off, both custom card areas are hidden. With a
        // custom card, only the manage area shows. Without one, only the create area shows.
        if (this.orderCustomEnabled) {
            if (hasCustomCard) {
                findViewById(R.id.custom_card_manage_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.create_custom_card_layout).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.custom_card_manage_layout).setVisibility(View.GONE);
                findViewById(R.id.create_custom_card_layout).setVisibility(View.VISIBLE);
            }
        }
        else {
            findViewById(R.id.custom_card_manage_layout).setVisibility(View.GONE);
            findViewById(R.id.create_custom_card_layout).setVisibility(View.GONE);
        }

        // Lock card.
        View sep = findViewById(R.id.separator_lock_card);
        View item = findViewById(R.id.item_lock_card);

        // The lock row and its separator are shown or hidden together from the ei.n result, so no
        // separator is left without its row.
        if (ei.n(this.userDataManager)) {
            sep.setVisibility(View.VISIBLE);
            item.setVisibility(View.VISIBLE);

            setupMenuItem(R.id.item_lock_card,
                    R.string.manage_card_option_lock_card_title,
                    R.string.manage_card_option_lock_card_subtitle,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Analytics
                            ei.H("mngCard.action.lockCardTap", null);
                            // Lock card
                            startActivity(createClearTopIntent(CardLockActivity.class));
                        }
                    });
        }
        else {
            sep.setVisibility(View.GONE);
            item.setVisibility(View.GONE);
        }

        // Close account.
        View closeAccountItem = findViewById(R.id.item_close_account);
        // The close account row depends only on the AllowAccountClosure feature.
        if (this.userDataManager.isFeatureOffered("AllowAccountClosure")) {
            closeAccountItem.setVisibility(View.VISIBLE);
            setupMenuItem(R.id.item_close_account,
                    R.string.settings_manage_card_close_account_title,
                    R.string.settings_manage_card_close_account_subtitle,
                    new CardManageClickListener(this, 1));
        }
        else {
            closeAccountItem.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a request only when AllowCashPickUp is offered. The progress dialog it opens is
     * dismissed in onServiceEvent, which receives 59 with a CheckCardReplaceStatusResponse or 60
     * on failure.
     */
    public final void requestCardReplaceStatus() {
        if (this.userDataManager.isFeatureOffered("AllowCashPickUp")) {
            showProgressDialog(R.string.dialog_loading_msg);
            this.userDataManager.request(this,
                    new CheckCardReplaceStatusPacket(
                    this.userDataManager.getPrimaryAccountId()), 59, 60);
        }
    }

    @Override
    public void onServiceEvent(final int serviceId, final int errorResult, final Object data) {
        // Handling touches views, so it runs on the UI thread. The progress dialog is dismissed
        // first for every event, including ones this screen ignores.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // Service 10 carries the replacement-status codes 59/60 and the custom card
                // eligibility codes 40/41 sent from createCustomCardClickListener.
                if (serviceId == 10) {
                    if (errorResult == 59) {
                        CheckCardReplaceStatusResponse response = (CheckCardReplaceStatusResponse) data;
                        cardReported = response.Reported;
                        // The rebuild hides the showcase, so the stored custom image, if there is
                        // one, is shown again right after.
                        buildMenuOptions();
                        if (hasCustomCard && orderCustomEnabled && primaryCard != null) {
                            String imagePath = accountDataManager.getCardImagePath(primaryCard.CardKey());
                            if (!LptUtil.isNullOrEmpty(imagePath)) {
                                showCustomCardImage(imagePath);
                            }
                        }
                    }
                    else if (errorResult == 60) {
                        buildDialog(1904);
                    }
                    else if (errorResult == 40) {
                        // The summary is marked stale before the custom card options screen opens.
                        userDataManager.markSummaryStale();
                        Intent customCardIntent = new Intent(CardManageActivity.this, CustomCardOptionActivity.class);
                        customCardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(customCardIntent);
                    }
                    else if (errorResult == 41) {
                        // The response code picks the message, and any code not listed keeps the
                        // rating-issue text. For example, 30316022 and 30316014 both map to the
                        // no-active-card message.
                        int result = ((GdcResponse) data).Response.Code;
                        int titleStringRes = R.string.settings_report_rating_issue_for_card;
                        switch (result) {
                            case 30316020:
                                titleStringRes = R.string.settings_no_funds_for_card;
                                break;
                            case 30316021:
                                titleStringRes = R.string.settings_card_image_in_process;
                                break;
                            case 30316022:
                                titleStringRes = R.string.settings_no_active_card;
                                break;
                            case 30316023:
                                titleStringRes = R.string.settings_report_no_upgrade_thirty_days_address_change;
                                break;
                            case 30316014:
                                titleStringRes = R.string.settings_no_active_card;
                                break;
                        }
                        final HoloDialog alertDialog = new HoloDialog(CardManageActivity.this);
                        alertDialog.setMessageRes(titleStringRes);
                        alertDialog.setCancelable(false);
                        alertDialog.setIconResource(R.drawable.ic_alert);
                        // Only the no-funds code gets a cancel button plus an add-funds button
                        // that opens the deposit screen; every other code gets the default button.
                        if (((GdcResponse) data).Response.Code == 30316020) {
                            alertDialog.setNegativeButton(R.string.cancel,
                                    LptUtil.getDialogCloseListener(alertDialog));
                            alertDialog.setPositiveButton(R.string.dashboard_money_vault_add_funds,
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                    Intent intent = new Intent(CardManageActivity.this, DepositMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });
                        }
                        else {
                            alertDialog.setDefaultPositiveButton();
                        }
                        alertDialog.show();
                    }
                }
                else if (serviceId == 40 &&  errorResult == 65) {
                    String imagePath = (String) data;

                    showCustomCardImage(imagePath);
                }
                else if (serviceId == 201) {
                    // Reply to the close-status request sent from onActivityResult.
                    if (errorResult == 226) {
                        int closeAccountStatus = ((AccountCloseStatusResponse) data).accountclosurestatus;
                        int titleRes = -1;
                        int messageRes = -1;
                        // Statuses 1, 2 and 3 pick the spend-down, closed and refund-check
                        // dialogs. Any other status leaves messageRes at -1, so no dialog shows.
                        switch (closeAccountStatus) {
                            case 1:
                                titleRes = R.string.settings_manage_card_close_account_spend_down_dialog_title;
                                messageRes = R.string.settings_manage_card_close_account_spend_down_dialog_message;
                                break;
                            case 2:
                                titleRes = R.string.settings_manage_card_close_account_account_closed_dialog_title;
                                messageRes = R.string.settings_manage_card_close_account_account_close_dialog_message;
                                break;
                            case 3:
                                titleRes = R.string.settings_manage_card_close_account_refund_check_dialog_title;
                                messageRes = R.string.settings_manage_card_close_account_refund_check_dialog_message;
                                break;
                        }

                        if (messageRes != -1) {
                            showCloseAccountFinalDialog(titleRes, messageRes);
                        }
                    }
                    else if (errorResult == 227) {
                        buildDialog(1904);
                    }
                }
            }
        });
    }

    /**
     * The title string goes in the first message line, with the message font applied, and the body
     * goes in the second. Because the reply is asynchronous, show is skipped when the activity is
     * finishing or destroyed, since a dialog cannot be attached to it then.
     */
    private void showCloseAccountFinalDialog(int titleRes, int messageRes) {
        final HoloDialog alertDialog = new HoloDialog(this);
        alertDialog.setMessage(alertDialog.getContext().getString(titleRes));
        alertDialog.applyMessageFont(true);
        alertDialog.setMessage2Res(messageRes);
        alertDialog.setCancelable(false);
        alertDialog.setIconResource(R.drawable.ic_warning);
        alertDialog.setPositiveButton(R.string.ok, new EmailVerifyClickListener(this, alertDialog));
        if (!this.isFinishing() && !this.isDestroyed()) {
            alertDialog.show();
        }
    }

    /**
     * Ties the close-account web view started from dialog 1318 to onActivityResult.
     */
    private static final int REQUEST_CODE_CLOSE_ACCOUNT = 10010;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The close status is queried whatever resultCode the web view returns, so backing out of
        // the page also triggers the check.
        if (requestCode == REQUEST_CODE_CLOSE_ACCOUNT) {
            showProgressDialog(R.string.dialog_processing_msg);
            gatewayApiManager.request(this,
                    new GetAccountCloseStatusPacket(SessionManager.instance), 226, 227);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance gets a new intent, the status is fetched again, and its 59
        // reply rebuilds the menu.
        this.requestCardReplaceStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onCreate so the managers stop calling back into a
        // destroyed activity.
        userDataManager.listeners.remove(this);
        accountDataManager.listeners.remove(this);
        gatewayApiManager.listeners.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // previewImage is null before the first buildMenuOptions. The bitmap cleared here is
        // reloaded in onResume.
        if (previewImage != null) {
            LptUtil.clearImageViewBitmap(previewImage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags are reread on every resume, then the menu is rebuilt before checking whether
        // the screen should stay open at all.
        this.canReportLostStolen = this.userDataManager.isFeatureOffered("Card.ReportLostStolen");
        this.atmPinEnabled = this.userDataManager.isFeatureOffered("Card.SetATMPIN");
        this.orderCustomEnabled = this.userDataManager.isFeatureOffered("Card.OrderCustom");
        this.userDataManager.isActivateCardBlocked();
        this.buildMenuOptions();
        // When the manage-card option is no longer visible, the activity finishes instead of
        // loading images.
        if (!this.userDataManager.isManageCardOptionVisible()) {
            this.finish();
        }
        else {
            if (hasCustomCard && this.orderCustomEnabled) {
                if (primaryCard != null) {
                    String globalPath = accountDataManager.getCardImagePath(primaryCard.CardKey());
                    String imagePath = null;
                    if (!LptUtil.isNullOrEmpty(globalPath)) {
                        imagePath = globalPath;
                    }
                    // With no stored path, getCardImage is asked for the image, and its reply
                    // (service 40, code 65) shows it; otherwise the stored image is shown right
                    // away.
                    if (LptUtil.isNullOrEmpty(imagePath)) {
                        accountDataManager.getCardImage(CardManageActivity.this, primaryCard.CardKey());
                    } else {
                        showCustomCardImage(imagePath);
                    }
                }
            }
        }
    }

    /**
     * Maps dialog ids to dialogs, and an unknown id returns null. 1904 is the generic error used
     * for the failure codes 60 and 227.
     */
    @Override
    public Dialog buildDialog(int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
            case 1317: {
                String dateString = null;
                if (accountFields != null && accountFields.LastReportLostStolenRecentlyOrdered != null) {
                    // Dialog 1317 fills the waiting-period message with the last report-lost date
                    // formatted as MM/dd/yyyy.
                    dateString = LptUtil.formatDate(accountFields.LastReportLostStolenRecentlyOrdered, "MM/dd/yyyy");
                }
                dialog = HoloDialog.createWithMessage(this, getResources().getString(R.string.settings_report_card_waiting_period, dateString));
                break;
            }
            case 1301: {
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.dialog_set_atm_not_allowed), R.string.ok);
                break;
            }
            case 1318: {
                final HoloDialog alertDialog = new HoloDialog(this);
                alertDialog.setMessage(getString(R.string.settings_manage_card_close_account_dialog_title));
                alertDialog.applyMessageFont(true);
                String brand = getString(R.string.brand_name);
                alertDialog.setMessage2(getString(R.string.settings_manage_card_close_account_dialog_subtitle, brand));
                alertDialog.setCancelable(false);
                alertDialog.setIconResource(R.drawable.ic_warning);
                // Opens the close-account web page with startActivityForResult so that
                // onActivityResult can query the close status when it returns; the page is opened
                // with no session required.
                alertDialog.setPositiveButton(R.string.settings_manage_card_close_account_dialog_positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        // Open close account web view
                        Intent intent = new Intent(CardManageActivity.this, CardlessAccessWebViewActivity.class);
                        intent.putExtra("webview_title",
                                getString(R.string.settings_manage_card_close_account_title));
                        intent.putExtra("webview_url",
                                getString(R.string.close_account_white_label_url));
                        intent.putExtra("intent_extra_is_session_required", false);
                        startActivityForResult(intent, REQUEST_CODE_CLOSE_ACCOUNT);
                    }
                });
                alertDialog.setNegativeButton(R.string.cancel, LptUtil.getDialogCloseListener(alertDialog));
                dialog = alertDialog;
                break;
            }
            case 1319: {
                final HoloDialog alertDialog = new HoloDialog(this);
                alertDialog.setIconResource(R.drawable.ic_envelope);
                alertDialog.setMessage(getString(R.string.settings_manage_card_add_email_to_close_account_dialog_message));
                alertDialog.applyMessageFont(true);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.settings_manage_card_add_email_dialog_positive,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                        Intent intent = new Intent(
                                CardManageActivity.this,
                                SettingsPersonalInformationEmailActivity.class);
                        // Marks the email screen as opened from account closure.
                        intent.putExtra("intent_extra_from", "intent_extra_from_account_close");
                        startActivity(intent);
                    }
                });
                alertDialog.setNegativeButton(R.string.cancel, LptUtil.getDialogCloseListener(alertDialog));
                dialog = alertDialog;
                break;
            }
            case 1320: {
                final HoloDialog emailHyperLink = new HoloDialog(this);
                String caller = getString(R.string.tsys_account_report_lost_stolen_support_phone);
                String fullTxt = getString(R.string.tsys_account_report_lost_stolen_hint_msg, caller);
                SpannableString contentWithHyperlink = new SpannableString(fullTxt);
                ClickableForegroundColorSpan foregroundSpan = new ClickableForegroundColorSpan(ContextCompat.getColor(this,
                        R.color.primary_color), new EmailVerifyClickListener(this, caller));
                // The span covers the first occurrence of the phone text, so the formatted message
                // must contain it. For example, if the phone text starts at index 20 and is 12
                // characters long, indexes 20 to 31 become clickable.
                contentWithHyperlink.setSpan(foregroundSpan, fullTxt.indexOf(caller), fullTxt.indexOf(caller) + caller.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                emailHyperLink.setMessage(contentWithHyperlink);
                // LinkMovementMethod lets the message view pass taps on to the clickable span.
                emailHyperLink.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                emailHyperLink.setPositiveButton(R.string.ok, LptUtil.getDialogCloseListener(emailHyperLink));
                emailHyperLink.setIconResource(R.drawable.ic_alert);
                dialog = emailHyperLink;
                break;
            }
            case 1904: {
                dialog = HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
                break;
            }
        }
        return dialog;
    }

    /**
     * Taps on create or redesign send an eligibility request with success code 40 and failure code
     * 41, both handled in onServiceEvent under service 10.
     */
    public final View.OnClickListener createCustomCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            userDataManager.request(CardManageActivity.this, new CustomCardUpgradeEligibilityPacket(userDataManager.session), 40, 41);
            showProgressDialog(R.string.dialog_loading_msg);
        }
    };
}

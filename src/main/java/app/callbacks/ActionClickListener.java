/*
 * Dispatches view clicks for many unrelated screens through one View.OnClickListener. Each
 * constructor stores its argument as the target and fixes an action id from 0 to 27, and onClick
 * switches on that id, casts the target back to its type and runs that screen's action. Some
 * actions only pass the target to a static helper or call one method on it. Others read the
 * target's fields to check input, send network requests, open screens, show popups or dismiss
 * dialogs. Both fields are final, so one listener always runs the same action on the same object.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;
import com.braze.ui.inappmessage.factories.DefaultInAppMessageModalViewFactory;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.conversationsdk.base.ConversationSDKProvider;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.daa.PrepaidUpgradeSuccessActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.deposit.vault.VaultUnavailableActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity;
import com.aldania.core.activity.deposit.vault.VerifyTaxWithholdingActivity.DialPhoneSpan;
import com.aldania.core.activity.login.ForgetEmailPasswordSelectionActivity;
import com.aldania.core.activity.login.LoginChangeMobileActivity;
import com.aldania.core.activity.login.LoginIdentifyVerifyCodeActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.settings.CardCashNowActivity;
import com.aldania.core.activity.settings.CardlessAccessWebViewActivity;
import com.aldania.core.activity.settings.ReorderLostCardActivity;
import com.aldania.core.activity.settings.SettingsGetHelpActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.activity.uberloyalty.InterstitialBackupBalanceActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.conversation.ConversationEventImpl;
import com.aldania.core.conversation.ConversationNetworkImpl;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.IneligibilityReasonKeyEnum;
import com.aldania.core.data.gdc.enums.OverdraftPlanStatusEnum;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.extension.view.InputTextView;
import com.aldania.core.fragment.DashboardButtonsFragment;
import com.aldania.core.fragment.TransactionListFragment;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.AccountAgreementPostPacket;
import com.aldania.core.network.gateway.account.UpgradeAcceptPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.chat.BaseConversationFragment;
import app.conversation.ui2.CancelDialog2;
import reporting.ConversationEvents;
import conversation.chatlist.ChatListFragment;
import app.media.PermissionRequester;
import taxwithholding.TaxPopupButtonListener;
import taxwithholding.TaxPopupDismissListener;
import taxwithholding.TaxPopupIconHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One click listener shared by many screens; the action id chosen by the constructor
 * decides which click action runs on the target.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the click action, set by the constructor that was used.
     */
    public final int actionId;
    /**
     * The object the click action works on.
     */
    public final Object target;

    /**
     * Every constructor stores its argument unchanged and sets the id whose switch branch casts
     * back to that same type, so the id and the target's type always match; a null argument is
     * stored as is.
     */
    public ActionClickListener(DefaultInAppMessageViewWrapper target) {
        this.actionId = 0;
        this.target = target;
    }

    public ActionClickListener(DefaultInAppMessageModalViewFactory target) {
        this.actionId = 1;
        this.target = target;
    }

    public ActionClickListener(MessageHolders.DefaultFooterMessageViewHolder.FooterClickTarget target) {
        this.actionId = 2;
        this.target = target;
    }

    public ActionClickListener(MessageHolders.DefaultIncomingImageMessageViewHolder.ImageClickTarget target) {
        this.actionId = 3;
        this.target = target;
    }

    public ActionClickListener(MessageHolders.DefaultTypingMessageViewHolder.TypingClickTarget target) {
        this.actionId = 4;
        this.target = target;
    }

    public ActionClickListener(PrepaidUpgradeActivity target) {
        this.actionId = 5;
        this.target = target;
    }

    public ActionClickListener(PrepaidUpgradeSuccessActivity target) {
        this.actionId = 6;
        this.target = target;
    }

    public ActionClickListener(DashBoardTransactionListActivity target) {
        this.actionId = 7;
        this.target = target;
    }

    public ActionClickListener(DepositBarcodeActivity target) {
        this.actionId = 8;
        this.target = target;
    }

    public ActionClickListener(VaultUnavailableActivity target) {
        this.actionId = 9;
        this.target = target;
    }

    public ActionClickListener(ForgetEmailPasswordSelectionActivity target) {
        this.actionId = 10;
        this.target = target;
    }

    public ActionClickListener(LoginChangeMobileActivity target) {
        this.actionId = 11;
        this.target = target;
    }

    public ActionClickListener(OverdraftOptInSuccessActivity target) {
        this.actionId = 12;
        this.target = target;
    }

    public ActionClickListener(OverdraftOptOutSuccessActivity target) {
        this.actionId = 13;
        this.target = target;
    }

    public ActionClickListener(PopupWindow target) {
        this.actionId = 14;
        this.target = target;
    }

    public ActionClickListener(CardCashNowActivity target) {
        this.actionId = 15;
        this.target = target;
    }

    public ActionClickListener(ReorderLostCardActivity target) {
        this.actionId = 16;
        this.target = target;
    }

    public ActionClickListener(SettingsGetHelpActivity target) {
        this.actionId = 17;
        this.target = target;
    }

    public ActionClickListener(SettingsHomeActivity target) {
        this.actionId = 18;
        this.target = target;
    }

    public ActionClickListener(InterstitialBackupBalanceActivity target) {
        this.actionId = 19;
        this.target = target;
    }

    public ActionClickListener(WebViewActivity target) {
        this.actionId = 20;
        this.target = target;
    }

    public ActionClickListener(GDVerticalButtonBaseDialog target) {
        this.actionId = 21;
        this.target = target;
    }

    public ActionClickListener(InputTextView target) {
        this.actionId = 22;
        this.target = target;
    }

    public ActionClickListener(DashboardButtonsFragment target) {
        this.actionId = 23;
        this.target = target;
    }

    public ActionClickListener(TransactionListFragment.TransactionListAdapter target) {
        this.actionId = 24;
        this.target = target;
    }

    public ActionClickListener(BaseConversationFragment target) {
        this.actionId = 25;
        this.target = target;
    }

    public ActionClickListener(ChatListFragment target) {
        this.actionId = 26;
        this.target = target;
    }

    public ActionClickListener(CancelDialog2 target) {
        this.actionId = 27;
        this.target = target;
    }


    /**
     * Runs the one action chosen at construction; the clicked view bv is passed on only by ids 0
     * to 4 and 16, and every other branch ignores it.
     */
    @Override
    public void onClick(View bv) {
        // Only id 23 can leave through return instead of break; every case ends in break or
        // return, so no branch falls through into the next.
        switch (actionId) {
            // Ids 0 to 4 hand the target and the clicked view to static click helpers of the
            // in-app message classes and the chat message holders.
            case 0: DefaultInAppMessageViewWrapper.createClickListener$lambda_2((DefaultInAppMessageViewWrapper)target, bv); break;
            case 1: DefaultInAppMessageModalViewFactory.createInAppMessageView$lambda_1((DefaultInAppMessageModalViewFactory)target, bv); break;
            case 2: MessageHolders.DefaultFooterMessageViewHolder.handleClick((MessageHolders.DefaultFooterMessageViewHolder.FooterClickTarget)target, bv); break;
            case 3: MessageHolders.DefaultIncomingImageMessageViewHolder.handleClick((MessageHolders.DefaultIncomingImageMessageViewHolder.ImageClickTarget)target, bv); break;
            case 4: MessageHolders.DefaultTypingMessageViewHolder.handleClick((MessageHolders.DefaultTypingMessageViewHolder.TypingClickTarget)target, bv); break;
            // Id 5 checks the agreement boxes before sending. If the eca agreement was not
            // accepted earlier and neither box is checked, alert 55003 is shown. If it was not
            // accepted and only the eca box is checked, alert 55001 is shown. If it was accepted
            // earlier but its box is unchecked, alert 55002 is shown.
            case 5: {
                PrepaidUpgradeActivity target = (PrepaidUpgradeActivity)(this.target);
                // canSend stays true only when none of the three alerts was shown; for example,
                // ecaAccepted false and daaChecked true pass all three checks, so the request is
                // sent.
                boolean canSend = true;
                if (!target.ecaAccepted && !(target.daaChecked || target.ecaChecked)) {
                    target.showAlertDialog(55003);
                    canSend = false;
                }
                else if (!target.ecaAccepted && !target.daaChecked) {
                    target.showAlertDialog(55001);
                    canSend = false;
                }
                else if (target.ecaAccepted && !target.ecaChecked) {
                    target.showAlertDialog(55002);
                    canSend = false;
                }

                if (canSend) {
                    // The progress dialog is shown before either request is sent; nothing in this
                    // listener hides it again.
                    target.showProgressDialog(R.string.dialog_processing_msg);
                    GDArray<AccountAgreementFields> agreements = new GDArray<>();
                    // A checked daa box posts one accepted eSign agreement for the session's
                    // account, passing 113, 114 and AccountAgreementGetPacket.cache to
                    // sendRequest.
                    if (target.daaChecked) {
                        agreements.add(new AccountAgreementFields(AgreementStateEnum.Accepted, AgreementTypeEnum.eSign));
                        target.accountDataManager.sendRequest(target, new AccountAgreementPostPacket(target.accountDataManager.session,
                                target.accountDataManager.accountId, agreements), 113, 114,
                                AccountAgreementGetPacket.cache);
                    } else {
                        // Reached only when the daa box is unchecked, which after the checks above
                        // means the eca agreement was accepted earlier and its box is checked; the
                        // upgrade-accept request goes through the gateway manager with 222 and
                        // 223.
                        target.gatewayApiManager.sendRequest(target, new UpgradeAcceptPacket(), 222, 223);
                    }
                }
            }
            break;
            case 6: {
                // Ids 6 and 9 return to the dashboard through a clear-top intent built by the
                // target; unlike ids 12 and 13, they do not also finish the current screen.
                PrepaidUpgradeSuccessActivity activity = (PrepaidUpgradeSuccessActivity) target;
                activity.startActivity(activity.createClearTopIntent(DashboardActivity.class));
            }
            break;
            case 7: {
                TransactionListFragment fragment = ((DashBoardTransactionListActivity) target).transactionListFragment;
                // The background is dimmed to half opacity before the popup is shown. Gravity.BOTTOM
                // puts the popup at the bottom of the fragment's view with no offset.
                PopupWindowUtils.setBackgroundAlpha(0.5F, fragment.requireActivity());
                fragment.popupWindow.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
            }
            break;
            case 8: {
                DepositBarcodeActivity activity = (DepositBarcodeActivity) target;
                ei.H("deposit.action.eCashOpenMapTap", null);
                // A null or empty store address does nothing beyond the call above; no error is
                // shown in that case.
                if (!LptUtil.isNullOrEmpty(activity.storeAddress)) {
                    // A geo URI with 0,0 and a q parameter asks the maps app to search for the
                    // query text instead of showing fixed coordinates; the address is appended as
                    // it is.
                    Uri uri = Uri.parse("geo:0,0?q=" + activity.storeAddress);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    // Setting the package limits the intent to that one maps app, so when it is
                    // missing, startActivity throws and the catch below shows an error instead of
                    // the app crashing.
                    intent.setPackage("com.google.android.apps.maps");
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        LptUtil.showActivityNotFoundError(intent, activity, R.string.generic_error_user_need_browser);
                    }
                }
            }
            break;
            case 9: {
                VaultUnavailableActivity activity = (VaultUnavailableActivity) target;
                activity.startActivity(activity.createClearTopIntent(DashboardActivity.class));
            }
            break;

            case 10: {
                // Ids 10 and 20 just finish the target screen, returning to whatever is below it
                // in the back stack.
                Activity activity = (ForgetEmailPasswordSelectionActivity) target;
                activity.finish();
            }
            break;
            case 11: {
                LoginChangeMobileActivity activity = (LoginChangeMobileActivity) target;
                // The number is sent without phone formatting, and the verify type marks this as a
                // phone change. The quick balance flag is copied from this screen's own intent, or
                // from the stored setting when that extra is absent.
                Intent intent = new Intent(activity, LoginIdentifyVerifyCodeActivity.class);
                intent.putExtra("intent_extra_login_mobile_number",
                        LptUtil.stripPhoneFormatting(activity.mobileNumberInput.getText().toString()));
                intent.putExtra("intent_extra_login_has_login", activity.hasLogin);
                intent.putExtra("intent_extra_login_verify_type", "changePhone");
                intent.putExtra("intent_extra_login_update_summary", activity.updateSummary);
                intent.putExtra("enable_quick_balance",
                        activity.getIntent().getBooleanExtra("enable_quick_balance", CoreServices.getSettings().getQuickBalance()));
                // Started for a result with request code 1, so the outcome comes back to this
                // activity's onActivityResult.
                activity.startActivityForResult(intent, 1);
            }
            break;
            case 12: {
                // Ids 12 and 13 go to the dashboard and also finish the success screen, so it is
                // removed from the back stack.
                OverdraftOptInSuccessActivity activity = (OverdraftOptInSuccessActivity) target;
                activity.startActivity(activity.createClearTopIntent(DashboardActivity.class));
                activity.finish();
            }
            break;
            case 13: {
                OverdraftOptOutSuccessActivity activity = (OverdraftOptOutSuccessActivity) target;
                activity.startActivity(activity.createClearTopIntent(DashboardActivity.class));
                activity.finish();
            }
            break;
            // Id 14 dismisses the popup window the listener was built with.
            case 14: ((PopupWindow)target).dismiss(); break;

            case 15: {
                CardCashNowActivity activity = (CardCashNowActivity) target;
                // Without a card id, alert 1319 is shown and no screen opens. With one, the
                // cardless access web view opens with its title and URL taken from string
                // resources and the extra saying no session is required.
                if (LptUtil.isNullOrEmpty(activity.cardManager.cardId)) {
                    activity.showAlertDialog(1319);
                } else {
                    Intent intent = new Intent(activity, CardlessAccessWebViewActivity.class);
                    intent.putExtra("webview_title", activity.getString(R.string.card_lost_stolen_get_cash_now_title));
                    intent.putExtra("webview_url", activity.getString(R.string.lost_stolen_get_cash_white_label_url));
                    intent.putExtra("intent_extra_is_session_required", false);
                    activity.startActivity(intent);
                }
            }
            break;
            // Ids 16, 19 and 25 delegate straight to one method on the target; only id 16 passes
            // the clicked view along.
            case 16: ((ReorderLostCardActivity)target).onStandardReorder(bv); break;
            case 17: {
                SettingsGetHelpActivity activity = (SettingsGetHelpActivity) target;
                // When the named feature flag is on, the conversation SDK gets the network and
                // event classes and the theme, font and event asset paths. The floating view is
                // then enabled for the whole application, and the conversation service starts with
                // this activity's fragment manager. When the flag is off, alert 4412 is shown
                // instead.
                if (activity.getUserDataManager().isFeatureEnabled("TwilioChat")) {
                    ConversationSDKProvider.inject(activity, ConversationNetworkImpl.class, ConversationEventImpl.class,
                            "/assets/conversation/conversationTheme.json",
                            ConversationSDKProvider.getDefaultFontPath(),
                            "/assets/conversation/conversationEvent.json");
                    ConversationSDKProvider.enableGlobalFloatingView(activity.getApplication());
                    ConversationSDKProvider.startConversationService(true, activity.getSupportFragmentManager());
                } else {
                    activity.showAlertDialog(4412);
                }
            }
            break;
            case 18: {
                SettingsHomeActivity activity = (SettingsHomeActivity) target;
                ei.H("account.action.productSupportTap", null);
                // Same three SDK calls in the same order as id 17, except that the ei call above
                // runs on every tap before the flag is checked, and the data manager is read as a
                // field.
                if (activity.userDataManager.isFeatureEnabled("TwilioChat")) {
                    ConversationSDKProvider.inject(activity, ConversationNetworkImpl.class, ConversationEventImpl.class,
                            "/assets/conversation/conversationTheme.json",
                            ConversationSDKProvider.getDefaultFontPath(),
                            "/assets/conversation/conversationEvent.json");
                    ConversationSDKProvider.enableGlobalFloatingView(activity.getApplication());
                    ConversationSDKProvider.startConversationService(true, activity.getSupportFragmentManager());
                } else {
                    activity.showAlertDialog(4412);
                }
            }
            break;
            case 19: ((InterstitialBackupBalanceActivity)target).submitSubscription(); break;

            case 20: {
                Activity activity = (WebViewActivity) target;
                activity.finish();
            }
            break;
            case 21: {
                // Id 21 dismisses the dialog the listener was built with.
                Dialog dialog = (GDVerticalButtonBaseDialog) target;
                dialog.dismiss();
            }
            break;
            case 22: {
                // Id 22 does nothing when the input view has no right icon listener; when one is
                // set, it must be a TaxPopupIconHolder, or the cast throws ClassCastException.
                InputTextView.OnRightIconClickListener listener = ((InputTextView) target).rightIconClickListener;
                if (listener != null) {
                    VerifyTaxWithholdingActivity activity = ((TaxPopupIconHolder) listener).activity;
                    // Build the customer support popup on first use
                    if (activity.supportPopup == null) {
                        activity.getRootLayout();
                        // The layout is inflated without a parent, so the size comes from the
                        // PopupWindow constructor below.
                        View popupView = LayoutInflater.from(activity)
                                .inflate(R.layout.item_popup_w9_customer_support_tips, null);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the full
                        // width and is as tall as its content; true makes it focusable.
                        PopupWindow window = new PopupWindow(popupView, -1, -2, true);
                        window.setAnimationStyle(R.style.pop_from_bottom);
                        window.setBackgroundDrawable(new ColorDrawable(80000000));
                        window.setFocusable(true);
                        window.setOutsideTouchable(false);
                        // Storing the window on the activity makes later taps skip this block and
                        // reuse the same popup, its listeners and its text.
                        activity.supportPopup = window;
                        View contentView = window.getContentView();
                        // The dismiss listener gets the activity, so the work done on dismissal
                        // happens there and not in this listener.
                        activity.supportPopup.setOnDismissListener(new TaxPopupDismissListener(activity));
                        TextView titleView = (TextView) contentView.findViewById(R.id.tv_customer_support_title);
                        String phoneNumber = activity.getString(R.string.customer_service_phone_number);
                        String message = activity.getString(R.string.tax_support_message_one, phoneNumber);
                        // The number's position in the message sets the span range. For a message
                        // "Call 12 now" with the number "12", start is 5 and end is 7, so only the
                        // digits get the colour and the dial span.
                        int start = message.indexOf(phoneNumber);
                        int end = phoneNumber.length() + start;
                        SpannableString spannable = new SpannableString(message);
                        // The colour span and the dial span cover exactly the same range.
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.primary_color)),
                                message.indexOf(phoneNumber), end, 17);
                        spannable.setSpan(new DialPhoneSpan(activity, phoneNumber), message.indexOf(phoneNumber), end,
                                17);
                        titleView.setText(spannable);
                        // A TextView delivers clicks to clickable spans only when it uses
                        // LinkMovementMethod.
                        titleView.setMovementMethod(LinkMovementMethod.getInstance());
                        // The confirm button's listener gets the activity and the value 1.
                        contentView.findViewById(R.id.btn_confirm).setOnClickListener(new TaxPopupButtonListener(activity, 1));
                    }
                    // The background is dimmed on every show, not only when the popup is first
                    // built.
                    PopupWindowUtils.setBackgroundAlpha(0.4F, activity);
                    // Gravity.BOTTOM fits the pop-from-bottom animation.
                    activity.supportPopup.showAtLocation(activity.getRootLayout(), Gravity.BOTTOM, 0, 0);
                }
            }
            break;
            case 23: {
                DashboardButtonsFragment fragment = (DashboardButtonsFragment) target;
                // Id 23 needs the activity, the current account's available balance and an
                // eligibility response with a non-null OptinStatus. With no activity, nothing
                // happens. If any of the other three is missing, the generic error dialog at the
                // end is shown.
                GetOverdraftEligibilityResponse eligibility = fragment.userDataManager.overdraftEligibility;
                Context activity = fragment.getActivity();
                if (activity != null) {
                    BigDecimal balance = null;
                    AccountFields fields = fragment.userDataManager.getCurrentAccount();
                    if (fields != null) {
                        balance = fields.getAvailableBalance();
                    }
                    if (balance != null && eligibility != null) {
                        Boolean optinStatus = eligibility.OptinStatus;
                        if (optinStatus != null) {
                            // BigDecimal.compareTo returns -1, 0 or 1, so <= -1 means a negative
                            // balance. For example, a balance of -5.00 while not opted in shows
                            // dialog 4414, while 0.00 moves on to the next check.
                            if (!optinStatus && balance.compareTo(Money.Zero) <= -1) {
                                fragment.showDialog(4414);
                                return;
                            }
                            // Not opted in, no qualified tier and the Other ineligibility reason
                            // together, with a balance of zero or more, show dialog 4416.
                            if (!eligibility.OptinStatus && eligibility.QualifiedTier == OverdraftTierEnum.NoTier
                                    && eligibility.IneligibilityReasonKey == IneligibilityReasonKeyEnum.Other
                                    && balance.compareTo(Money.Zero) > -1) {
                                fragment.showDialog(4416);
                                return;
                            }
                            // The information screen is the default. Users who are opted in and
                            // either have a current tier or a suspended plan get the protection
                            // screen instead. Both screens receive the eligibility response as an
                            // extra.
                            Intent intent = new Intent(fragment.getActivity(), OverdraftInformationActivity.class);
                            if (eligibility.OptinStatus && (eligibility.CurrentTier != OverdraftTierEnum.NoTier
                                    || OverdraftPlanStatusEnum.Suspended == eligibility.OverdraftPlanStatus)) {
                                intent = new Intent(fragment.getActivity(), OverdraftProtectionActivity.class);
                            }
                            intent.putExtra("intent_extra_overdraft_protection", eligibility);
                            // FLAG_ACTIVITY_CLEAR_TOP: a copy of the target screen
                            // already in the back stack is reused, and the screens above it are
                            // removed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Returning here skips the generic error dialog, which is reached only
                            // when balance, eligibility or OptinStatus is null.
                            fragment.startActivity(intent);
                            return;
                        }
                    }
                    HoloDialog.createWithButtonRes(activity, activity.getString(R.string.generic_error_msg), R.string.ok).show();
                }
            }
            break;
            case 24: {
                // Id 24 asks the fragment that owns the adapter to load more transactions.
                TransactionListFragment fragment = ((TransactionListFragment.TransactionListAdapter) target).fragment;
                fragment.loadMore();
            }
            break;

            case 25: ((BaseConversationFragment)target).onActionClick(); break;
            case 26: {
                ChatListFragment fragment = (ChatListFragment) target;
                // Any open attachment popup is closed first; the permission request then uses
                // request code 102 and passes the fragment to a_2.
                PopupWindow popup = fragment.getAttachmentPopup();
                if (popup != null) {
                    popup.dismiss();
                }
                PermissionRequester.request(fragment, "android.permission.WRITE_EXTERNAL_STORAGE", 102,
                        new androidx.core.view.a_2(fragment));
            }
            break;
            // Handles id 27, the only id with no case label, since the constructors set only ids 0
            // to 27.
            default: {
                CancelDialog2 dialog = (CancelDialog2) target;
                // The event is reported only when both the chat events and the SDK's current event
                // value exist; the dialog is dismissed either way.
                ConversationEvents events = ConversationSDKProviderDelegate.getChatEvents();
                if (events != null) {
                    IConversationEvent value = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
                    if (value != null) {
                        // The map holds one entry, the chat type mapped to the leave-a-message
                        // value, and is reported under the chatHoOp event name.
                        HashMap<String, String> map = new HashMap<>();
                        map.put(events.chatType, events.chatLeaveAMessage);
                        value.reportEvent(events.chatHoOp, map);
                        ConversationLog log = ConversationLog.INSTANCE;
                        log.d("conversationReportTag", events.chatHoOp);
                        // Builds a second log line in which each map entry adds its key, " : ",
                        // its value and " ,"; with the single entry, that gives one "key : value
                        // ," segment.
                        String summary = "";
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            summary = ei.c(summary).append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ,")
                                    .toString();
                        }
                        log.d("conversationReportTag", summary);
                    }
                }
                // The onDismissed callback runs only after dismiss, and only when one is set.
                dialog.dismiss();
                Function0<Unit> onDismissed = dialog.onDismissed;
                if (onDismissed != null) {
                    onDismissed.invoke();
                }
            }
            break;
        }
    }
}

/*
 * Adapts many screens, dialogs and view holders to a single View.OnClickListener. Each constructor
 * stores its owner in target and a fixed number in kind. onClick switches on kind, casts target
 * back to that owner's type and runs the owner's click action. Because both fields are final, a
 * router handles every click for the same owner in the same way. Most branches finish an activity,
 * start another activity with extras, or show a progress dialog and start a request on the owner's
 * manager, while the last two branches drive a confirm dialog and a cancel dialog.
 */
package app.callbacks;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;
import com.braze.ui.inappmessage.views.InAppMessageModalView;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders;
import com.aldania.core.activity.AntiSpoofingActivity;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.daa.UpgradeAgreementActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.deposit.ecash.DepositBarcodeActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLegalActivity;
import com.aldania.core.activity.login.ForgetEmailPasswordSelectionActivity;
import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftOptInSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftOptOutSuccessActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.activity.settings.CardCashNowActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.activity.settings.SettingsContactUsActivity;
import com.aldania.core.activity.settings.SettingsFormDetailActivity;
import com.aldania.core.activity.settings.SettingsGetHelpActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationPhoneActivity;
import com.aldania.core.activity.settings.SettingsReportCard;
import com.aldania.core.activity.uberloyalty.InterstitialBackupBalanceActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.PopupWindowUtils;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.platform.BuildConstants;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.util.NullCheckUtils;

import databinding.DialogBottomChatBinding;

import app.conversation.view.PermissionAndKeyboardListener;
import app.dashboard.listeners.DashboardDialogDismissListener;
import app.conversation.ui2.CancelDialog2;
import app.conversation.ui2.ConfirmDialog;
import app.media.PermissionRequester;
import app.verify.VerifyDialogListener;
import conversation.chatlist.ChatListFragment;
import overlay.OverlayManager;

/** Routes click events to one of several owners; the constructor used sets the kind that picks the handling. */
public final class ClickRouter implements View.OnClickListener {

    /**
     * kind must always match the runtime type of target, because each branch in onClick casts
     * target without a type check, and a mismatched pair would throw ClassCastException. Only the
     * constructors below set the two fields, and each pairs one parameter type with one number.
     */
    public final int kind; public final Object target;
    public ClickRouter(InAppMessageModalView wrapped) { kind = 1; target=wrapped; }
    /**
     * The kind numbers do not follow line order: this overlay constructor takes 22, while the
     * in-app message view wrapper below takes 0.
     */
    public ClickRouter(OverlayManager wrapped) { kind = 22; target=wrapped; }
    public ClickRouter(DefaultInAppMessageViewWrapper wrapped) { kind = 0; target=wrapped; }
    public ClickRouter(MessageHolders.DefaultHeaderMessageViewHolder.ClickTarget wrapped) { kind = 2; target=wrapped; }
    public ClickRouter(MessageHolders.DefaultIncomingTextMessageViewHolder.ClickTarget wrapped) { kind = 3; target=wrapped; }
    public ClickRouter(AntiSpoofingActivity wrapped) { kind = 4; target=wrapped; }
    public ClickRouter(BaseActivity wrapped) { kind = 5; target=wrapped; }
    public ClickRouter(UpgradeAgreementActivity wrapped) { kind = 6; target=wrapped; }
    public ClickRouter(DepositMainActivity wrapped) { kind = 7; target=wrapped; }
    public ClickRouter(DepositBarcodeActivity wrapped) { kind = 8; target=wrapped; }
    public ClickRouter(GARegistrationLegalActivity.MainPageView wrapped) { kind = 9; target=wrapped; }
    public ClickRouter(ForgetEmailPasswordSelectionActivity wrapped) { kind = 10; target=wrapped; }
    public ClickRouter(VerifyIdentifyActivity wrapped) { kind = 11; target=wrapped; }
    public ClickRouter(OverdraftInformationActivity wrapped) { kind = 12; target=wrapped; }
    public ClickRouter(OverdraftOptInSuccessActivity wrapped) { kind = 13; target=wrapped; }
    public ClickRouter(OverdraftOptOutSuccessActivity wrapped) { kind = 14; target=wrapped; }
    public ClickRouter(CardCashNowActivity wrapped) { kind = 15; target=wrapped; }
    public ClickRouter(CardManageActivity wrapped) { kind = 16; target=wrapped; }
    public ClickRouter(SettingsFormDetailActivity wrapped) { kind = 17; target=wrapped; }
    public ClickRouter(SettingsGetHelpActivity wrapped) { kind = 18; target=wrapped; }
    public ClickRouter(SettingsPersonalInformationActivity wrapped) { kind = 19; target=wrapped; }
    public ClickRouter(InterstitialBackupBalanceActivity wrapped) { kind = 20; target=wrapped; }
    public ClickRouter(PopupWindowUtils wrapped) { kind = 21; target=wrapped; }
    public ClickRouter(ChatListFragment wrapped) { kind = 23; target=wrapped; }
    public ClickRouter(ConfirmDialog wrapped) { kind = 24; target=wrapped; }
    /**
     * CancelDialog2 gets 25, which has no case of its own and is handled by the default branch. A
     * new kind added without a matching case would also land there and fail the cast.
     */
    public ClickRouter(CancelDialog2 wrapped) { kind = 25; target=wrapped; }

    @Override
    public final void onClick(View view) {
        // Only the overlay branch and the four delegating message branches pass the clicked view
        // on; every other branch ignores it and acts on its owner alone.
        switch (kind) {
            case 22 -> { {
                OverlayManager unwrapped = (OverlayManager) target;
                // When viewAdapter is null, the click is dropped instead of causing a
                // NullPointerException on attach.
                if (unwrapped.viewAdapter == null) return;
                unwrapped.viewAdapter.attach(view);
            } break; }
            case 0 -> { {
                DefaultInAppMessageViewWrapper unwrapped = (DefaultInAppMessageViewWrapper) target;
                // The branch delegates to a static helper on the owner's class, passing the owner
                // first and the view second, so the real click logic stays in that class; cases 1
                // to 3 follow the same pattern.
                DefaultInAppMessageViewWrapper.createButtonClickListener$lambda_4(unwrapped, view);
            } break; }
            case 1 -> { {
                InAppMessageModalView unwrapped = (InAppMessageModalView) target;
                InAppMessageModalView.resetMessageMargins$lambda_0(unwrapped, view);
            } break; }
            case 2 -> { {
                MessageHolders.DefaultHeaderMessageViewHolder.ClickTarget unwrapped = (MessageHolders.DefaultHeaderMessageViewHolder.ClickTarget) target;
                MessageHolders.DefaultHeaderMessageViewHolder.onHeaderClick(unwrapped, view);
            } break; }
            case 3 -> { {
                MessageHolders.DefaultIncomingTextMessageViewHolder.ClickTarget unwrapped = (MessageHolders.DefaultIncomingTextMessageViewHolder.ClickTarget) target;
                MessageHolders.DefaultIncomingTextMessageViewHolder.onTextClick(unwrapped, view);
            } break; }
            case 4 -> { {
                AntiSpoofingActivity unwrapped = (AntiSpoofingActivity) target;
                unwrapped.finish();
            } break; }
            case 5 -> { {
                BaseActivity unwrapped = (BaseActivity) target;
                // The alert is closed first, then the update is launched with the activity as
                // context, and only after that is the preference written.
                unwrapped.dismissAlertDialog();
                ei.H("app.action.upgradeClicked", ei.t("Button", "PopupUpdate"));
                LptUtil.launchAppUpdate(unwrapped);
    
                // Stores false under loopt_dismissed_update in the loopt_preference file each time
                // this update button is pressed.
                GDPreferenceManager.putBooleanToFile (unwrapped, "loopt_preference", "loopt_dismissed_update", false);
            } break; }
            case 6 -> { {
                UpgradeAgreementActivity unwrapped = (UpgradeAgreementActivity) target;
                unwrapped.finish();
            } break; }
            case 7 -> { {
                DepositMainActivity unwrapped = (DepositMainActivity) target;
                // The loading dialog is shown before the version check starts, and this branch
                // never hides it itself. The check receives the activity, the build number and the
                // bank-transfer upgrade text.
                unwrapped.showProgressDialog(R.string.loading);
                unwrapped.userDataManager.checkClientVersion(unwrapped, BuildConstants.buildNumber, unwrapped.getString(R.string.upgrade_feature_bank_transfer));
            } break; }
            case 8 -> { {
                DepositBarcodeActivity unwrapped = (DepositBarcodeActivity) target;
                ei.H("deposit.action.eCashNewBarcodeTap", null);
                // The clicked view is unused here; the barcode request runs on the activity after
                // the event call above.
                unwrapped.requestBarcode();
            } break; }
            case 9 -> { {
                GARegistrationLegalActivity.MainPageView unwrapped = (GARegistrationLegalActivity.MainPageView) target;
                // MainPageView is not an activity, so it reaches and finishes its host through
                // getActivity().
                unwrapped.getActivity().finish();
            } break; }
            case 10 -> { {
                ForgetEmailPasswordSelectionActivity unwrapped = (ForgetEmailPasswordSelectionActivity) target;
                unwrapped.finish();
            } break; }
            case 11 -> { {
                VerifyIdentifyActivity unwrapped = (VerifyIdentifyActivity) target;
                // A new HoloDialog is built on every click, with the error icon and the title and
                // body read from string resources.
                HoloDialog dialog = new HoloDialog(unwrapped);
                dialog.setIconResource(R.drawable.ic_ach_error);
                dialog.setMessages(unwrapped.getString(R.string.login_dialog_2fa_confirm_title), unwrapped.getString(R.string.login_dialog_2fa_confirm_content));
                // The negative listener gets the activity, the dialog and 2, while the positive
                // listener gets only the dialog and 4; these numbers go to the listener classes
                // unchanged.
                VerifyDialogListener notnowlistener = new VerifyDialogListener(unwrapped, dialog, 2);
                dialog.setNegativeButton(R.string.verify_mobile_not_now, notnowlistener);
                DashboardDialogDismissListener continuelistener = new DashboardDialogDismissListener(dialog, 4);
                dialog.setPositiveButton(R.string.verify_mobile_continue, continuelistener);
                dialog.show();
            } break; }
            case 12 -> { {
                OverdraftInformationActivity unwrapped = (OverdraftInformationActivity) target;
                String url = unwrapped.getString(R.string.overdraft_faq_link);
                // Only one exit URL is listed. The ArrayList reaches the web view activity through
                // the Serializable overload of putExtra, under webview_exit_urls.
                ArrayList<String> exitUrls = new ArrayList<>();
                exitUrls.add(unwrapped.getString(R.string.overdraft_agreement_daa_router));
                Intent intent = new Intent(unwrapped, OverdraftWebViewActivity.class);
                intent.putExtra("webview_title", unwrapped.getString(R.string.overdraft_faqs_title));
                intent.putExtra("webview_exit_urls", exitUrls);
                // Both boolean extras are false for this FAQ page, and the URL and title come from
                // string resources.
                intent.putExtra("webview_redirect_external_browser", false);
                intent.putExtra("webview_url", url);
                intent.putExtra("intent_extra_is_session_required", false);
                unwrapped.startActivity(intent);
            } break; }
            case 13 -> { {
                OverdraftOptInSuccessActivity unwrapped = (OverdraftOptInSuccessActivity) target;
                // The opt-in and opt-out success screens run the same two steps: show the loading
                // dialog, then pass the activity to gatewayApiManager.fetchOverdraftEligibility.
                unwrapped.showProgressDialog(R.string.loading);
                unwrapped.gatewayApiManager.fetchOverdraftEligibility(unwrapped);
            } break; }
            case 14 -> { {
                OverdraftOptOutSuccessActivity unwrapped = (OverdraftOptOutSuccessActivity) target;
                unwrapped.showProgressDialog(R.string.loading);
                unwrapped.gatewayApiManager.fetchOverdraftEligibility(unwrapped);
            } break; }
            case 15 -> { {
                CardCashNowActivity unwrapped = (CardCashNowActivity) target;
                // Starts CardManageActivity with intent_extra_report_lost_stolen_success set to
                // true, then finishes this screen so it is removed from the back stack.
                Intent in = new Intent(unwrapped, CardManageActivity.class);
                in.putExtra("intent_extra_report_lost_stolen_success", true);
                unwrapped.startActivity(in);
                unwrapped.finish();
            } break; }
            case 16 -> { {
                CardManageActivity unwrapped = (CardManageActivity) target;
                // If eligibilityChecked is already true, alert 1320 is shown and nothing is
                // started. Otherwise the report screen starts with FLAG_ACTIVITY_CLEAR_TOP, so an
                // instance already in the task is brought forward and the activities above it are
                // closed.
                if (unwrapped.userDataManager.eligibilityChecked) {
                    unwrapped.showAlertDialog(1320);
                } else {
                    ei.H("lockCard.action.reportLSTap", null);
                    Intent tempintent = new Intent(unwrapped, SettingsReportCard.class);
                    tempintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    unwrapped.startActivity(tempintent);
                }
            } break; }
            case 17 -> { {
                SettingsFormDetailActivity unwrapped = (SettingsFormDetailActivity) target;
                unwrapped.finish();
            } break; }
            case 18 -> { {
                SettingsGetHelpActivity unwrapped = (SettingsGetHelpActivity) target;
                // createClearTopIntent on the help screen builds the intent for
                // SettingsContactUsActivity, and this branch starts it without finishing the help
                // screen.
                unwrapped.startActivity(unwrapped.createClearTopIntent(SettingsContactUsActivity.class));
            } break; }
            case 19 -> { {
                SettingsPersonalInformationActivity unwrapped = (SettingsPersonalInformationActivity) target;
                Intent i = new Intent(unwrapped, SettingsPersonalInformationPhoneActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The phone screen receives the current mobilePhoneString under
                // intent_extra_phone; a null string is stored as a null extra.
                i.putExtra("intent_extra_phone", unwrapped.mobilePhoneString);
                unwrapped.startActivity(i);
            } break; }
            case 20 -> { {
                InterstitialBackupBalanceActivity unwrapped = (InterstitialBackupBalanceActivity) target;
                unwrapped.submitSubscription();
            } break; }
            case 21 -> { {
                PopupWindowUtils unwrapped = (PopupWindowUtils) target;
                // Only the popup is dismissed. popupWindow must already be set, or this line
                // throws NullPointerException.
                unwrapped.popupWindow.dismiss();
            } break; }
            case 23 -> { {
                ChatListFragment unwrapped = (ChatListFragment) target;
                // The attachment popup may be absent, hence the null check. The permission request
                // below runs whether or not a popup was dismissed.
                PopupWindow mPopup = unwrapped.getAttachmentPopup();
                if (mPopup != null)
                    mPopup.dismiss();
                // Ask for storage permission before continuing
                PermissionRequester.request(unwrapped, Manifest.permission.WRITE_EXTERNAL_STORAGE, 101, new PermissionAndKeyboardListener(unwrapped, 0));
            } break; }
            case 24 -> { {
            
                ConfirmDialog unwrapped = (ConfirmDialog) target;
                // With no primaryButtonListener the click does nothing at all, and the dialog also
                // stays open.
                if (unwrapped.primaryButtonListener != null) {
                    // Dismissal happens before the listener runs, so without keepOpenOnPrimary
                    // set the listener gets a dialog that is already closing.
                    if (!unwrapped.keepOpenOnPrimary) {
                        unwrapped.dismiss();
                    }
                    // If the listener were null at this point, the helper is called with the
                    // property name and the branch ends in a throw, so invoke is never reached
                    // with null.
                    if (unwrapped.primaryButtonListener == null) {
                        NullCheckUtils.throwUninitializedProperty("primaryButtonListener");
                        throw null;
                    } else {
                        // The listener is copied to a local before binding is read, so the call
                        // below uses the listener as it was at this point.
                        Function2 primaryButtonListener = unwrapped.primaryButtonListener;
                        DialogBottomChatBinding binding = unwrapped.binding;
                        if (binding != null) {
                            // The listener gets the current text of the input field as a String
                            // plus the dialog itself. binding must still be set, or the click
                            // fails with an uninitialized-property error.
                            primaryButtonListener.invoke(binding.inputLayout.inputView.getInputView().getText().toString(), unwrapped);
                        } else {
                            NullCheckUtils.throwUninitializedProperty("binding");
                            throw null;
                        }
                    }
                }
            } break; }
            default -> { {
                // The dialog is dismissed before cancelAction runs, and a null cancelAction leaves
                // only the dismissal. Any kind without its own case reaches this branch, so target
                // must be a CancelDialog2 here.
                CancelDialog2 unwrapped = (CancelDialog2) target;
                unwrapped.dismiss();
                Function0<Unit> cancelAction = unwrapped.cancelAction;
                if (cancelAction != null) {
                    cancelAction.invoke();
                }
            } break; }
        }
    }
}

/*
 * Routes clicks from many screens through one listener class. Each constructor records a numeric
 * kind with a target object and an argument, and onClick switches on kind, casts both fields back
 * to the types that constructor accepted, and runs that screen's action. Branches 0 to 7 forward
 * the target, argument and clicked view to static handlers on card views, chat adapters and a
 * button. The remaining branches dismiss or cancel dialogs, start activities, or send gateway
 * requests whose responses go to a listener. The fields are final and set once, so an instance
 * always performs the same action, and only the constructors keep kind and types matched.
 */
package app.clicks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.braze.models.cards.BannerImageCard;
import com.braze.models.cards.CaptionedImageCard;
import com.braze.models.cards.ShortNewsCard;
import com.braze.models.cards.TextAnnouncementCard;
import com.braze.ui.inappmessage.views.InAppMessageFullView;
import com.braze.ui.widget.BannerImageCardView;
import com.braze.ui.widget.CaptionedImageCardView;
import com.braze.ui.widget.ShortNewsCardView;
import com.braze.ui.widget.TextAnnouncementCardView;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.conversationsdk.chatuikit.dialogs.DialogsListAdapter;
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter;
import app.conversation.model.ChatMessage;
import com.aldania.conversationsdk.view.CustomButton;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ach.pull.ACHPullDashboardActivity;
import com.aldania.core.activity.ach.pull.ACHPullScheduleConfirmationActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.aldania.core.activity.login.VerifyIdentifyActivity;
import com.aldania.core.activity.overdraft.OverdraftInformationActivity;
import com.aldania.core.activity.overdraft.OverdraftProtectionActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.activity.settings.SettingsVideoTutorialsActivity;
import com.aldania.core.activity.settings.dialog.VideoTutorialDialog;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gateway.ACHPullLinkedAccountsResponse;
import com.aldania.core.data.gateway.GetOverdraftEligibilityResponse;
import com.aldania.core.data.gateway.UpdateOptOutRequest;
import com.aldania.core.extension.DisputeTransactionsUtil;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;
import com.aldania.core.fragment.TransactionListFragment$3;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.account.GetDisputeLinkPacket;
import com.aldania.core.network.gateway.overdraft.OverdraftOptOutPacket;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

import dialogs.ChatDialog;

public final class EmailVerifyClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. The constructors assign 0 to 17, and 17 has no case of its
     * own, so it runs through the default branch.
     */
    public final int kind;
    /**
     * Object the action works on, usually the owning view, adapter or activity. onClick casts it
     * back to the type its constructor took, so kind and this type must stay paired.
     */
    public final Object target;
    /**
     * Second value the action needs, such as a dialog to close, a card, a phone number or an email
     * string. onClick also casts it back according to kind.
     */
    public final Object argument;

    /**
     * Kind 0: onClick passes this view, the captured message view and the clicked view to a static
     * handler on the full-screen message view class.
     */
    public EmailVerifyClickListener(final InAppMessageFullView target, final View argument) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kinds 1 to 4 pair a card view with the card it shows. onClick passes both, plus the clicked
     * view, to a static method on that card view class.
     */
    public EmailVerifyClickListener(final BannerImageCardView target, final BannerImageCard argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }

    public EmailVerifyClickListener(final CaptionedImageCardView target, final CaptionedImageCard argument) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
    }

    public EmailVerifyClickListener(final ShortNewsCardView target, final ShortNewsCard argument) {
        this.kind = 3;
        this.target = target;
        this.argument = argument;
    }

    public EmailVerifyClickListener(final TextAnnouncementCardView target, final TextAnnouncementCard argument) {
        this.kind = 4;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 5 keeps a dialog row holder and its chat dialog for the holder's static click handler.
     */
    public EmailVerifyClickListener(final DialogsListAdapter.DialogViewHolder target, final ChatDialog argument) {
        this.kind = 5;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 6: a messages adapter and the message whose row was clicked, forwarded with the clicked
     * view.
     */
    public EmailVerifyClickListener(final MessagesListAdapter<?> target, final ChatMessage argument) {
        this.kind = 6;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 7 wraps another click listener with the button it belongs to. onClick forwards through
     * CustomButton.dispatchClick and does not call the wrapped listener directly.
     */
    public EmailVerifyClickListener(final View.OnClickListener target, final CustomButton argument) {
        this.kind = 7;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 8: the confirmation screen plus the dialog whose button leads back to the ACH pull
     * dashboard.
     */
    public EmailVerifyClickListener(final ACHPullScheduleConfirmationActivity target, final HoloDialog argument) {
        this.kind = 8;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kinds 9 and 10 both target the dashboard, so the dialog parameter's type selects the
     * overload and therefore the action.
     */
    public EmailVerifyClickListener(final DashboardActivity target, final VideoTutorialDialog argument) {
        this.kind = 9;
        this.target = target;
        this.argument = argument;
    }

    public EmailVerifyClickListener(final DashboardActivity target, final GDVerticalButtonBaseDialog argument) {
        this.kind = 10;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 11: the email string is handed unchanged to the activity's openEmailVerifyCode.
     */
    public EmailVerifyClickListener(final VerifyIdentifyActivity target, final String argument) {
        this.kind = 11;
        this.target = target;
        this.argument = argument;
    }

    public EmailVerifyClickListener(final OverdraftInformationActivity target, final LptButton argument) {
        this.kind = 12;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The popup overload gets kind 14 and the dialog overload gets 13. The number decides the
     * branch, not the order of declaration.
     */
    public EmailVerifyClickListener(final OverdraftProtectionActivity target, final PopupWindow argument) {
        this.kind = 14;
        this.target = target;
        this.argument = argument;
    }

    public EmailVerifyClickListener(final OverdraftProtectionActivity target, final HoloDialog argument) {
        this.kind = 13;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kinds 15 and 16 share a target type. A HoloDialog argument means cancel and confirm, while a
     * String argument is a phone number to dial.
     */
    public EmailVerifyClickListener(final CardManageActivity target, final HoloDialog argument) {
        this.kind = 15;
        this.target = target;
        this.argument = argument;
    }

    public EmailVerifyClickListener(final CardManageActivity target, final String argument) {
        this.kind = 16;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 17 has no explicit case, so onClick handles it in default.
     */
    public EmailVerifyClickListener(final DisputeTransactionsUtil target, final HoloDialog argument) {
        this.kind = 17;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(final View view) {
        // Every branch returns after its action, so no case falls through into another.
        switch (this.kind) {
            default: {
                // Runs for kind 17 and for any kind without a case. Both casts throw
                // ClassCastException if the fields hold other types.
                final DisputeTransactionsUtil util = (DisputeTransactionsUtil)this.target;
                final HoloDialog dialog = (HoloDialog)this.argument;
                // The dialog is closed first, then a progress indicator may be shown, and then the
                // request is sent.
                dialog.dismiss();
                final DisputeTransactionsUtil.ProgressDialogListener progressDialogListener = util.progressListener;
                if (progressDialogListener != null) {
                    // The listener is cast to one specific fragment listener type, so any other
                    // implementation set on the util would throw here.
                    final TransactionListFragment$3 transactionListFragment$3 = (TransactionListFragment$3)progressDialogListener;
                    // getActivity is null when the fragment is detached. In that case no progress
                    // dialog appears, but the request is still sent below.
                    if (transactionListFragment$3.fragment.getActivity() != null) {
                        ((BaseActivity)transactionListFragment$3.fragment.getActivity()).showProgressDialog(R.string.dialog_processing_msg);
                    }
                }
                // The util's listener is registered with the shared gateway manager before the
                // request, so the response has a receiver. 196 and 197 are passed as the request's
                // two codes.
                GatewayAPIManager.getInstance().registerListener(util.serviceListener);
                final DataManager manager = GatewayAPIManager.getInstance();
                final ILptServiceListener serviceListener = util.serviceListener;
                manager.request(serviceListener, new GetDisputeLinkPacket(), 196, 197);
                return;
            }
            case 16: {
                final CardManageActivity activity = (CardManageActivity)this.target;
                final String phoneNumber = (String)this.argument;
                final Intent intent = new Intent("android.intent.action.DIAL");
                // Parentheses, hyphens and spaces are removed before the tel: URI is built, e.g.
                // "(123) 456-7890" becomes "tel:1234567890". Other characters such as "+" or dots
                // remain, and a null number throws NullPointerException.
                intent.setData(Uri.parse("tel:" + phoneNumber.replace("(", "").replace(")", "").replace("-", "").replace(" ", "")));
                // A DIAL intent only opens the dialer and places no call.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                return;
            }
            case 15: {
                final CardManageActivity activity = (CardManageActivity)this.target;
                final HoloDialog holoDialog = (HoloDialog)this.argument;
                // The dialog is cancelled rather than dismissed, and then the confirmation
                // handling runs with the activity.
                holoDialog.cancel();
                LptUtil.handleDialogConfirmation(activity);
                return;
            }
            case 14: {
                final OverdraftProtectionActivity activity = (OverdraftProtectionActivity)this.target;
                final PopupWindow popupWindow = (PopupWindow)this.argument;
                // The popup is closed first, so it is no longer showing when the activity's alert
                // dialog opens.
                popupWindow.dismiss();
                activity.showAlertDialog(4417);
                return;
            }
            case 13: {
                final OverdraftProtectionActivity activity = (OverdraftProtectionActivity)this.target;
                final HoloDialog holoDialog = (HoloDialog)this.argument;
                holoDialog.dismiss();
                activity.showProgressDialog(R.string.dialog_processing_msg);
                final DataManager gatewayApiManager = activity.gatewayApiManager;
                // The activity itself is passed as the listener, so the opt-out response is
                // delivered to it. 210 and 211 are the request's two codes.
                gatewayApiManager.request(activity, new OverdraftOptOutPacket(new UpdateOptOutRequest("11")), 210, 211);
                return;
            }
            case 12: {
                final OverdraftInformationActivity activity = (OverdraftInformationActivity)this.target;
                final LptButton btnTitle = (LptButton)this.argument;
                // The button's current label picks the destination, so the same button leads
                // elsewhere once its text changes.
                final String title = btnTitle.getText().toString();
                // The default destination is the deposit setup instructions. It is replaced only
                // when the label exactly equals the opt-in-to-enable string.
                Intent intent = new Intent(activity, DepositSetupInstructionsActivity.class);
                if (title.equals(activity.getString(R.string.overdraft_information_opt_in_to_enable_btn))) {
                    final String agreementUrl = activity.getString(R.string.overdraft_agreement_url);
                    final ArrayList<String> exitUrls = new ArrayList<>();
                    // The web view gets a single exit URL, read from a resource string.
                    exitUrls.add(activity.getString(R.string.overdraft_agreement_daa_router));
                    intent = new Intent(activity, OverdraftWebViewActivity.class);
                    intent.putExtra("intent_extra_overdraft_is_agreement", true);
                    intent.putExtra("webview_title", activity.getString(R.string.overdraft_protection_agreement_title));
                    intent.putExtra("webview_exit_urls", exitUrls);
                    intent.putExtra("webview_redirect_external_browser", false);
                    intent.putExtra("webview_url", agreementUrl);
                    // The agreement page opens inside the app rather than in an external browser,
                    // and the intent marks no session as required.
                    intent.putExtra("intent_extra_is_session_required", false);
                }
                activity.startActivity(intent);
                return;
            }
            case 11: {
                final VerifyIdentifyActivity activity = (VerifyIdentifyActivity)this.target;
                final String email = (String)this.argument;
                activity.openEmailVerifyCode(email);
                return;
            }
            case 10: {
                final DashboardActivity activity = (DashboardActivity)this.target;
                final GDVerticalButtonBaseDialog gdVerticalButtonBaseDialog = (GDVerticalButtonBaseDialog)this.argument;
                // The not-enrolled counter is set to 2 before navigating, and UserState is looked
                // up from the activity at click time.
                UserState.getCurrentState(activity).setOverDraftNotEnrollCounter(2);
                final GetOverdraftEligibilityResponse eligibilityResponse = activity.userDataManager.overdraftEligibility;
                final Intent intent = new Intent(activity, OverdraftInformationActivity.class);
                intent.putExtra("intent_extra_overdraft_protection", eligibilityResponse);
                // CLEAR_TOP reuses an information screen already on the back stack and finishes
                // the activities above it, so no second copy is stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                gdVerticalButtonBaseDialog.dismiss();
                return;
            }
            case 9: {
                final DashboardActivity activity = (DashboardActivity)this.target;
                final VideoTutorialDialog videoTutorialDialog = (VideoTutorialDialog)this.argument;
                videoTutorialDialog.dismiss();
                ei.H("account.action.videosTutorialTap", null);
                activity.startActivity(new Intent(activity, SettingsVideoTutorialsActivity.class));
                // continueDashboardFlow runs right after startActivity returns, not when the
                // tutorials screen is later closed.
                activity.continueDashboardFlow();
                return;
            }
            case 8: {
                final ACHPullScheduleConfirmationActivity activity = (ACHPullScheduleConfirmationActivity)this.target;
                final HoloDialog holoDialog = (HoloDialog)this.argument;
                // The linked account is attached only when present, so the dashboard may receive
                // the intent with no account extra.
                holoDialog.cancel();
                final Intent intent = new Intent(activity, ACHPullDashboardActivity.class);
                final ACHPullLinkedAccountsResponse.LinkedAccountItem linkedAccount = activity.linkedAccount;
                if (linkedAccount != null) {
                    intent.putExtra("intent_extra_ach_pull_add_account_content_result", linkedAccount);
                }
                activity.startActivity(intent);
                // finish removes the confirmation screen, so pressing back on the dashboard does
                // not return to it.
                activity.finish();
                return;
            }
            case 7: {
                // Branches 7 down to 0 only forward target, argument and clicked view to static
                // handlers, and the work happens there.
                CustomButton.dispatchClick((View.OnClickListener)this.target, (CustomButton)this.argument, view);
                return;
            }
            case 6: {
                MessagesListAdapter.onMessageClick((MessagesListAdapter<?>)this.target, (ChatMessage)this.argument, view);
                return;
            }
            case 5: {
                DialogsListAdapter.DialogViewHolder.onDialogClick((DialogsListAdapter.DialogViewHolder)this.target, (ChatDialog)this.argument, view);
                return;
            }
            case 4: {
                final TextAnnouncementCardView cardView = (TextAnnouncementCardView)this.target;
                final TextAnnouncementCard card = (TextAnnouncementCard)this.argument;
                TextAnnouncementCardView.c(cardView, card, view);
                return;
            }
            case 3: {
                final ShortNewsCardView cardView = (ShortNewsCardView)this.target;
                final ShortNewsCard card = (ShortNewsCard)this.argument;
                ShortNewsCardView.c(cardView, card, view);
                return;
            }
            case 2: {
                final CaptionedImageCardView cardView = (CaptionedImageCardView)this.target;
                final CaptionedImageCard card = (CaptionedImageCard)this.argument;
                CaptionedImageCardView.c(cardView, card, view);
                return;
            }
            case 1: {
                final BannerImageCardView cardView = (BannerImageCardView)this.target;
                final BannerImageCard card = (BannerImageCard)this.argument;
                BannerImageCardView.c(cardView, card, view);
                return;
            }
            case 0: {
                final InAppMessageFullView fullView = (InAppMessageFullView)this.target;
                final View messageView = (View)this.argument;
                // This is the last case, so it ends without a return.
                InAppMessageFullView.resetMessageMargins$lambda_2$lambda_1(fullView, messageView, view);
            }
        }
    }
}

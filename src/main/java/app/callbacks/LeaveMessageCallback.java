/*
 * One class stores three untyped references and acts as several unrelated callbacks, with each
 * constructor deciding which interface method is meaningful. The three fields hold the arguments
 * of whichever constructor ran, and each interface method casts them back to that constructor's
 * types, so calling a method paired with another constructor fails with ClassCastException. The
 * Braze constructor pairs with displayInAppMessage, the scheduler constructor with execute, the
 * remote-config constructor with then, and the callback/dialog/fragment-manager constructor with
 * notifyChanged(Object), which handles the result of sending a leave-message request. The int and
 * four-argument notifyChanged overloads pass this object on to ConversationCallbacks.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.chat.BaseConversationFragment;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.IInAppMessageViewWrapper;
import com.braze.ui.inappmessage.listeners.IWebViewClientStateListener;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.base.PageFragments;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;

import conversation.ConversationCallbacks;

import checks.NullCheckUtils;

import app.conversation.ui2.ConfirmDialog;

import databinding.DialogBottomChatBinding;

import analytics.AnalyticsTracker;

import pages.ConversationPage;

public final class LeaveMessageCallback implements IWebViewClientStateListener, SynchronizationGuard.CriticalSection,
        Continuation, IGenericCallback {
    /**
     * Untyped slots whose meaning depends on which constructor filled them; each method reads them
     * in constructor order.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Slots are the wrapper, the manager and the activity, which displayInAppMessage reads.
     */
    public LeaveMessageCallback(IInAppMessageViewWrapper wrapper, BrazeInAppMessageManager manager, Activity activity) {
        this.first = wrapper;
        this.second = manager;
        this.third = activity;
    }

    /**
     * Slots are the scheduler, the transport context and the event, which execute reads.
     */
    public LeaveMessageCallback(DefaultScheduler scheduler, TransportContext transportContext, EventInternal event) {
        this.first = scheduler;
        this.second = transportContext;
        this.third = event;
    }

    /**
     * Slots are the remote config and two tasks, which then reads together with the task it
     * receives.
     */
    public LeaveMessageCallback(FirebaseRemoteConfig remoteConfig, Task firstTask, Task secondTask) {
        this.first = remoteConfig;
        this.second = firstTask;
        this.third = secondTask;
    }

    /**
     * Slots are an optional outer callback, the dialog to update, and the fragment manager that
     * hosts the success page; notifyChanged(Object) reads them.
     */
    public LeaveMessageCallback(IGenericCallback iGenericCallback, ConfirmDialog confirmDialog, FragmentManager fragmentManager) {
        this.first = iGenericCallback;
        this.second = confirmDialog;
        this.third = fragmentManager;
    }

    /**
     * On success it logs the result, dismisses the dialog and opens the success page. On failure
     * it sends -1 to the outer callback, logs the error code and shows a localized error in the
     * dialog. obj must be a ConversationResponse, and the dialog and response go through
     * checkNotNullParameter before use, while the outer callback may be null.
     */
    @Override // com.aldania.conversationsdk.iface.IGenericCallback
    public final void notifyChanged(Object obj) {
        IGenericCallback iGenericCallback = (IGenericCallback) this.first;
        ConfirmDialog confirmDialog = (ConfirmDialog) this.second;
        FragmentManager fragmentManager = (FragmentManager) this.third;
        ConversationResponse response = (ConversationResponse) obj;
        NullCheckUtils.checkNotNullParameter(confirmDialog, "$chatDialog");
        NullCheckUtils.checkNotNullParameter(response, "it");
        if (response.getResponseIsSuccessful()) {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.instance;
            // A successful send is logged with error code 0.
            analyticsTracker.logResult(true, 0);
            confirmDialog.dismiss();
            // Builds the leave-message success page and hands it to fragmentManager together with
            // the outer callback, which may be null here.
            ConversationPage.DefaultImpls.createFragmentWithDefaults(PageFragments.INSTANCE.createPage(PageFragments.PageType.LEAVE_MESSAGE_SUCCESS_PAGE), fragmentManager, iGenericCallback, null, 4, null);
            // Returning here means the failure handling below runs only for unsuccessful
            // responses.
            return;
        }
        // On failure the outer callback, if there is one, receives -1.
        if (iGenericCallback != null) {
            int defaultValue = BaseConversationFragment.DEFAULT_VALUE;
            iGenericCallback.notifyChanged(-1);
        }
        // A failed send is logged with the response's own error code rather than 0.
        AnalyticsTracker.instance.logResult(false, response.getErrorCode());
        Context applicationContext = ConversationSDKProviderDelegate.getContext();
        // Without an SDK context the message is null, and the next step turns it into an empty
        // string.
        String string = applicationContext != null ? applicationContext.getString(R.string.conversation_leave_message_send_msg_error) : null;
        if (string == null) {
            string = "";
        }
        NullCheckUtils.checkNotNullParameter(string, "error");
        // A dialog whose binding is null is left untouched, so in that case the failure is only
        // reported to analytics.
        if (confirmDialog.binding != null) {
            confirmDialog.binding.errorView.setText(string);
            // Non-empty text shows the error view and empty text hides it, so with no context the
            // view ends up hidden.
            if (!TextUtils.isEmpty(string)) {
                DialogBottomChatBinding dialogBinding = confirmDialog.binding;
                if (dialogBinding != null) {
                    dialogBinding.errorView.setVisibility(View.VISIBLE);
                } else {
                    NullCheckUtils.throwUninitialized("mBinding");
                    throw null;
                }
            } else {
                DialogBottomChatBinding dialogBinding = confirmDialog.binding;
                if (dialogBinding != null) {
                    dialogBinding.errorView.setVisibility(View.GONE);
                } else {
                    NullCheckUtils.throwUninitialized("mBinding");
                    throw null;
                }
            }
        }
    }

    /**
     * Runs the Braze display step with the wrapper, manager and activity stored by the first
     * constructor.
     */
    public void displayInAppMessage() {
        BrazeInAppMessageManager.displayInAppMessage$lambda_7((IInAppMessageViewWrapper) first,
                (BrazeInAppMessageManager) second, (Activity) third);
    }

    /**
     * The critical-section body runs the scheduler step with the slots from the second constructor
     * and returns its result.
     */
    @Override
    public Object execute() {
        return DefaultScheduler.b((DefaultScheduler) first, (TransportContext) second, (EventInternal) third);
    }

    /**
     * Hands this object and the value to ConversationCallbacks.notifyCallback; the slots are not
     * read here.
     */
    @Override
    public void notifyChanged(int value) {
        ConversationCallbacks.notifyCallback(this, value);
    }

    /**
     * Forwards the object and the three flags, along with this object, to
     * ConversationCallbacks.notifyResult.
     */
    @Override
    public void notifyChanged(Object obj, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        ConversationCallbacks.notifyResult(this, obj, firstFlag, secondFlag, thirdFlag);
    }

    /**
     * This continuation step combines the remote config and the two stored tasks with the task
     * that just finished, and returns whatever FirebaseRemoteConfig.g yields.
     */
    @Override
    public Object then(Task task) {
        return FirebaseRemoteConfig.g((FirebaseRemoteConfig) first, (Task) second, (Task) third, task);
    }
}

/*
 * Wraps one target object so that it can be registered as any of many callback interfaces: Tasks
 * listeners and continuations, a Firebase deferred handler and critical section, and several app
 * listeners. Each constructor stores the target with an integer kind that is unique to the
 * target's parameter type. Each callback method casts the target back and forwards the call's
 * arguments to a static helper or to the target itself. Methods shared by two or three targets
 * switch on kind, and their default branch covers the last of those kinds. Calling a method on an
 * adapter built for another target type throws ClassCastException.
 */
package app.dispatch;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.BaseConversationFragment;

import jobs.PendingJob;

import bo.app.m1_2;

import com.flurry.sdk.ei;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.ProgramaticContextualTriggers;
import com.google.firebase.inappmessaging.internal.RateLimitProto;
import com.google.firebase.inappmessaging.internal.RateLimiterClient;
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.internal.firebase.inappmessaging.v1.CampaignProto;
import com.aldania.conversationsdk.holders.CustomOutComingImageViewHolder;
import com.aldania.core.data.gateway.ECashRetailer;
import com.aldania.core.flow.IntentWrapper;
import com.aldania.core.managers.MetricsFirebase;
import com.aldania.core.managers.RecaptchaManager;
import com.twilio.conversations.CancellationToken;
import com.twilio.conversations.Messages;

import chatlist.ConfirmListener;

import ui.ButtonClickListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class CallbackAdapter implements
        OnCompleteListener,
        SynchronizationGuard.CriticalSection,
        Deferred.DeferredHandler,
        Continuation,
        callbacks.ActionCallback,
        callbacks.FilterCallback,
        OnSuccessListener,
        callbacks.MappingCallback,
        ProgramaticContextualTriggers.Listener,
        OnFailureListener,
        SuccessContinuation,
        messages.MessageViewListener,
        IntentWrapper,
        CancellationToken,
        ButtonClickListener {

    // Chosen by the constructor; tells which callback the target belongs to.
    public final int kind;
    /**
     * Never reassigned, and an instance of the constructor's parameter type, which is what lets
     * each method cast it without checking.
     */
    public final Object target;

    /**
     * Each constructor pairs its parameter type with a fixed kind. No switch tests kind 0, because
     * onComplete casts the target to m1_2 directly.
     */
    public CallbackAdapter(m1_2 subscriber) {
        kind = 0;
        target = subscriber;
    }

    public CallbackAdapter(stream.EventEmitter subscriber) {
        kind = 11;
        target = subscriber;
    }

    /**
     * Kind 8 is the case onSuccess tests first, passing the success result with this emitter to
     * InAppMessageStreamManager.G.
     */
    public CallbackAdapter(stream.ResultEmitter subscriber) {
        kind = 8;
        target = subscriber;
    }

    public CallbackAdapter(Uploader subscriber) {
        kind = 1;
        target = subscriber;
    }

    public CallbackAdapter(EventStore subscriber) {
        kind = 2;
        target = subscriber;
    }

    /**
     * A Task target reaches then(Task) only through its default branch, where the stored task and
     * the finished one both go to FirebaseRemoteConfig.h.
     */
    public CallbackAdapter(Task task) {
        kind = 13;
        target = task;
    }

    public CallbackAdapter(CrashlyticsNativeComponentDeferredProxy subscriber) {
        kind = 3;
        target = subscriber;
    }

    public CallbackAdapter(SessionReportingCoordinator subscriber) {
        kind = 4;
        target = subscriber;
    }

    public CallbackAdapter(CountDownLatch latch) {
        kind = 5;
        target = latch;
    }

    public CallbackAdapter(DisplayCallbacksImpl subscriber) {
        kind = 6;
        target = subscriber;
    }

    public CallbackAdapter(InAppMessageStreamManager subscriber) {
        kind = 7;
        target = subscriber;
    }

    /**
     * Kind 10 is the default of apply, so apply treats every kind except 9 as a RateLimiterClient.
     */
    public CallbackAdapter(RateLimiterClient subscriber) {
        kind = 10;
        target = subscriber;
    }

    public CallbackAdapter(RemoteConfigManager subscriber) {
        kind = 12;
        target = subscriber;
    }

    public CallbackAdapter(ConfigFetchHandler.FetchResponse subscriber) {
        kind = 14;
        target = subscriber;
    }

    /**
     * Kind 9 makes apply pass this content and the incoming value, which must be a Boolean, to
     * InAppMessageStreamManager.e.
     */
    public CallbackAdapter(CampaignProto.ThickContent subscriber) {
        kind = 9;
        target = subscriber;
    }

    public CallbackAdapter(CustomOutComingImageViewHolder subscriber) {
        kind = 15;
        target = subscriber;
    }

    public CallbackAdapter(MetricsFirebase subscriber) {
        kind = 18;
        target = subscriber;
    }

    public CallbackAdapter(RecaptchaManager.GetRecaptchaTokenListener subscriber) {
        kind = 19;
        target = subscriber;
    }

    public CallbackAdapter(PendingJob subscriber) {
        kind = 20;
        target = subscriber;
    }

    public CallbackAdapter(BaseConversationFragment subscriber) {
        kind = 21;
        target = subscriber;
    }

    public CallbackAdapter(ArrayList subscriber) {
        kind = 17;
        target = subscriber;
    }

    @Override
    public Object apply(Object value) {
        // Example: built from a ThickContent and given Boolean.TRUE, apply calls e(content, TRUE).
        // Built from a RateLimiterClient, it casts the value to RateLimit instead.
        switch (kind) {
            case 9:
                return InAppMessageStreamManager.e((CampaignProto.ThickContent) target, (Boolean) value);
            default:
                return RateLimiterClient.g((RateLimiterClient) target, (RateLimitProto.RateLimit) value);
        }
    }

    @Override
    public void cancel() {
        // There is no kind check, so only an adapter built from a PendingJob can be cancelled
        // without a ClassCastException.
        Messages.UnsentMessageImpl.a((PendingJob) target);
    }

    @Override
    public void onMessageView(model.MessageItem message, RecyclerView.ViewHolder holder) {
        CustomOutComingImageViewHolder.bindHolder((CustomOutComingImageViewHolder) target, message, holder);
    }

    @Override
    public Object execute() {
        // Serves as a critical section, and the chosen call's return value becomes the section's
        // result. Kind 1 routes to Uploader.i, and kind 2 falls to cleanUp on the store.
        switch (kind) {
            case 1:
                return Uploader.i((Uploader) target);
            default:
                return ((EventStore) target).cleanUp();
        }
    }

    @Override
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) target, provider);
    }

    @Override
    public void onComplete(Task task) {
        // Kind 0 only: the task is forwarded once it finishes, whether it succeeded or failed.
        m1_2.a((m1_2) target, task);
    }

    @Override
    public void onEventTrigger(String event) {
        ProgrammaticContextualTriggerFlowableModule.b((stream.EventEmitter) target, event);
    }

    @Override
    public void run() {
        DisplayCallbacksImpl.e((DisplayCallbacksImpl) target);
    }

    @Override
    public boolean test(Object value) {
        return InAppMessageStreamManager.a((InAppMessageStreamManager) target, (CampaignProto.ThickContent) value);
    }

    @Override
    public Task then(Object value) {
        // SuccessContinuation form, valid for kind 14: it receives the ConfigContainer of a
        // successful task and returns the Task from ConfigFetchHandler.b, which the chain then
        // follows.
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) target, (ConfigContainer) value);
    }

    @Override
    public Object then(Task task) {
        // Continuation form, called with the finished task. Kinds 4 and 5 pick their own helpers,
        // and every other kind casts the target to Task, matching the kind 13 constructor.
        switch (kind) {
            case 4:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) target, task);
            case 5:
                return Utils.c((CountDownLatch) target, task);
            default:
                return FirebaseRemoteConfig.h((Task) target, task);
        }
    }

    @Override
    public void applyExtras(Intent intent) {
        // The unchecked cast fixes no element type. An element that is not an ECashRetailer throws
        // ClassCastException when read, and an empty list throws IndexOutOfBoundsException at
        // get(0).
        ArrayList<ECashRetailer> retailers = (ArrayList<ECashRetailer>) target;
        // All three extras come from the first retailer, so a list of three leaves the second and
        // third unused.
        intent.putExtra("intent_extra_ecash_retailer_key", retailers.get(0).retailerkey);
        intent.putExtra("intent_extra_ecash_retailer_name", retailers.get(0).description);
        intent.putExtra("intent_extra_ecash_retailer_brand", retailers.get(0).brand);
    }

    @Override
    public void onFailure(Exception exception) {
        // Kind 12 goes to RemoteConfigManager.b, and any other kind is treated as the kind 19
        // reCAPTCHA listener.
        switch (kind) {
            case 12:
                RemoteConfigManager.b((RemoteConfigManager) target, exception);
                break;
            default:
                RecaptchaManager.GetRecaptchaTokenListener listener =
                        (RecaptchaManager.GetRecaptchaTokenListener) target;
                exception.getMessage();
                // This call gets the fixed text and the exception before the listener is told. The
                // same exception object is then passed to the listener.
                ei.G("Get reCAPTCHA token failed", exception);
                listener.onFailure(exception);
                break;
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 8:
                InAppMessageStreamManager.G((stream.ResultEmitter) target, result);
                break;
            default:
                // The result must be a String here. It becomes the value of the gd_clientID user
                // property through the stored instance's firebaseAnalytics.
                String token = (String) result;
                MetricsFirebase metrics = (MetricsFirebase) target;
                metrics.firebaseAnalytics.setUserProperty("gd_clientID", token);
                break;
        }
    }

    @Override
    public void onButtonClick(View view, int position) {
        BaseConversationFragment fragment = (BaseConversationFragment) target;
        int defaultValue = BaseConversationFragment.DEFAULT_VALUE;

        // Throws NullPointerException for an adapter built with a null fragment, before the
        // position is checked.
        Objects.requireNonNull(fragment);
        // -1 is the positive dialog button
        if (position == -1) {
            ((ConfirmListener) fragment).onConfirm(true);
        }
    }
}

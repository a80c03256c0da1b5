/*
 * Packs many unrelated callbacks into one immutable object. Each constructor stores two arguments
 * and a fixed kind number. Each interface method casts those stored values back to the types its
 * kind implies and passes them, with the call's own arguments, to a static target. Which interface
 * method an instance serves depends on the constructor used: an Uploader plus an Iterable (kind 1)
 * is read by execute, while a BaseActivity plus an Intent (kind 20) is read by onResult. The
 * switches only compare kind, so every cast assumes the object was built by the constructor
 * matching that branch.
 */
package app.callbacks;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.conversation.ChatEventListener;

import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl;
import com.google.firebase.inappmessaging.internal.ImpressionStorageClient;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.InstallationIdResult;
import com.google.firebase.inappmessaging.internal.RateLimitProto;
import com.google.firebase.inappmessaging.internal.RateLimiterClient;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.inappmessaging.model.RateLimit;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpression;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.settings.SettingsAlertsActivity;
import com.aldania.core.activity.settings.SettingsAlertsActivity$4;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.network.notification.packet.SetPushTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;

import conversation.chatlist.ChatListFragment;

import app.chat.ChatFragment;

import conversation.ConversationCallbacks;

import reactive.StreamAction;
import reactive.StreamFunction;

/**
 * Single callback object implementing several interfaces; {@code kind} selects which
 * target each interface call is forwarded to, using the two stored arguments.
 */
public final class DelegatingCallback implements
        OnApplyWindowInsetsListener,
        SynchronizationGuard.CriticalSection,
        FirebaseInAppMessagingDisplay,
        StreamAction,
        StreamFunction,
        Continuation,
        ActivityResultCallback,
        BaseActivity.OnPNSNextListener,
        ILptNetworkListener,
        GatewayAPIManager.RequestTokenListener,
        IGenericCallback {
    /**
     * Selects which target the interface methods forward to.
     */
    public final int kind;
    /**
     * First stored argument; its type depends on {@code kind}.
     */
    public final Object first;
    /**
     * Second stored argument; its type depends on {@code kind}.
     */
    public final Object second;

    /**
     * Kind 0 pairs a View with a DefaultInAppMessageViewWrapper; only onApplyWindowInsets reads
     * this pair, and that method forwards without consulting kind.
     */
    public DelegatingCallback(View first, DefaultInAppMessageViewWrapper second) {
        kind = 0;
        this.first = first;
        this.second = second;
    }

    /**
     * Kinds 1 and 2 both store an Uploader; the static type of the second argument picks the
     * overload, so an Iterable gives kind 1 and a Map gives kind 2, and execute branches on that
     * number.
     */
    public DelegatingCallback(Uploader first, Iterable second) {
        kind = 1;
        this.first = first;
        this.second = second;
    }

    public DelegatingCallback(Uploader first, Map second) {
        kind = 2;
        this.first = first;
        this.second = second;
    }

    public DelegatingCallback(Task first, Executor second) {
        kind = 10;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 3 is read only by displayMessage, which, like onApplyWindowInsets, does not check kind
     * before casting.
     */
    public DelegatingCallback(com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay first,
                              Activity second) {
        kind = 3;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 4 is consumed by run, which passes the cache client and the fetched response to
     * CampaignCacheClient.d.
     */
    public DelegatingCallback(CampaignCacheClient first, FetchEligibleCampaignsResponse second) {
        kind = 4;
        this.first = first;
        this.second = second;
    }

    /**
     * Kinds 5, 6 and 7 share a DisplayCallbacksImpl first argument and differ only in what second
     * holds; run selects the target from kind, so these numbers must stay in step with the run
     * branches.
     */
    public DelegatingCallback(DisplayCallbacksImpl first,
                              FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType second) {
        kind = 7;
        this.first = first;
        this.second = second;
    }

    public DelegatingCallback(DisplayCallbacksImpl first,
                              FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason second) {
        kind = 6;
        this.first = first;
        this.second = second;
    }

    public DelegatingCallback(DisplayCallbacksImpl first, Action second) {
        kind = 5;
        this.first = first;
        this.second = second;
    }

    /**
     * Kinds 8 and 9 are consumed by apply, where the CampaignImpressionList arrives as the
     * function argument rather than being stored.
     */
    public DelegatingCallback(ImpressionStorageClient first, CampaignImpression second) {
        kind = 8;
        this.first = first;
        this.second = second;
    }

    public DelegatingCallback(ImpressionStorageClient first, HashSet second) {
        kind = 9;
        this.first = first;
        this.second = second;
    }

    /**
     * Kinds 11 and 12 also go to apply; kind 11 receives a CampaignImpressionList at call time,
     * while kind 12 stores one and receives an InstallationIdResult instead.
     */
    public DelegatingCallback(InAppMessageStreamManager first, ChatEventListener second) {
        kind = 11;
        this.first = first;
        this.second = second;
    }

    public DelegatingCallback(InAppMessageStreamManager first, CampaignImpressionList second) {
        kind = 12;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 14 is the pair apply's default branch expects; kind 13 in the next constructor instead
     * stores a RateLimitProto.RateLimit as second and is served by run's default branch.
     */
    public DelegatingCallback(RateLimitProto.RateLimit first, RateLimit second) {
        kind = 14;
        this.first = first;
        this.second = second;
    }

    public DelegatingCallback(RateLimiterClient first, RateLimitProto.RateLimit second) {
        kind = 13;
        this.first = first;
        this.second = second;
    }

    /**
     * Kinds 15 and 16 are read by then; the Map overload selects the kind-15 branch and the Date
     * overload falls to the default.
     */
    public DelegatingCallback(ConfigFetchHandler first, Date second) {
        kind = 16;
        this.first = first;
        this.second = second;
    }

    public DelegatingCallback(ConfigFetchHandler first, Map second) {
        kind = 15;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object apply(Object o) {
        // A kind whose stored values do not match the casts of its branch fails with
        // ClassCastException at the cast, before any target is called.
        switch (kind) {
            case 8 -> {
                return ImpressionStorageClient.a((ImpressionStorageClient) first, (CampaignImpression) second,
                        (CampaignImpressionList) o);
            }
            case 9 -> {
                return ImpressionStorageClient.f((ImpressionStorageClient) first, (HashSet) second,
                        (CampaignImpressionList) o);
            }
            case 11 -> {
                return InAppMessageStreamManager.n((InAppMessageStreamManager) first, (ChatEventListener) second,
                        (CampaignImpressionList) o);
            }
            case 12 -> {
                return InAppMessageStreamManager.s((InAppMessageStreamManager) first,
                        (CampaignImpressionList) second, (InstallationIdResult) o);
            }
            // Kind 14 lands here: the stored proto RateLimit and model RateLimit are passed
            // together with the RateLimitProto.Counter supplied by the caller.
            default -> {
                return RateLimiterClient.c((RateLimitProto.RateLimit) first, (RateLimit) second,
                        (RateLimitProto.Counter) o);
            }
        }
    }

    @Override
    public Object execute() {
        // Kind 2 is the only other kind built from an Uploader, so it reaches the default branch
        // with its Map.
        switch (kind) {
            case 1 -> {
                return Uploader.g((Uploader) first, (Iterable) second);
            }
            default -> {
                return Uploader.c((Uploader) first, (Map) second);
            }
        }
    }

    @Override
    public void notifyChanged(int state) {
        // Neither of these two notifyChanged overloads reads kind, first or second; both hand this
        // object itself to ConversationCallbacks.
        ConversationCallbacks.notifyCallback(this, state);
    }

    @Override
    public void notifyChanged(Object currentFragment, boolean isProgressVisible, boolean isRetryVisible, boolean keepProgress) {
        ConversationCallbacks.notifyResult(this, currentFragment, isProgressVisible, isRetryVisible, keepProgress);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return DefaultInAppMessageViewWrapper.addInAppMessageViewToViewGroup$lambda_1(((View) first), ((DefaultInAppMessageViewWrapper) second), v, insets);
    }

    @Override
    public void displayMessage(InAppMessage message, FirebaseInAppMessagingDisplayCallbacks callbacks) {
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a(
                ((com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay) first),
                ((Activity) second),
                message,
                callbacks
        );
    }

    /**
     * Runs the in-app messaging task selected by {@code kind}.
     * The second parameter passed in varies.
     */
    @Override
    public void run() {
        // Kinds 4 through 7 have explicit branches; kind 13, the RateLimiterClient pair, is the
        // one left for the default branch.
        switch (kind) {
            case 4 -> CampaignCacheClient.d(
                    (CampaignCacheClient) first,
                    (FetchEligibleCampaignsResponse) second
            );
            case 5 -> DisplayCallbacksImpl.j(
                    (DisplayCallbacksImpl) first,
                    (Action) second
            );
            case 6 -> DisplayCallbacksImpl.f(
                    (DisplayCallbacksImpl) first,
                    (FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason) second
            );
            case 7 -> DisplayCallbacksImpl.i(
                    (DisplayCallbacksImpl) first,
                    (FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType) second
            );
            default -> RateLimiterClient.d(
                    (RateLimiterClient) first,
                    (RateLimitProto.RateLimit) second
            );
        }
    }

    /**
     * Callback function for {@link ConfigFetchHandler}.
     * The first parameter passed in is always a ConfigFetchHandler.
     * The second parameter passed in varies.
     */
    @Override
    public Object then(Task task) {
        return switch (kind) {
            case 15 ->
                    ConfigFetchHandler.e((ConfigFetchHandler) first, (Map) second, task);
            default -> ConfigFetchHandler.d((ConfigFetchHandler) first, (Date) second, task);
        };
    }

    /**
     * These params are saved for the token request callback.
     */
    public DelegatingCallback(BaseActivity activity, Intent intent) {
        // Kind 20 keeps the activity and Intent so that onResult, which receives only the packet,
        // can still reach both.
        kind = 20;
        first = activity;
        second = intent;
    }

    /**
     * Callback for the token request, using the values saved in the constructor.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onResult(RequestTokenPacket packet) {
        BaseActivity activity = (BaseActivity) first;
        Intent intent = (Intent) second;

        // runOnUiThread runs the runnable at once when already on the main thread and otherwise
        // posts it there, so the packet, activity and intent are used on the UI thread whichever
        // thread delivered the result.
        activity.runOnUiThread(new com.appsflyer.internal.c_2(packet, activity, intent));
    }

    /**
     * Notification permission result handler.
     * First parameter is the {@link BaseActivity}.
     * Second is an optional {@link BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple}.
     */
    public DelegatingCallback(BaseActivity activity,
                              BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple listener) {
        // Kind 17: the listener may be null; onActivityResult checks it before each call.
        kind = 17;
        first = activity;
        second = listener;
    }

    /**
     * {@link BaseActivity} version of onActivityResult.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(Object resultObject) {
        BaseActivity activity = (BaseActivity) first;
        BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple pnsListener =
                (BaseActivity.OnPNSNextListener.OnPNSNextListenerSimple) second;

        // Unboxing assumes the result is a non-null Boolean; a null would throw
        // NullPointerException here.
        boolean result = (boolean) resultObject;
        ArrayList<CardAccountStatusReasonEnum> arReasons = BaseActivity.restrictedCardStatusReasons;

        // Three outcomes: granted saves preference 1 and reports 1; denied while a rationale may
        // still be shown saves 2 and reports 0; any other denial saves nothing, notifies no one
        // and only sets skipOnResume to true.
        if (result) {
            activity.skipOnResume = false;
            PNSPreferenceManager.savePreference(activity,
                    1);

            if (pnsListener != null) {
                pnsListener.onSimpleResult(1);
            }
        } else {
            // Android returns true here only when the user has denied the permission without
            // choosing not to be asked again, so this branch covers a denial that can still be
            // requested later.
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission
                    .POST_NOTIFICATIONS)) {
                activity.skipOnResume = false;
                PNSPreferenceManager.savePreference(activity,
                        2);

                if (pnsListener != null) {
                    pnsListener.onSimpleResult(0);
                }
            } else {
                // No preference is written in this case, so the stored value keeps whatever it
                // held before.
                activity.skipOnResume = true;
            }
        }
    }

    // Settings alerts toggle handler.
    public DelegatingCallback(SettingsAlertsActivity$4 listener, ToggleButton toggle) {
        // Kind 18 keeps the listener only to reach its activity field in onPnsNext, alongside the
        // toggle that handlePermissionResult receives.
        kind = 18;
        first = listener;
        second = toggle;
    }

    /**
     * Settings Alerts screen push Settings enable/disable callback.
     * Dismisses the dialog passed in, if any.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onPnsNext(int id, Object dialogObject)
    {
        SettingsAlertsActivity$4 listener = (SettingsAlertsActivity$4) first;
        ToggleButton checkbox = (ToggleButton) second;
        // The dialog argument may be null; when present it is dismissed only after
        // handlePermissionResult returns.
        Dialog alert = (Dialog) dialogObject;

        SettingsAlertsActivity.handlePermissionResult(listener.activity,
                id, checkbox);

        if (alert != null) {
            alert.dismiss();
        }
    }

    /**
     * Saves push token into braze.
     *
     * @param deviceToken a String; the push token
     * @param listener    a {@link ILptNetworkListener}
     */
    public DelegatingCallback(String deviceToken, ILptNetworkListener listener) {
        // Kind 19: the token is held here and written to user state only in onResponse, and only
        // when the reply is successful; the listener may be null.
        kind = 19;
        first = deviceToken;
        second = listener;
    }

    /**
     * Forwards the end-conversation result to the stored callback.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void notifyChanged(Object response) {
        final Object firstParam = first;
        final Object secondParam = second;
        // The ChatListFragment stored by the kind-21 constructor is read through a ChatFragment
        // variable, so only ChatFragment members such as tag are used.
        ChatFragment fragment = (ChatListFragment) firstParam;
        IGenericCallback callback = (IGenericCallback) secondParam;
        // res must be non-null, since getResponseIsSuccessful is called on it without a check.
        ConversationResponse res = (ConversationResponse) response;

        // Success is passed on as a new ConversationResponse(SUCCESS); failure as
        // ConversationResponse(FAILED) with the original error code, so the callback never sees the raw
        // response.
        if (res.getResponseIsSuccessful())
        {
            ConversationLog conversationLog = ConversationLog.INSTANCE;
            String tag = fragment.tag;
            conversationLog.d(tag, "conversationFragment-endConversation-success");
            callback.notifyChanged(new ConversationResponse(ConversationResponse.SUCCESS));
        } else {
            ConversationLog conversationLog = ConversationLog.INSTANCE;
            String tag = fragment.tag;
            conversationLog.d(tag, "conversationFragment-endConversation-fail");
            callback.notifyChanged(new ConversationResponse(ConversationResponse.FAILED, res.getErrorCode()));
        }
    }

    /**
     * Forwards the end-conversation result of a {@link ChatListFragment} to the given callback.
     */
    public DelegatingCallback(ChatListFragment first, IGenericCallback callback) {
        // Kind 21 is read by notifyChanged(Object); the callback must be non-null, because both
        // branches call it unconditionally.
        kind = 21;
        this.first = first;
        second = callback;
    }

    @Override
    public void onResponse(int id, NetworkPacket packet) {
        String deviceToken = (String) first;
        ILptNetworkListener listener = (ILptNetworkListener) second;

        // The packet is cast to SetPushTokenPacket, so this listener must only be registered for
        // that request; any other packet type throws ClassCastException.
        if (LptUtil.isSuccessful(((SetPushTokenPacket) packet).getSetPushTokenResponse())) {
            CoreServices.getUserState()
                    .setBrazePushDeviceToken(deviceToken);
            // The outer listener hears only of success; on failure the user state's push token is
            // cleared and the listener is never called.
            if (listener != null) {
                listener.onResponse(id, packet);
            }
        } else {
            CoreServices.getUserState()
                    .clearBrazePushDeviceToken();
        }

    }
}

/*
 * Keeps the SDK's process-wide state in one lazily created singleton: a weak reference to the
 * application context, the fragment manager used for UI, the injected network, event and theme
 * objects, and LiveData for the access token, conversation id, configs and state. Setters that may
 * run on worker threads either write directly when already on the main thread or post the write to
 * a main-looper handler, because MutableLiveData.setValue must run on the main thread. Requests go
 * to the injected IConversationNetwork, with this delegate as the argument. If instance is set
 * back to null, all of this state is dropped and the next getInstance starts from an empty
 * delegate.
 */
package com.aldania.conversationsdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.iface.IConversationNetwork;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;
import com.aldania.conversationsdk.theme.iface.ITheme;

import common.Event;

import events.EventsSource;

import app.conversation.model.ChatMessage;

import overlay.OverlayManager;

import reporting.ConversationEvents;

import app.conversation.ConversationManager;

import conversation.service.ConversationState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

public class ConversationSDKProviderDelegate {

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built object. It
     * is public, so outside code can null it; getInstance then builds a fresh, empty delegate.
     */
    public static volatile ConversationSDKProviderDelegate instance;

    /**
     * Set by setContext to the application context, held weakly; getContext returns null while
     * this is unset or once the referent is gone.
     */
    public WeakReference<Context> contextRef = null;
    /**
     * The fallback manager: isContentWindowVisible and removeContentWindow use it only when the
     * top activity gives no manager.
     */
    public FragmentManager fragmentManager = null;

    /**
     * Bound to the main looper, so posted LiveData writes and callbacks always run on the main
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Together with the context and networkData, a null value here makes isUninitialized return
     * true.
     */
    public final MutableLiveData<ITheme> themeData = new MutableLiveData<>();
    public final MutableLiveData<EventsSource> chatEventsData = new MutableLiveData<>();
    public final MutableLiveData<IConversationNetwork> networkData = new MutableLiveData<>();
    public final MutableLiveData<IConversationEvent> eventData = new MutableLiveData<>();

    /**
     * Every write wraps the value in a new Event, including when the same string is set twice.
     */
    public final MutableLiveData<Event<String>> accessTokenData = new MutableLiveData<>();
    public final MutableLiveData<Event<String>> conversationIdData = new MutableLiveData<>();
    public final MutableLiveData<Event<ConversationConfigs>> configsData = new MutableLiveData<>();
    public final MutableLiveData<ConversationState> stateData = new MutableLiveData<>();

    public final HashMap<String, ChatMessage> loadingMsg = new HashMap<>();

    /**
     * Default options: floating view supported, no shadow, no action bar integration.
     */
    public ConversationUIBuilder uiBuilder = new ConversationUIBuilder();
    public boolean ready = false;
    /**
     * Trace id from the two-argument setChatAccessToken; the one-argument form resets it to an
     * empty string.
     */
    public String accessTokenExtra = "";
    public String conversationIdExtra = "";

    public static LiveData<ITheme> getThemeData() {
        return getInstance().themeData;
    }

    public static LiveData<Event<String>> getAccessTokenData() {
        return getInstance().accessTokenData;
    }

    public static LiveData<Event<String>> getConversationIdData() {
        return getInstance().conversationIdData;
    }

    public static LiveData<IConversationEvent> getEventData() {
        return getInstance().eventData;
    }

    public static LiveData<Event<ConversationConfigs>> getConfigsData() {
        return getInstance().configsData;
    }

    /**
     * Returns STATE_CONNECTING_AGENT before any state has been set, so callers and resetState
     * never get null.
     */
    public static ConversationState getConversationState() {
        ConversationState value = getInstance().stateData.getValue();
        return value == null ? ConversationState.STATE_CONNECTING_AGENT : value;
    }

    public static Handler getHandler() {
        return getInstance().handler;
    }

    public static String getAccessTokenExtra() {
        return getInstance().accessTokenExtra;
    }

    public static String getConversationIdExtra() {
        return getInstance().conversationIdExtra;
    }

    /**
     * Returns null when no events source has been injected; otherwise it returns the source's
     * ConversationEvents.
     */
    @Nullable
    public static ConversationEvents getChatEvents() {
        if (getInstance().chatEventsData.getValue() == null) {
            return null;
        }
        return getInstance().chatEventsData.getValue().getConversationEvents();
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the check
     * inside the lock stops two threads from each creating an instance.
     */
    public static ConversationSDKProviderDelegate getInstance() {
        if (instance == null) {
            synchronized (ConversationSDKProviderDelegate.class) {
                if (instance == null) {
                    instance = new ConversationSDKProviderDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * True if any one of context, theme or network is missing. For example, if newInstance fails
     * during inject, networkData holds null, so this stays true and a later inject call runs in
     * full.
     */
    public static boolean isUninitialized() {
        return (getContext() == null || getInstance().themeData.getValue() == null || getInstance().networkData.getValue() == null);
    }

    public static boolean isReady() {
        return getInstance().ready;
    }

    public static boolean isActionBarIntegrated() {
        return getInstance().uiBuilder.getActionBarIntegrated();
    }

    public static boolean isShadowShown() {
        return getInstance().uiBuilder.getShadowShown();
    }

    public static boolean isSupportFloatView(){
        return getInstance().uiBuilder.getSupportFloatView();
    }

    @Nullable
    public static FragmentManager getFragmentManager() {
        return getInstance().fragmentManager;
    }

    @Nullable
    public static Context getContext() {
        if (getInstance().contextRef != null && getInstance().contextRef.get() != null) {
            return getInstance().contextRef.get();
        }
        return null;
    }

    /**
     * This writes to the singleton rather than to this object. It stores the application context
     * so that no activity is retained. A null context throws NullPointerException with the given
     * message.
     */
    public void setContext(Context context) {
        Objects.requireNonNull(context, "ConversationSDK not initialized yet, or context is null, please check.");
        getInstance().contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public void clearLoadingMessages() {
        loadingMsg.clear();
    }

    /**
     * Check if the component's content window fragment is currently visible
     */
    public boolean isContentWindowVisible() {
        // The top activity's manager is preferred; the stored manager is used only when there is
        // no top activity. The result is true only when a fragment tagged "ContentWindow" exists
        // and isVisible reports true.
        FragmentActivity topActivity = OverlayManager.getInstance().getTopActivity();
        FragmentManager actualFragmentManager = topActivity != null ? topActivity.getSupportFragmentManager() : null;
        if (actualFragmentManager == null) {
            actualFragmentManager = getInstance().fragmentManager;
        }
        Fragment fragment = actualFragmentManager!=null?actualFragmentManager.findFragmentByTag("ContentWindow"):null;
        return fragment != null && fragment.isVisible();
    }

    /**
     * assert current thread is the main thread
     */
    public final boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void setChatAccessToken(String accessToken) {
        // Clears any trace id left from an earlier two-argument call. The extra changes at once,
        // while the token may change only after the post runs.
        accessTokenExtra = "";
        if (isOnMainThread()) {
            accessTokenData.setValue(new Event<>(accessToken));
        } else {
            handler.post(() -> accessTokenData.setValue(new Event<>(accessToken)));
        }
    }

    public void setChatAccessToken(String accessToken, String traceId) {
        // The trace id is set synchronously. From a worker thread, a reader can briefly see the
        // new trace id next to the old token.
        accessTokenExtra = traceId;
        if (isOnMainThread()) {
            accessTokenData.setValue(new Event<>(accessToken));
        } else {
            handler.post(() -> accessTokenData.setValue(new Event<>(accessToken)));
        }
    }

    public void setChatConversationId(String conversationId) {
        // Same pattern as setChatAccessToken: the trace id is reset to empty, and the LiveData
        // write happens directly or through the main handler.
        conversationIdExtra = "";
        if (isOnMainThread()) {
            conversationIdData.setValue(new Event<>(conversationId));
        } else {
            handler.post(() -> conversationIdData.setValue(new Event<>(conversationId)));
        }
    }

    public void setChatConversationId(String conversationId, String traceId) {
        // Sets the trace id right away; the conversation id is published on the main thread.
        conversationIdExtra = traceId;
        if (isOnMainThread()) {
            conversationIdData.setValue(new Event<>(conversationId));
        } else {
            handler.post(() -> conversationIdData.setValue(new Event<>(conversationId)));
        }
    }

    public void setConversationConfigs(ConversationConfigs configs) {
        // An off-main-thread call posts the write, so observers see the configs only after the
        // handler runs it.
        if (isOnMainThread()) {
            configsData.setValue(new Event<>(configs));
        } else {
            handler.post(() -> configsData.setValue(new Event<>(configs)));
        }
    }

    /** Sets the configs on the main thread (what setConversationConfigs posts from other threads). */
    public static void onConfigsChanged(ConversationSDKProviderDelegate delegate, ConversationConfigs configs) {
        delegate.configsData.setValue(new Event<>(configs));
    }

    /** Sets the state on the main thread (what setState posts from other threads). */
    public static void onConversationStateChanged(ConversationSDKProviderDelegate delegate, ConversationState state) {
        delegate.stateData.setValue(state);
    }

    /** Sets the access token on the main thread (what setChatAccessToken posts; ConversationStringTask). */
    public static void forwardAccessToken(ConversationSDKProviderDelegate delegate, String accessToken) {
        delegate.accessTokenData.setValue(new Event<>(accessToken));
    }

    /** The same for the setter with a trace id. */
    public static void forwardAccessTokenPost(ConversationSDKProviderDelegate delegate, String accessToken) {
        delegate.accessTokenData.setValue(new Event<>(accessToken));
    }

    /** Sets the conversation id on the main thread (what setChatConversationId posts). */
    public static void forwardConversationId(ConversationSDKProviderDelegate delegate, String conversationId) {
        delegate.conversationIdData.setValue(new Event<>(conversationId));
    }

    /** The same for the setter with a trace id. */
    public static void forwardConversationIdPost(ConversationSDKProviderDelegate delegate, String conversationId) {
        delegate.conversationIdData.setValue(new Event<>(conversationId));
    }

    /** Hands an end-conversation answer on (what endConversation's callback does; ConversationResponseCallback). */
    public static void forwardCallback(ConversationSDKProviderDelegate delegate, IGenericCallback<ConversationResponse> callback, ConversationResponse response) {
        delegate.dispatchCallback(callback, response);
    }

    /** Hands a leave-message answer on (what leaveMessage's callback does). */
    public static void forwardCallbackPost(ConversationSDKProviderDelegate delegate, IGenericCallback<ConversationResponse> callback, ConversationResponse response) {
        delegate.dispatchCallbackOnMain(callback, response);
    }

    /** Delivers an answer on the main thread (what dispatchCallback posts; ConversationResponseTask). */
    public static void deliverCallback(IGenericCallback<ConversationResponse> callback, ConversationResponse response) {
        callback.notifyChanged(response);
    }

    /** The same for dispatchCallbackOnMain. */
    public static void notifyCallback(IGenericCallback<ConversationResponse> callback, ConversationResponse response) {
        callback.notifyChanged(response);
    }

    /**
     * A missing manager or a missing "ContentWindow" fragment is only logged, so calling this when
     * nothing is shown does nothing.
     */
    public void removeContentWindow() {
        // 优先取当前top页面的manager
        FragmentActivity topActivity = OverlayManager.getInstance().getTopActivity();
        FragmentManager topManager = topActivity != null ? topActivity.getSupportFragmentManager() : null;
        // 降级行为：取SDK注册的manager
        FragmentManager actualFragmentManager = topManager != null ? topManager : getInstance().fragmentManager;
        if (actualFragmentManager == null) {
            ConversationLog.INSTANCE.d("Exception: remove page failure! because of that cannot found valid fragmentManager.");
            return;
        }

        Fragment contentFragment = actualFragmentManager.findFragmentByTag("ContentWindow");
        if (contentFragment == null) {
            ConversationLog.INSTANCE.d("Exception: remove page failure! because it doesn't exist.");
        } else{
            FragmentTransaction transaction = actualFragmentManager.beginTransaction();
            transaction.remove(contentFragment);
            // Allowing state loss lets the removal go through after the activity has saved its
            // state, where a plain commit would throw. The removal still runs asynchronously.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * This and the two request methods below do nothing when no network has been injected; no
     * error is raised.
     */
    public void requestConfiguration() {
        IConversationNetwork value = networkData.getValue();
        if (value != null) {
            value.requestConfiguration(this);
        }
    }

    public void requestAccessToken() {
        IConversationNetwork value = networkData.getValue();
        if (value != null) {
            value.startRequestAccessToken(this);
        }
    }

    public void requestConversationId() {
        IConversationNetwork value = networkData.getValue();
        if (value != null) {
            value.startRequestConversationId(this);
        }
    }

    /**
     * Checks the singleton rather than this object. A conversation counts as active only when a
     * token Event with non-null content exists and ConversationManager's task sid is non-null and
     * non-empty.
     */
    public Boolean hasActiveConversation() {
        ConversationSDKProviderDelegate instance = ConversationSDKProviderDelegate.getInstance();
        return instance.accessTokenData.getValue() != null &&
                instance.accessTokenData.getValue().content != null &&
                ConversationManager.getInstance().getTaskSid()!=null && !ConversationManager.getInstance().getTaskSid().isEmpty();
    }

    /**
     * Sends the answer to the callback on the main thread, directly if already there;
     * dispatchCallbackOnMain below has the same body.
     */
    private void dispatchCallback(IGenericCallback<ConversationResponse> callback, ConversationResponse response) {
        if (isOnMainThread()) {
            callback.notifyChanged(response);
        } else {
            handler.post(() -> callback.notifyChanged(response));
        }
    }

    private void dispatchCallbackOnMain(IGenericCallback<ConversationResponse> callback, ConversationResponse response) {
        if (isOnMainThread()) {
            callback.notifyChanged(response);
        } else {
            handler.post(() -> callback.notifyChanged(response));
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Turning the floating view off passes null to enableGlobalFloatingView, which clears the
     * application held by the overlay lifecycle callbacks; turning it on does not re-register
     * anything.
     */
    public void setUiBuilder(ConversationUIBuilder uiBuilder) {
        this.uiBuilder = uiBuilder;
        if(!uiBuilder.getSupportFloatView()){
            ConversationSDKProvider.enableGlobalFloatingView(null);
        }
    }

    /**
     * An off-main-thread call is deferred, so getConversationState may return the previous state
     * until the posted write runs.
     */
    public void setState(ConversationState state) {
        if (isOnMainThread()) {
            stateData.setValue(state);
        } else {
            handler.post(() -> stateData.setValue(state));
        }
    }

    /**
     * Example: if the last state is STATE_CONVERSATION_DELETED, any newState is refused and
     * DELETED is returned. If the last state is unset (read as STATE_CONNECTING_AGENT), newState
     * is applied and returned, even though the write may still be pending.
     */
    public ConversationState resetState(ConversationState newState) {
        ConversationState lastState = getConversationState();
        if (isStateResettable(lastState)) {
            ConversationLog.INSTANCE.d("TwilioConversation", "reset ConversationState from lastState: " + lastState + " to: " + newState);
            setState(newState);
            return newState;
        } else {
            ConversationLog.INSTANCE.d("TwilioConversation", "Conditions not met, abandon resetting ConversationState" +
                    ", lastState: " + lastState + " currentState: " + newState);
            return lastState;
        }
    }

    /**
     * Is state resettable
     * @param lastState the last conversation chat state
     *
     * @return (current state !=STATE_CONVERSATION_INIT_TIMEOUT or STATE_CONVERSATION_DELETED etc.)
     */
    public final boolean isStateResettable(ConversationState lastState) {
        // The four listed states are sticky: once reached, resetState cannot move away from them.
        // Any other state, including null, is resettable.
        return lastState != ConversationState.STATE_CONVERSATION_INIT_TIMEOUT
                && lastState != ConversationState.STATE_CONVERSATION_DELETED
                && lastState != ConversationState.STATE_CONVERSATION_TOKEN_EXPIRED
                && lastState != ConversationState.STATE_CONVERSATION_RETRIEVING_FAILURE;
    }

    public static void setReady(boolean ready) {
        getInstance().ready = ready;
    }

    /**
     * get conversation loading message by uniqueKeyName
     *
     * @param msgId      unique
     * @param isMsgClear whether clear msg after get msg
     * @param source     source that calling 'getLoadingMsg' ,only for invoked-stack tracking
     *                   when the error occurred
     *
     * @return LoadingMessage if success else null
     */
    @Nullable
    public static ChatMessage getLoadingMsg(String msgId, boolean isMsgClear, String source) {
        // A null or empty id is logged with the caller's source and returns null without touching
        // the map.
        if (TextUtils.isEmpty(msgId)) {
            ConversationLog.INSTANCE.d("getLoadingMsg uniqueKeyName=null,please check params of 'msgId',source:" + source);
            return null;
        }
        ChatMessage loadingMessage = getInstance().loadingMsg.get(msgId);
        // Removing after the read makes the entry one-shot; the logged leftSize shows how many
        // entries remain.
        if (isMsgClear) {
            getInstance().loadingMsg.remove(msgId);
        }
        ConversationLog.INSTANCE.d("getLoadingMsg uniqueKeyName=" + msgId + "|valueId=" + (loadingMessage != null ? loadingMessage.id : "") + "|leftSize=" + getInstance().loadingMsg.size() + "|source:" + source);
        return loadingMessage;
    }

    /**
     * add conversation loading message with uniqueKeyName,if uniqueKeyName is existed the old msg will be replaced
     *
     * @param uniqueKeyName unique id of message
     * @param msg           loading message
     */
    public static void putLoadingMsg(String uniqueKeyName, ChatMessage msg) {
        // An empty key is ignored without any log. msg must not be null, because its id is read
        // for the log line. An existing key is overwritten.
        if (!TextUtils.isEmpty(uniqueKeyName)) {
            ConversationLog.INSTANCE.d("putLoadingMsg uniqueKeyName=" + uniqueKeyName + "|valueId=" + msg.id);
            getInstance().loadingMsg.put(uniqueKeyName, msg);
        }
    }

    public void leaveMessage(String conversationSid, IGenericCallback<ConversationResponse> callback) {
        IConversationNetwork value = networkData.getValue();
        if (value != null) {
            // The network's answer is wrapped so the caller's callback always runs on the main
            // thread. Without an injected network, the callback is never called.
            value.leaveMessage(conversationSid, response -> dispatchCallbackOnMain(callback, response));
        }

    }

    public void endConversation(String conversationSid, String reason, IGenericCallback<ConversationResponse> callback) {
        IConversationNetwork value = networkData.getValue();
        if (value != null) {
            // Same main-thread wrapping as leaveMessage; the callback is silently dropped when no
            // network has been injected.
            value.endConversation(conversationSid, reason, response -> dispatchCallback(callback, response));
        }
    }
}

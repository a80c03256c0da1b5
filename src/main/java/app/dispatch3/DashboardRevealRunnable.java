/*
 * Runs one of several deferred actions through a single Runnable class. Each constructor stores a
 * numeric kind with a target and an argument, and run switches on kind, casts both back and
 * performs that action. Most branches forward the pair to a static method on a library or screen
 * class. The chat, web view and dashboard branches act directly, and each first returns early when
 * the adapter, web view or activity state rules the action out. Instances are immutable, so each
 * one repeats the same action every time it runs.
 */
package app.dispatch3;

import android.app.job.JobParameters;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper$open$2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.firebase.perf.config.DeviceCacheManager;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.v1.TraceMetric;
import com.aldania.conversationsdk.base.ConversationConfigs;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.twilio.conversations.internal.MediaUploadListenerForwarder;
import com.twilio.util.ErrorInfo;

import app.chat.ChatFragment;
import conversation.service.ConversationState;
import app.conversation.model.ChatMessage;

public final class DashboardRevealRunnable implements Runnable {
    /**
     * Selects the branch in run. The constructors assign 0 to 14, and 14 is handled by the default
     * branch.
     */
    public final int kind;
    /**
     * Receiver of the action, which run casts back to the type paired with kind.
     */
    public final Object target;
    /**
     * Data for the action, also cast back in run according to kind.
     */
    public final Object argument;

    /**
     * Kinds 0 and 1 both carry a Violation, and the first parameter, a policy or a String, picks
     * the overload.
     */
    public DashboardRevealRunnable(final FragmentStrictMode.Policy policy, final Violation argument) {
        this.kind = 0;
        this.target = policy;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final String target, final Violation argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final DefaultInAppMessageViewWrapper target, final ViewGroup argument) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final JobInfoSchedulerService target, final JobParameters argument) {
        this.kind = 3;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 4 makes run call the listener's onRemoval directly with the stored notification.
     */
    public DashboardRevealRunnable(final RemovalListener target, final RemovalNotification argument) {
        this.kind = 4;
        this.target = target;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final DeviceCacheManager target, final Context argument) {
        this.kind = 5;
        this.target = target;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final AppStartTrace target, final TraceMetric.Builder argument) {
        this.kind = 6;
        this.target = target;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final ConversationSDKProviderDelegate target, final ConversationState argument) {
        this.kind = 7;
        this.target = target;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final ConversationSDKProviderDelegate target, final ConversationConfigs argument) {
        this.kind = 8;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 9 holds a view that the dashboard hides when this runs.
     */
    public DashboardRevealRunnable(final DashboardActivity target, final View argument) {
        this.kind = 9;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 10 holds JavaScript source to evaluate in the activity's web view.
     */
    public DashboardRevealRunnable(final WebViewActivity.JavaScriptMethods target, final String argument) {
        this.kind = 10;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kinds 11 and 12 share a forwarder target. A String argument leads to method c and an
     * ErrorInfo argument leads to method b.
     */
    public DashboardRevealRunnable(final MediaUploadListenerForwarder target, final String argument) {
        this.kind = 11;
        this.target = target;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final MediaUploadListenerForwarder target, final ErrorInfo argument) {
        this.kind = 12;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kinds 13 and 14 update the fragment's message list: a String is the id of a message to
     * delete, and a ChatMessage is a message to add.
     */
    public DashboardRevealRunnable(final ChatFragment target, final String argument) {
        this.kind = 13;
        this.target = target;
        this.argument = argument;
    }

    public DashboardRevealRunnable(final ChatFragment target, final ChatMessage argument) {
        this.kind = 14;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every branch returns, so no kind falls through into another.
        switch (this.kind) {
            default: {
                // Reached for kind 14 and for any kind without a case.
                final ChatFragment fragment = (ChatFragment)this.target;
                final ChatMessage message = (ChatMessage)this.argument;
                final MessagesListAdapter<ChatMessage> messageAdapter = fragment.messageAdapter;
                // If the fragment has no adapter when this runs, the message is dropped rather
                // than kept for later.
                if (messageAdapter == null) {
                    return;
                }
                // The adapter receives the delegate's current handler at the moment this runs, not
                // when the runnable was built.
                messageAdapter.addMessage(message, false, ConversationSDKProviderDelegate.getHandler());
                return;
            }
            case 13: {
                final ChatFragment fragment = (ChatFragment)this.target;
                final String id = (String)this.argument;
                final MessagesListAdapter<ChatMessage> messageAdapter = fragment.messageAdapter;
                if (messageAdapter == null) {
                    return;
                }
                // This uses the same null guard as the add branch, and removal depends on the
                // adapter finding the given id.
                messageAdapter.deleteById(id);
                return;
            }
            case 12: {
                MediaUploadListenerForwarder.b((MediaUploadListenerForwarder)this.target, (ErrorInfo)this.argument);
                return;
            }
            case 11: {
                MediaUploadListenerForwarder.c((MediaUploadListenerForwarder)this.target, (String)this.argument);
                return;
            }
            case 10: {
                final WebViewActivity.JavaScriptMethods javaScriptMethods = (WebViewActivity.JavaScriptMethods)this.target;
                final String s = (String)this.argument;
                final WebView webView = javaScriptMethods.activity.webView;
                if (webView == null) {
                    return;
                }
                // A null callback discards the script's result, and when the activity has no web
                // view the script is skipped entirely.
                webView.evaluateJavascript(s, null);
                return;
            }
            case 9: {
                final DashboardActivity dashboardActivity = (DashboardActivity)this.target;
                final View view = (View)this.argument;
                // Because the runnable can run after the screen is gone, the hide is skipped if
                // the activity is finishing or destroyed, or if no view was captured.
                if (dashboardActivity.isFinishing() || dashboardActivity.isDestroyed() || view == null) {
                    return;
                }
                // View.GONE hides the view and also frees its layout space.
                view.setVisibility(View.GONE);
                return;
            }
            case 8: {
                ConversationSDKProviderDelegate.onConfigsChanged((ConversationSDKProviderDelegate)this.target, (ConversationConfigs)this.argument);
                return;
            }
            case 7: {
                ConversationSDKProviderDelegate.onConversationStateChanged((ConversationSDKProviderDelegate)this.target, (ConversationState)this.argument);
                return;
            }
            case 6: {
                AppStartTrace.d((AppStartTrace)this.target, (TraceMetric.Builder)this.argument);
                return;
            }
            case 5: {
                DeviceCacheManager.a((DeviceCacheManager)this.target, (Context)this.argument);
                return;
            }
            case 4: {
                ((RemovalListener)this.target).onRemoval((RemovalNotification)this.argument);
                return;
            }
            case 3: {
                JobInfoSchedulerService.a((JobInfoSchedulerService)this.target, (JobParameters)this.argument);
                return;
            }
            case 2: {
                DefaultInAppMessageViewWrapper$open$2.onLayoutChange$lambda_0((DefaultInAppMessageViewWrapper)this.target, (ViewGroup)this.argument);
                return;
            }
            case 1: {
                FragmentStrictMode.b((String)this.target, (Violation)this.argument);
                return;
            }
            case 0: {
                // This is the last case, so no return is needed.
                FragmentStrictMode.a((FragmentStrictMode.Policy)this.target, (Violation)this.argument);
            }
        }
    }
}

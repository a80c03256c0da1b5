/*
 * There is a single shared instance. logResult builds a string map keyed by the events table's
 * field names and hands it to the app's event handler under the leave-message event name. It then
 * writes a debug log line with that event name.
 */
package analytics;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IConversationEvent;

import java.util.HashMap;

import reporting.ConversationEvents;

/**
 * Reports how sending a left message ended, as the chat's leave-message event: the result is the
 * events table's API success or failure value, and a failure also carries its error code. Nothing
 * is reported while the events table or the app's event handler is missing.
 */
public final class AnalyticsTracker {

    public static final AnalyticsTracker instance = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public void logResult(boolean success, int errorCode) {
        // The events table and the handler are read again on each call, so reporting starts
        // working as soon as both are set.
        ConversationEvents events = ConversationSDKProviderDelegate.getChatEvents();
        IConversationEvent reporter = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
        if (events == null || reporter == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Example: a failure with errorCode 503 gives two entries, the result set to the failure
        // value and the error code set to "503"; a success gives only the result entry, and
        // errorCode is ignored.
        map.put(events.chatResult, success ? events.chatAPISuccess : events.chatAPIFailed);
        if (!success) {
            map.put(events.chatErrorCode, String.valueOf(errorCode));
        }
        reporter.reportEvent(events.chatLeaveMessage, map);
        ConversationLog.INSTANCE.d("conversationReportTag", events.chatLeaveMessage);
    }
}

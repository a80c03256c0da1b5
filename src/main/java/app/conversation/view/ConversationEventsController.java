/*
 * Singleton state controller that reports a chat event to the SDK's event sink and, when shown,
 * offers a cancel dialog with two follow-up actions. reportConversationEvents reads the configured
 * event names and the current event sink. It sends one event named by chatHoOp whose map holds a
 * single entry, chatType mapped to chatClose, then logs both the event name and the map. show
 * builds a CancelDialog2 whose cancel action opens the conversation page and whose dismiss action
 * opens the leave-message page, then passes it to the callback. Cleanup and restore do no work
 * beyond the bundle null check.
 */
package app.conversation.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.flurry.sdk.ei;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.iface.IGenericCallback;

import java.util.HashMap;
import java.util.Map;

import app.callbacks.StringAppendHelper;
import app.conversation.controller.StateController;
import app.conversation.ui2.CancelDialog2;
import reporting.ConversationEvents;
import kotlin.jvm.internal.Intrinsics;

public final class ConversationEventsController implements StateController<CancelDialog2> {

  /**
   * Shared instance; the class has no fields of its own, so one instance serves every caller.
   */
  public static final ConversationEventsController instance = new ConversationEventsController();

  @Override
  public void reportConversationEvents() {
    ConversationEvents conversationEvents = ConversationSDKProviderDelegate.getChatEvents();
    // If either the event names or the event sink are unset, reporting silently does nothing and
    // nothing is kept for later.
    if (conversationEvents == null) {
      return;
    }
    IConversationEvent iConversationEvent= ConversationSDKProviderDelegate.getInstance().eventData.getValue();
    if (iConversationEvent == null) {
      return;
    }
    HashMap<String, String> hashMap = new HashMap<>();
    String chatType = conversationEvents.chatType;
    Intrinsics.checkNotNullExpressionValue(chatType, "events.chatType");
    String chatClose = conversationEvents.chatClose;
    Intrinsics.checkNotNullExpressionValue(chatClose, "events.chatClose");
    // Example: a chatType of "type" and a chatClose of "close" give the map {type=close}, a single
    // pair.
    hashMap.put(chatType, chatClose);
    String name = conversationEvents.chatHoOp;
    iConversationEvent.reportEvent(name, hashMap);

    String hoOpEvent = conversationEvents.chatHoOp;
    Intrinsics.checkNotNullExpressionValue(hoOpEvent, "events.chatHoOp");
    ConversationLog.INSTANCE.d("conversationReportTag", hoOpEvent);
    Intrinsics.checkNotNullParameter(hashMap, "map");
    // Log the reported map as "key : value ," pairs
    String resultStr = "";
    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
      StringBuilder sb = ei.c(resultStr);
      resultStr = android.support.v4.media.b_2.a(sb, (String) StringAppendHelper.appendAndGetValue(sb, entry.getKey(), " : ", entry), " ,");
    }
    ConversationLog.INSTANCE.d("conversationReportTag", resultStr);
  }

  @Override
  public final void show(FragmentManager fragmentManager, IGenericCallback<Fragment> iGenericCallback, Bundle bundle) {
    // With a null callback nothing is built or shown.
    if (iGenericCallback != null) {
      ChatWithAgentAction chatWithAgentAction = new ChatWithAgentAction(fragmentManager, iGenericCallback);
      LeaveMessageAction leaveMessageAction = new LeaveMessageAction(fragmentManager, iGenericCallback);
      Intrinsics.checkNotNullParameter(chatWithAgentAction, "listenerChatWithAgent");
      Intrinsics.checkNotNullParameter(leaveMessageAction, "listenerLeaveMsg");
      CancelDialog2 cancelDialog = new CancelDialog2();
      cancelDialog.cancelAction = chatWithAgentAction;
      cancelDialog.onDismissed = leaveMessageAction;
      iGenericCallback.notifyChanged(cancelDialog, false, false, false);
    }
  }

  @Override
  public void onCleanup(FragmentManager fragmentManager) {}

  @Override
  public void onRestoreState(FragmentManager fragmentManager, Bundle bundle) {
    Intrinsics.checkNotNullParameter(bundle, "bundle");
  }

}

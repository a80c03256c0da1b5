/*
 * Status listener for text messages in the chat list that handles delete and retry. Delete calls
 * the manager's sendTextMessage with the id and true, then removes the message from the adapter.
 * Retry applies only to TEXT messages. The last message in the adapter is resent in place through
 * the manager's conversation, while any other is removed and handed to the host's sendMessage as a
 * new message.
 */
package app.conversation.view;

import android.text.TextUtils;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter;
import com.twilio.conversations.Conversation;

import app.conversation.ConversationManager;
import app.conversation.TextMessageCallback;
import app.conversation.TextSendListener;
import app.conversation.controller.MessageStatusListener;
import app.conversation.model.ChatMessage;
import app.conversation.types.MessageStatus;
import app.conversation.types.MessageType;
import app.media.MediaUploadTracker;
import kotlin.jvm.internal.Intrinsics;
import conversation.chatlist.ChatListFragment;

public final class TextMessageSendListener implements MessageStatusListener {

  public final ChatListFragment host;

  @Override
  public void onDelete(ChatMessage chatMessage) {
    if (chatMessage != null) {
      this.host.getClass();
      ConversationManager.getInstance().sendTextMessage(chatMessage.id, true);
      int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
      MessagesListAdapter<ChatMessage> adapter = this.host.messageAdapter;
      if (adapter != null) {
        adapter.remove(chatMessage);
      }
    }
  }

  public TextMessageSendListener(ChatListFragment fragment) {
    this.host = fragment;
  }

  @Override
  public void onRetry(ChatMessage chatMessage) {
    MessageType messageType = null;
    Integer num = null;
    if (chatMessage != null) {
      messageType = chatMessage.type;
    }
    if (MessageType.TEXT == messageType) {
      this.host.getClass();
      MessagesListAdapter<ChatMessage> adapter = this.host.messageAdapter;
      // size is the last adapter index, for example 3 for 4 messages; with no adapter it is 0 and
      // num stays null, so the in-place branch is skipped.
      int size = (adapter != null ? adapter.size() : 1) - 1;
      this.host.getClass();
      MessagesListAdapter<ChatMessage> adapter2 = this.host.messageAdapter;
      if (adapter2 != null) {
        num = adapter2.indexOf(chatMessage.id);
      }
      if (num != null && (long) size == (long) num.intValue()) {
        // The last message is sent again in place
        this.host.getClass();
        // An empty body skips resending entirely and leaves the status unchanged.
        if (chatMessage != null && !TextUtils.isEmpty(chatMessage.body)) {
          MediaUploadTracker.INSTANCE.start();
          // The tracker starts and the status becomes UPLOADING before any send attempt, even when
          // the send below does not happen.
          chatMessage.status = MessageStatus.UPLOADING;
          ConversationManager manager = ConversationManager.getInstance();
          String body = chatMessage.body;
          String sid = chatMessage.id;
          if (TextUtils.isEmpty(body)) {
            ConversationLog.INSTANCE.d("TwilioConversation", "messageBody can not be empty !");
          }
          else {
            // The message is registered as loading under its body, and the send listener is told
            // of the upload with the id and true, all before the actual send.
            ConversationSDKProviderDelegate.putLoadingMsg(body, chatMessage);
            TextSendListener sendListener = manager.sendListener;
            if (sendListener != null) {
              sendListener.onTextMessageUploading(body, sid, true);
            }
            Conversation conversation = manager.conversation;
            // Without a conversation or a successful synchronization nothing is sent; the message
            // stays UPLOADING and registered as loading.
            if (conversation != null && manager.isSynchronizationSuccess) {
              // The built message carries only the body; the id goes with TextMessageCallback
              // together with the manager.
              conversation.prepareMessage().setBody(body).buildAndSend(new TextMessageCallback(manager, body, sid));
              ConversationLog.INSTANCE.d("TwilioConversation", "Message created");
            }
          }
        }
      }
      else {
        ChatListFragment chatListFragment = this.host;
        int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
        chatListFragment.getClass();
        if (chatMessage == null) {
          ConversationLog.INSTANCE.d(chatListFragment.tag, "ChatListFragment Exception: params of message can not be null.");
        }
        else if (!TextUtils.isEmpty(chatMessage.body)) {
          // Remove the old message and send it again as a new one
          Intrinsics.checkNotNullParameter(chatMessage, "message");
          ConversationManager.getInstance().sendTextMessage(chatMessage.id, true);
          MessagesListAdapter<ChatMessage> adapter3 = chatListFragment.messageAdapter;
          if (adapter3 != null) {
            adapter3.remove(chatMessage);
          }
          // sendMessage receives the same ChatMessage object, already removed from the adapter and
          // with its old id already passed to sendTextMessage.
          chatListFragment.sendMessage(chatMessage);
        }
      }
    }
  }
}

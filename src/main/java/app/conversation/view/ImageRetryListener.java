/*
 * Status listener for image messages in the chat list that handles delete and retry requests
 * against the host fragment's adapter. Delete calls the manager's sendTextMessage with the message
 * id and false, then removes the message from the adapter. Retry branches on the file path. A path
 * starting with "http" is marked LOADING and redrawn, while any other path is either uploaded
 * again in place or removed and resent through the host, depending on where the message sits.
 */
package app.conversation.view;

import android.text.TextUtils;

import com.flurry.sdk.ei;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter;

import app.conversation.ConversationManager;
import app.conversation.controller.MessageStatusListener;
import app.conversation.model.ChatMessage;
import app.conversation.types.MessageStatus;
import app.conversation.types.MessageType;
import app.media.MediaUploadTracker;
import app.text.StringUtils;
import chat.binding.UploadStartListener;
import conversation.chatlist.ChatListFragment;

public final class ImageRetryListener implements MessageStatusListener {

  public final ChatListFragment  host;

  public ImageRetryListener(ChatListFragment fragment) {
    this.host = fragment;
  }

  @Override
  public void onDelete(ChatMessage chatMessage) {
    if (chatMessage != null) {
      this.host.getClass();
      ConversationManager.getInstance().sendTextMessage(chatMessage.id, false);
      int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
      MessagesListAdapter<ChatMessage> adapter = this.host.messageAdapter;
      if (adapter != null) {
        adapter.remove(chatMessage);
      }
    }
  }

  @Override
  public void onRetry(ChatMessage chatMessage) {
    MessageType messageType = null;
    Integer num = null;
    if (chatMessage != null) {
      messageType = chatMessage.type;
    }
    // A null message leaves messageType null, so a retry for it does nothing.
    if (MessageType.IMAGE == messageType) {
      String filePath = chatMessage.getFilePath();
      boolean uploaded = false;
      // A path beginning with "http" counts as already uploaded, so only the display state is
      // refreshed; a null path goes down the upload branch.
      if (filePath != null && StringUtils.startsWith(filePath, "http", false, 2)) {
        uploaded = true;
      }
      if (uploaded) {
        chatMessage.status = MessageStatus.LOADING;
        this.host.getClass();
        int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
        MessagesListAdapter<ChatMessage> adapter = this.host.messageAdapter;
        if (adapter != null) {
          adapter.update(chatMessage);
        }
      }
      else {
        this.host.getClass();
        int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
        MessagesListAdapter<ChatMessage> adapter2 = this.host.messageAdapter;
        // With no adapter, size becomes 0 and num stays null, so the last-message branch cannot
        // match. Example: an adapter holding 5 messages gives size 4, which matches only a message
        // at index 4.
        int size = (adapter2 != null ? adapter2.size() : 1) - 1;
        this.host.getClass();
        MessagesListAdapter<ChatMessage> adapter3 = this.host.messageAdapter;
        if (adapter3 != null) {
          num = adapter3.indexOf(chatMessage.id);
        }
        // The last message is uploaded again in place; any other one is removed and added anew
        if (num != null && (long) size == ((long) num.intValue())) {
          this.host.getClass();
          // An empty path is only logged; the message keeps its current status and nothing is
          // sent.
          if (TextUtils.isEmpty(chatMessage.getFilePath())) {
            ConversationLog conversationLog = ConversationLog.INSTANCE;
            String str = this.host.tag;
            conversationLog.d(str, ei.c("onRetryMediaMessage: filePath is [").append(chatMessage.getFilePath()).append(']').toString());
          }
          else {
            // The tracker is started and the status set to UPLOADING before sendMedia is called
            // with the existing id, true, and an UploadStartListener bound to this message.
            MediaUploadTracker.INSTANCE.start();
            chatMessage.status = MessageStatus.UPLOADING;
            ConversationManager.getInstance().sendMedia(chatMessage.getFilePath(), chatMessage.id, true, new UploadStartListener(chatMessage, 1));
          }
        }
        else {
          ConversationLog.INSTANCE.d(this.host.tag, "start to delete first then add a new msg.");
          this.host.getClass();
          ConversationManager.getInstance().sendTextMessage(chatMessage.id, false);
          MessagesListAdapter<ChatMessage> adapter4 = this.host.messageAdapter;
          if (adapter4 != null) {
            adapter4.remove(chatMessage);
          }
          // uploadAndSend receives the same ChatMessage object after it has been taken out of the
          // adapter.
          this.host.uploadAndSend(chatMessage.getFilePath(), chatMessage);
        }
      }
    }
  }
}

/*
 * Status listener that handles delete and retry for the chat list only through adapter changes.
 * Delete removes a non-null message from the host's adapter. Retry marks the message LOADING and
 * asks the adapter to update it; no send call is made here.
 */
package app.conversation.view;

import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter;

import app.conversation.controller.MessageStatusListener;
import app.conversation.model.ChatMessage;
import app.conversation.types.MessageStatus;
import conversation.chatlist.ChatListFragment;

public final class ResendMessageListener implements MessageStatusListener {

  public final ChatListFragment host;

  @Override
  public void onDelete(ChatMessage chatMessage) {
    if (chatMessage != null) {
      this.host.getClass();
      int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
      MessagesListAdapter<ChatMessage> adapter = this.host.messageAdapter;
      if (adapter != null) {
        adapter.remove(chatMessage);
      }
    }
  }

  public ResendMessageListener(ChatListFragment fragment) {
    this.host = fragment;
  }

  @Override
  public void onRetry(ChatMessage chatMessage) {
    if (chatMessage != null) {
      chatMessage.status = MessageStatus.LOADING;
    }
    this.host.getClass();
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
    MessagesListAdapter<ChatMessage> adapter = this.host.messageAdapter;
    if (adapter != null) {
      // The update call is not guarded by the null check above, so it runs whether or not a
      // message was given.
      adapter.update(chatMessage);
    }
  }

}

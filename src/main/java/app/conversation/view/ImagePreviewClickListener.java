/*
 * Item click listener that opens a preview for image messages in the chat list. Only messages of
 * type IMAGE with status NORMAL react. For those it logs the file path and starts
 * ImagePreviewActivity from the host fragment, passing the path under the "preview_Item" extra.
 */
package app.conversation.view;

import android.content.Intent;
import android.view.View;

import com.flurry.sdk.ei;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter;
import com.aldania.conversationsdk.imagepicker.internal.ui.ImagePreviewActivity;


import app.conversation.model.ChatMessage;
import app.conversation.types.MessageStatus;
import app.conversation.types.MessageType;
import kotlin.jvm.internal.Intrinsics;
import conversation.chatlist.ChatListFragment;

public final class ImagePreviewClickListener implements MessagesListAdapter.OnItemClickListener {

  public final ChatListFragment host;

  public ImagePreviewClickListener(ChatListFragment fragment) {
    this.host = fragment;
  }

  @Override
  public final void onImageClick(View view, ChatMessage message) {
    ChatListFragment fragment = this.host;
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    // Messages in any other status, such as LOADING or UPLOADING, are ignored without feedback.
    if (message.type == MessageType.IMAGE && message.status == MessageStatus.NORMAL) {
      ConversationLog.INSTANCE.d("ImageClick", ei.c("message.imageUrl : ").append(message.getFilePath()).toString());
      Intent intent = new Intent(fragment.getActivity(), ImagePreviewActivity.class);
      intent.putExtra("preview_Item", message.getFilePath());
      fragment.startActivity(intent);
    }
  }
}

/*
 * One-argument callback for the chat list that takes a boolean flag. Each call resets the
 * adapter's messages with false and the SDK handler. When the flag is false, it also clears focus
 * from the input field of the host's binding.
 */
package app.conversation.view;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter;

import app.conversation.model.ChatMessage;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import conversation.chatlist.ChatListFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import bindings.MessagesBinding;

public final class KeyboardStateHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {

  public final ChatListFragment host;

  @Override
  public Unit invoke(Boolean bool) {
    boolean booleanValue = bool.booleanValue();
    this.host.getClass();
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
    MessagesListAdapter<ChatMessage> adapter = this.host.messageAdapter;
    if (adapter != null) {
      adapter.setMessages(false, ConversationSDKProviderDelegate.getHandler());
    }
    if (!booleanValue) {
      MessagesBinding binding = this.host.getMBinding();
      // A missing binding throws the uninitialized-property exception for mBinding, so a false
      // flag must not arrive before the host sets its binding.
      if (binding== null) {
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
      }
      binding.input.getInputEditText().clearFocus();
   }
    return Unit.INSTANCE;
  }

  public KeyboardStateHandler(ChatListFragment fragment) {
    super(1);
    this.host = fragment;
  }
}

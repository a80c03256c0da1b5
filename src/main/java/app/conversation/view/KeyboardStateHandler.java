package app.conversation.view;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.chatuikit.messages.MessageAdapter;

import app.conversation.model.ChatMessage;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import conversation.chatlist.ChatListFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import theme.bindings.ChatListBinding;

/**
 * Runs when the keyboard is shown or hidden; it refreshes the message list and drops input focus
 * when the keyboard is hidden.
 */
public final class KeyboardStateHandler extends Lambda implements Function1<Boolean, Unit> {

  public final ChatListFragment host;

  @Override
  public Unit invoke(Boolean bool) {
    boolean booleanValue = ((Boolean) bool).booleanValue();
    this.host.getClass();
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
    MessageAdapter<ChatMessage> adapter = this.host.messageAdapter;
    if (adapter != null) {
      // Redraws the list through the SDK handler whether the keyboard opens or closes.
      adapter.setMessages(false, ConversationSDKProviderDelegate.getHandler());
    }
    if (!booleanValue) {
      ChatListBinding binding = this.host.binding;
      // The binding is set only after the view is created; reading it earlier throws.
      if (binding== null) {
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
      }
      binding.inputBinding.getInputEditText().clearFocus();
   }
    return Unit.INSTANCE;
  }

  public KeyboardStateHandler(ChatListFragment fragment) {
    super(1);
    this.host = fragment;
  }
}

/*
 * View factory that inflates one of four themed layout bindings for the chat list, chosen by the
 * type fixed at construction. Each inflation leaves the view unattached to the parent, applies the
 * SDK's current theme data to the binding and returns its root view. Types 0, 1 and 2 select the
 * input, chat-message and header bindings. Any other value falls through to the
 * image-loading-failure binding.
 */
package app.conversation.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

import app.conversation.view.base.ViewFactory;
import kotlin.jvm.internal.Intrinsics;
import conversation.chatlist.ChatListFragment;
import theme.bindings.AbstractChatMessageBinding;
import theme.bindings.AbstractHeaderBinding;
import theme.bindings.AbstractImageLoadingFailureBinding;
import theme.bindings.BaseInputThemeBinding;

public final class MessageViewFactory implements ViewFactory {

  public final LayoutInflater inflater;
  public final int type;

  public MessageViewFactory(LayoutInflater layoutInflater, int type) {
    this.type = type;
    // Every branch stores the same inflater, so the type only matters later in inflateView.
    if (type != 1) {
      if (type != 2) {
        this.inflater = layoutInflater;
      }
      else {
        this.inflater = layoutInflater;
      }
    }
    else {
      this.inflater = layoutInflater;
    }
  }

  @Override
  public final View inflateView(ViewGroup viewGroup) {
    // Example: a type of 3 or -1 matches no case and inflates the image-loading-failure layout
    // after the switch.
    switch (this.type){
      case 0:
        LayoutInflater inflater = this.inflater;
        int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(inflater, "$inflater");
        // Passing false keeps the view unattached, leaving it to the caller's container to add it.
        BaseInputThemeBinding binding = BaseInputThemeBinding.inflate(inflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, it, false)");
        // The theme value is read at each inflation rather than captured at construction.
        binding.setTheme(ConversationSDKProviderDelegate.getThemeData().getValue());
        return binding.getRoot();
      case 1:
        LayoutInflater inflater2 = this.inflater;
        int DEFAULT_INDEX2 = ChatListFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(inflater2, "$inflater");
        AbstractChatMessageBinding binding2 = AbstractChatMessageBinding.inflate(inflater2, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding2, "inflate(inflater, it, false)");
        binding2.setTheme(ConversationSDKProviderDelegate.getThemeData().getValue());
        return binding2.getRoot();
      case 2:
        LayoutInflater inflater3 = this.inflater;
            int DEFAULT_INDEX3 = ChatListFragment.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(inflater3, "$inflater");
            AbstractHeaderBinding binding3= AbstractHeaderBinding.inflate(inflater3, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(binding3, "inflate(inflater, it, false)");
            binding3.setTheme(ConversationSDKProviderDelegate.getThemeData().getValue());
            return binding3.getRoot();
    }
    LayoutInflater inflater = this.inflater;
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
    Intrinsics.checkNotNullParameter(inflater, "$inflater");
    AbstractImageLoadingFailureBinding binding = AbstractImageLoadingFailureBinding.inflate(inflater, viewGroup, false);
    Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, it, false)");
    binding.setTheme(ConversationSDKProviderDelegate.getThemeData().getValue());
    return binding.getRoot();
  }

}

/*
 * View factory that inflates one of two themed layout bindings, chosen by the type given at
 * construction. Type 0 inflates BaseThemeBinding and every other value inflates
 * BaseImageThemeBinding. Both are inflated unattached to the parent, given the SDK's current theme
 * data and returned as their root view.
 */
package app.conversation.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

import app.conversation.view.base.ViewFactory;
import kotlin.jvm.internal.Intrinsics;
import conversation.chatlist.ChatListFragment;
import theme.bindings.BaseImageThemeBinding;
import theme.bindings.BaseThemeBinding;

public final class TextAndTypingViewFactory implements ViewFactory {

  public final LayoutInflater inflater;
  public final int type;

  public TextAndTypingViewFactory(LayoutInflater layoutInflater, int type) {
    this.type = type;
    this.inflater = layoutInflater;
  }

  @Override
  public final View inflateView(ViewGroup viewGroup) {
    // Example: type 0 yields the base layout, while 1, 2 or any negative value reach the image
    // layout below the switch.
    switch (this.type)
    {
      case 0:
        LayoutInflater inflater = this.inflater;
        int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(inflater, "$inflater");
        BaseThemeBinding binding = BaseThemeBinding.inflate(inflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, it, false)");
        binding.setTheme(ConversationSDKProviderDelegate.getThemeData().getValue());
        return binding.getRoot();
    }
    LayoutInflater inflater = this.inflater;
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
    Intrinsics.checkNotNullParameter(inflater, "$inflater");
    // No binding is cached; each call inflates a fresh view.
    BaseImageThemeBinding binding = BaseImageThemeBinding.inflate(inflater, viewGroup, false);
    Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, it, false)");
        binding.setTheme(ConversationSDKProviderDelegate.getThemeData().getValue());
        return binding.getRoot();
  }
}

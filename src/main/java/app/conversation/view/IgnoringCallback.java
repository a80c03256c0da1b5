/*
 * Shared listener for Long results; its success handler takes no action on the result it receives.
 */
package app.conversation.view;

import com.twilio.conversations.CallbackListener;

import conversation.chatlist.ChatListFragment;

public final class IgnoringCallback implements CallbackListener<Long> {

  public static final IgnoringCallback instance = new IgnoringCallback();

  @Override
  public final void onSuccess(Long result) {
    int DEFAULT_INDEX = ChatListFragment.DEFAULT_INDEX;
  }
}

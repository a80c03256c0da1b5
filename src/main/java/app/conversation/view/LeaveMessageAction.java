/*
 * A no-argument callback that, when invoked, creates the leave-message input page through
 * PageFragments and hands it to ConversationPage's default fragment creation along with the stored
 * fragment manager and callback.
 */
package app.conversation.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.base.PageFragments;
import com.aldania.conversationsdk.iface.IGenericCallback;

import pages.ConversationPage;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LeaveMessageAction extends Lambda<Unit> implements Function0<Unit> {

  public final FragmentManager manager;
  public final IGenericCallback<Fragment> callback;

  @Override
  public Unit invoke() {
    // The manager and callback captured by the constructor are read here at call time, not when
    // the action is built.
    ConversationPage.DefaultImpls.createFragmentWithDefaults(PageFragments.INSTANCE.createPage(PageFragments.PageType.LEAVE_MESSAGE_INPUT_PAGE), this.manager, this.callback, null, 4, null);
    return Unit.INSTANCE;
  }

  public LeaveMessageAction(FragmentManager fragmentManager, IGenericCallback<Fragment>  iGenericCallback) {
    super(0);
    this.manager = fragmentManager;
    this.callback = iGenericCallback;
  }
}

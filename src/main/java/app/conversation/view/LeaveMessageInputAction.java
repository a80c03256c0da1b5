/*
 * Two-argument function used as the primary button action of the type-0 dialog. It ignores the
 * text and opens the leave-message input page through PageFragments, using the stored manager and
 * callback.
 */
package app.conversation.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.base.PageFragments;
import com.aldania.conversationsdk.iface.IGenericCallback;

import app.conversation.ui2.ConfirmDialog;
import pages.ConversationPage;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LeaveMessageInputAction extends Lambda implements Function2 {
	public final FragmentManager fragmentManager;
	public final IGenericCallback<androidx.fragment.app.Fragment> callback;
	@Override
	public Object invoke(Object textArg, Object dialogArg) {
		String text = (String) textArg;
		ConfirmDialog dialog = (ConfirmDialog) dialogArg;
		// The dialog must be non-null even though it is otherwise unused; a null dialog throws
		// here.
		Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 1>");
		ConversationPage.DefaultImpls.createFragmentWithDefaults(PageFragments.INSTANCE.createPage(PageFragments.PageType.LEAVE_MESSAGE_INPUT_PAGE), this.fragmentManager, this.callback, (Bundle) null, 4, (Object) null);
		return Unit.INSTANCE;
	}

	public LeaveMessageInputAction(FragmentManager fragmentManager, IGenericCallback<Fragment> callback) {
		// super(2) declares an arity of two, matching the two parameters of invoke.
		super(2);
		this.fragmentManager = fragmentManager;
		this.callback = callback;
	}
}

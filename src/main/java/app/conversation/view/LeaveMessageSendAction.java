/*
 * Primary button action of the type-1 leave-message dialog. On invoke it asks DialogGuard whether
 * to defer. If not, it signals 1 on the callback and sends the text through the SDK's leaveMessage
 * with a LeaveMessageCallback; otherwise it stores a DialogRetryAction on the dialog and signals
 * 3.
 */
package app.conversation.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.iface.IGenericCallback;

import app.callbacks.LeaveMessageCallback;
import app.chat.BaseConversationFragment;
import common.DialogGuard;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.conversation.ui2.ConfirmDialog;

public final class LeaveMessageSendAction extends Lambda implements Function2 {
	public final FragmentManager fragmentManager;
	public final IGenericCallback<androidx.fragment.app.Fragment> callback;
	@Override
	public Object invoke(Object textArg, Object dialogArg) {
		String text = (String) textArg;
		ConfirmDialog dialog = (ConfirmDialog) dialogArg;
		Intrinsics.checkNotNullParameter(dialog, "dialog");
		// Sends the message now, or keeps it on the dialog as a pending retry
		if (Intrinsics.areEqual(false, DialogGuard.shouldDefer(dialog, true))) {
			FragmentManager fragmentManager = this.fragmentManager;
			IGenericCallback<Fragment> callback = this.callback;
			if (callback != null) {
				int defaultValue = BaseConversationFragment.DEFAULT_VALUE;
				// State 1 goes out before the request starts. A null callback skips the signal,
				// but the send still happens.
				callback.notifyChanged(1);
			}

			// A null text is sent as an empty string. The callback, dialog and manager go into
			// LeaveMessageCallback, which receives the result.
			ConversationSDKProviderDelegate.getInstance().leaveMessage(text == null ? "" : text, new LeaveMessageCallback(callback, dialog, fragmentManager));
		} else {
			IGenericCallback<Fragment> callback = this.callback;
			// The retry keeps the raw text, even if null, together with the dialog, manager and
			// callback.
			dialog.pendingAction = new DialogRetryAction(dialog, text, this.fragmentManager, callback);
			if (callback != null) {
				int defaultValue = BaseConversationFragment.DEFAULT_VALUE;
				callback.notifyChanged(3);
			}
		}

		return Unit.INSTANCE;
	}

	public LeaveMessageSendAction(FragmentManager fragmentManager, IGenericCallback<Fragment> callback) {
		super(2);
		this.fragmentManager = fragmentManager;
		this.callback = callback;
	}
}

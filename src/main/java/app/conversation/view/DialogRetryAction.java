/*
 * Holds the dialog, message text, fragment manager and callback of a deferred send as a
 * PendingDialogAction. LeaveMessageSendAction stores it in the dialog's pendingAction. The code
 * here only keeps these values.
 */
package app.conversation.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.iface.IGenericCallback;

import app.conversation.ui2.ConfirmDialog;
import pages.PendingDialogAction;

public final class DialogRetryAction implements PendingDialogAction {
	public final ConfirmDialog dialog;
	/**
	 * Kept exactly as passed, so it may be null.
	 */
	public final String text;
	public final FragmentManager fragmentManager;
	public final IGenericCallback<androidx.fragment.app.Fragment> callback;
	public DialogRetryAction(ConfirmDialog dialog, String text, FragmentManager fragmentManager, IGenericCallback<Fragment> callback) {
		this.dialog = dialog;
		this.text = text;
		this.fragmentManager = fragmentManager;
		this.callback = callback;
	}
}

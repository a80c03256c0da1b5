/*
 * createFragment wraps a new ChatListFragment around the given bundle and hands it to the
 * callback; a null callback does nothing. onClose and the no-bundle launch are empty, and the
 * bundle launch only rejects a null bundle.
 */
package app.conversation.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.iface.IGenericCallback;

import conversation.chatlist.ChatListFragment;
import pages.ConversationPage;

import kotlin.jvm.internal.Intrinsics;

public final class LeaveMessagePageLauncher implements ConversationPage<ChatListFragment> {
	public static final LeaveMessagePageLauncher instance;
	@Override
	public void onClose() {
	}

	@Override
	public void launch(FragmentManager fragmentManager) {
	}

	@Override
	public void createFragment(FragmentManager fragmentManager, IGenericCallback<Fragment> callback, Bundle bundle) {
		if (callback != null) {
			Fragment fragment = new ChatListFragment();
			fragment.setArguments(bundle);
			// All three flags are true here, unlike the dialogs from ChatPageFactory, which pass
			// false for each.
			callback.notifyChanged(fragment, true, true, true);
		}

	}

	@Override
	public void launch(FragmentManager fragmentManager, Bundle bundle) {
		Intrinsics.checkNotNullParameter(bundle, "bundle");
	}

	static {
		instance = new LeaveMessagePageLauncher();
	}
}

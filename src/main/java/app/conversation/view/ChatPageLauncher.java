/*
 * Opens the chat launch screen, either by clicking the overlay view when the SDK is ready or by
 * showing a new ChatLaunchFragment. The no-bundle launch chooses between these two paths. The
 * bundle launch always shows the fragment with the given arguments, and createFragment and onClose
 * do nothing.
 */
package app.conversation.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.iface.IGenericCallback;

import conversation.chatlist.ChatLaunchFragment;
import pages.ConversationPage;

import kotlin.jvm.internal.Intrinsics;

import overlay.OverlayManager;

public final class ChatPageLauncher implements ConversationPage<ChatLaunchFragment> {
	public static final ChatPageLauncher instance;
	@Override
	public void onClose() {
	}

	@Override
	public void createFragment(FragmentManager fragmentManager, IGenericCallback<Fragment> callback, Bundle bundle) {
	}

	@Override
	public void launch(FragmentManager fragmentManager, Bundle bundle) {
		// Throws on a null bundle before any fragment is built. The fragment keeps the same
		// manager it is shown with.
		Intrinsics.checkNotNullParameter(bundle, "bundle");
		ChatLaunchFragment launchFragment = new ChatLaunchFragment();
		launchFragment.fragmentManager = fragmentManager;
		launchFragment.setArguments(bundle);
		launchFragment.show(fragmentManager);
	}

	@Override
	public void launch(FragmentManager fragmentManager) {
		// When the SDK is ready, the overlay view handles the launch
		if (ConversationSDKProviderDelegate.isReady()) {
			OverlayManager manager = OverlayManager.getInstance();
			View overlayView = manager.getOverlayView();
			// If the SDK is ready but there is no overlay view, nothing happens. The manager's
			// listener is attached only when the view has none, so an existing listener stays, and
			// performClick then runs whichever listener is set.
			if (overlayView != null) {
				if (!overlayView.hasOnClickListeners()) {
					View.OnClickListener clickListener = manager.clickListener;
					overlayView.setOnClickListener(clickListener);
				}
				overlayView.performClick();
			}
		} else {
			// Without a ready SDK, the fragment is shown with null arguments.
			ChatLaunchFragment localFragment = new ChatLaunchFragment();
			localFragment.fragmentManager = fragmentManager;
			localFragment.setArguments((Bundle) null);
			localFragment.show(fragmentManager);
		}

	}

	static {
		instance = new ChatPageLauncher();
	}
}

/*
 * Decides which chat page to build and hands it back through the callback given to
 * bindStateCallback. With arguments present and the SDK ready, it creates the conversation page at
 * once. Otherwise it observes the SDK's configuration data and asks for it, and
 * ConfigChangeObserver reacts to the answer. show adds this fragment over the activity's content
 * view.
 */
package conversation.chatlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.base.PageFragments;
import com.aldania.conversationsdk.iface.IGenericCallback;

import app.chat.BaseConversationFragment;
import app.conversation.view.ConfigChangeObserver;
import pages.ConversationPage;

/**
 * The chat's window (the landing page), shown over the screen that opened the chat. It starts with
 * the loading view and asks the bank's server for the chat configuration; the answer picks the
 * page shown in it (channels, leave a message, or an error). Opened again from the floating view
 * of a chat going on, it shows the chat list at once.
 */
public class ChatLaunchFragment extends BaseConversationFragment<Fragment> {
    public static final int DEFAULT_STATE = 0;
    /** The tag the SDK finds its window by. */
    public static final String TAG_CONTENT_WINDOW = "ContentWindow";

    public ChatLaunchFragment() {
        super(1);
    }

    @Override
    public void bindStateCallback(IGenericCallback<Fragment> callback) {
        Bundle arguments = getArguments();
        if (arguments != null && ConversationSDKProviderDelegate.isReady()) {
            // Fast path: the configuration request is skipped and the conversation page is created
            // directly with the given arguments.
            ConversationPage.DefaultImpls.createFragmentWithDefaults(PageFragments.INSTANCE.createPage(PageFragments.PageType.CONVERSATION_PAGE),
                    fragmentManager, callback, arguments, 0, null);
            return;
        }
        // getViewLifecycleOwner needs a created view, so this must run after onCreateView;
        // observation then stops when the view is destroyed.
        ConversationSDKProviderDelegate.getConfigsData().observe(getViewLifecycleOwner(), new ConfigChangeObserver(this, callback));
        // Observation is set up before the request, so an answer that arrives at once still
        // reaches the observer.
        ConversationSDKProviderDelegate.getInstance().requestConfiguration();
    }

    /** Shows the window over the content of the fragment manager's screen. */
    public void show(FragmentManager manager) {
        // commitAllowingStateLoss lets show run even after the host has saved its state; this add
        // is then not part of the saved state.
        manager.beginTransaction().add(android.R.id.content, this, TAG_CONTENT_WINDOW).commitAllowingStateLoss();
    }
}

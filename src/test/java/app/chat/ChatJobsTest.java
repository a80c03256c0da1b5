/*
 * Robolectric tests that drive the agent chat through its screens. Each test first registers
 * BankServer's reply to the communication/config request, then opens the chat through ChatFlow. It
 * taps views, polling with idle passes until texts or pages appear, and asserts on the chat list
 * adapter and on what ConversationsService recorded. The messaging service and the SDK and
 * conversation singletons are reset around every test, because their state is static and would
 * otherwise carry from one test to the next.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProvider;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.core.activity.ScreenFlow;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.conversation.ConversationManager;
import app.conversation.model.ChatMessage;
import app.conversation.types.MessageStatus;
import bankserver.BankServer;
import conversation.chatlist.ChatListFragment;
import overlay.OverlayManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The chat with an agent, opened from the app the way "product support" opens it, against the bank
 * server stand-in and the messaging service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Config reply with an agent online; its ewt of 3 is what the first test expects to read as
     * "Wait time is about 3 minutes".
     */
    static final String AGENT_ONLINE = "{\"isAgentOnline\":true,\"isLeaveAgentMessageEnabled\":true,\"ewt\":3,\"hoop\":\"8 AM - 8 PM\",\"userInactiveInterval\":600}";
    /**
     * Same config with no agent online and leaving a message enabled, which makes the chat offer
     * the leave-message button instead of a live agent.
     */
    static final String NO_AGENT = "{\"isAgentOnline\":false,\"isLeaveAgentMessageEnabled\":true,\"ewt\":0,\"hoop\":\"8 AM - 8 PM\",\"userInactiveInterval\":600}";

    @Before
    public void reset() {
        // Clears the service and destroys both singletons before each test, so an earlier test's
        // conversation or SDK state can't affect this one.
        ConversationsService.reset();
        ConversationSDKProvider.destroy();
        ConversationManager.destroy();
    }

    @After
    public void end() {
        // Destroyed again afterwards so whatever runs next starts without this test's
        // conversation.
        ConversationSDKProvider.destroy();
        ConversationManager.destroy();
    }

    static FragmentActivity openChat(String config) {
        BankServer.startForApp();
        // The config reply must be registered before the chat opens, because opening it requests
        // communication/config; the arguments are method, path, two empty maps and the body.
        BankServer.bank().handle("POST", "communication/config", Collections.emptyMap(), Collections.emptyMap(), config);
        return ChatFlow.openChat();
    }

    /** Opens the chat and goes on to chat with an agent; returns the chat list once it is ready. */
    static ChatListFragment chatWithAgent(FragmentActivity screen) {
        // Waits for the help choice screen, then taps its first item, the chat-with-agent option.
        ChatFlow.awaitText(screen, "Chat with us");
        ChatFlow.tap(screen.findViewById(R.id.cl_item1));
        // Polls for up to ten seconds of wall time, idling the looper on each pass, until three
        // things hold together: the shown page is the chat list, synchronization has succeeded and
        // the loading view is hidden.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ChatFlow.idle();
            if (ChatFlow.page(screen) instanceof ChatListFragment && ConversationManager.getInstance().isSynchronizationSuccess
                    && screen.findViewById(R.id.cl_loading).getVisibility() != android.view.View.VISIBLE) {
                return (ChatListFragment) ChatFlow.page(screen);
            }
        }
        // On timeout the failure lists every visible text, to show which screen the flow stopped
        // on.
        throw new AssertionError("chat list not ready; shown: " + ChatFlow.texts(screen));
    }

    /**
     * Puts the text in the input and taps send; with an empty string the send button is expected
     * to stay disabled.
     */
    static void type(FragmentActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.messageInput)).setText(text);
        ChatFlow.tap(screen.findViewById(R.id.messageSendButton));
    }

    /**
     * The newest message is the adapter's last item; this throws if the list is empty.
     */
    static ChatMessage last(ChatListFragment chat) {
        return chat.messageAdapter.items.get(chat.messageAdapter.items.size() - 1);
    }

    @Test
    public void openingTheChatOffersAnAgentWithTheWaitTime() {
        FragmentActivity screen = openChat(AGENT_ONLINE);
        ChatFlow.awaitText(screen, "How would you like to get help?");
        assertTrue(ChatFlow.texts(screen).contains("Wait time is about 3 minutes"));
        assertTrue(ConversationSDKProvider.isConversationVisible());
    }

    @Test
    public void sentTextShowsInTheListWithItsStatus() {
        FragmentActivity screen = openChat(AGENT_ONLINE);
        ChatListFragment chat = chatWithAgent(screen);
        type(screen, "Hello, I need help");
        ChatFlow.awaitText(screen, "Hello, I need help");
        // After sending, the newest item should be NORMAL with no uploading label, and the
        // service's latest message body should match the typed text.
        assertEquals(MessageStatus.NORMAL, last(chat).status);
        assertFalse(ChatFlow.texts(screen).contains(screen.getString(R.string.conversation_img_msg_uploading)));
        Conversation conversation = ConversationManager.getInstance().conversation;
        assertEquals("Hello, I need help", conversation.messages.get(conversation.messages.size() - 1).getBody());
    }

    @Test
    public void sentTextShowsAfterTheChatViewIsMadeAgain() {
        FragmentActivity screen = openChat(AGENT_ONLINE);
        ChatListFragment chat = chatWithAgent(screen);
        // the chat's view is destroyed and made again, the fragment itself staying, as on the back stack
        chat.getParentFragmentManager().beginTransaction().detach(chat).commitNowAllowingStateLoss();
        chat.getParentFragmentManager().beginTransaction().attach(chat).commitNowAllowingStateLoss();
        // The message is sent after the view was rebuilt, and the fragment's adapter is still
        // expected to show it as NORMAL.
        type(screen, "Still there?");
        ChatFlow.awaitText(screen, "Still there?");
        assertEquals(MessageStatus.NORMAL, last(chat).status);
    }

    @Test
    public void pictureFromThePickerIsSent() throws Exception {
        FragmentActivity screen = openChat(AGENT_ONLINE);
        ChatListFragment chat = chatWithAgent(screen);
        // The file holds only four leading bytes of a PNG header, yet the upload is still expected
        // to carry the content type image/png.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The picker's answer is a list of paths under the extra_result_selection_path key, handed
        // to the fragment with request code 101 as the picker would return it.
        Intent picked = new Intent().putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Collections.singletonList(picture.getPath())));
        chat.onActivityResult(101, Activity.RESULT_OK, picked);
        ChatFlow.idle();
        // Exactly one media item reaches the service, typed image/png, and the newest chat item
        // keeps a file path.
        assertEquals(1, ConversationsService.listMedia().size());
        assertEquals("image/png", ConversationsService.listMedia().get(0).getContentType());
        assertNotNull(last(chat).getFilePath());
    }

    @Test
    public void failedMessageIsSentAgainWithRetry() {
        FragmentActivity screen = openChat(AGENT_ONLINE);
        ChatListFragment chat = chatWithAgent(screen);
        // With the service unreachable the send fails, and the failure text shows with ERROR
        // status on the newest item.
        ConversationsService.reachable = false;
        type(screen, "Are you there?");
        ChatFlow.awaitText(screen, screen.getString(R.string.conversation_msg_send_fail));
        assertEquals(MessageStatus.ERROR, last(chat).status);

        // Once the service is reachable again, tapping retry should turn that same newest item
        // NORMAL and remove the failure text.
        ConversationsService.reachable = true;
        ChatFlow.tap(ChatFlow.viewWithText(screen, screen.getString(R.string.conversation_msg_retry)));
        assertEquals(MessageStatus.NORMAL, last(chat).status);
        assertFalse(ChatFlow.texts(screen).contains(screen.getString(R.string.conversation_msg_send_fail)));
    }

    @Test
    public void messageIsLeftWhenNoAgentIsThere() {
        // With no agent online the chat offers leaving a message; the typed note is sent and the
        // sent confirmation text is awaited.
        FragmentActivity screen = openChat(NO_AGENT);
        ChatFlow.awaitText(screen, screen.getString(R.string.conversation_leave_message_button_title));
        ChatFlow.tap(ChatFlow.viewWithText(screen, screen.getString(R.string.conversation_leave_message_button_title)));
        ((EditText) screen.findViewById(R.id.inputLimitEditTextView)).setText("Please call me back about my card.");
        ChatFlow.tap(ChatFlow.viewWithText(screen, screen.getString(R.string.conversation_leave_message_send_msg)));
        ChatFlow.awaitText(screen, screen.getString(R.string.conversation_leave_message_msg_send));
    }

    @Test
    public void endingTheConversationClosesTheChat() {
        FragmentActivity screen = openChat(AGENT_ONLINE);
        chatWithAgent(screen);
        // Closing asks for confirmation; confirming leave removes the ContentWindow fragment,
        // makes the delegate not ready and drops the conversation.
        ChatFlow.tap(screen.findViewById(R.id.iv_close));
        ChatFlow.tap(ChatFlow.viewWithText(screen, screen.getString(R.string.conversation_alert_btn_leave_chat)));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("ContentWindow"));
        assertFalse(ConversationSDKProviderDelegate.isReady());
        assertNull(ConversationManager.getInstance().conversation);
    }

    @Test
    public void emptyMessageIsNotSent() {
        FragmentActivity screen = openChat(AGENT_ONLINE);
        ChatListFragment chat = chatWithAgent(screen);
        int before = chat.messageAdapter.getMessageCount();
        // An empty text adds no message, and the send button stays disabled.
        type(screen, "");
        assertEquals(before, chat.messageAdapter.getMessageCount());
        assertFalse(screen.findViewById(R.id.messageSendButton).isEnabled());
    }

    @Test
    public void messageInputStopsAtItsLimit() {
        FragmentActivity screen = openChat(AGENT_ONLINE);
        chatWithAgent(screen);
        EditText input = screen.findViewById(R.id.messageInput);
        // Builds 300 'a' characters by replacing the NULs of a new char array; the input keeps
        // only 280, and the counter reads 280/280.
        input.setText(new String(new char[300]).replace('\0', 'a'));
        assertEquals(280, input.getText().length());
        assertTrue(ChatFlow.texts(screen).contains("280/280"));
    }

    @Test
    public void minimizedChatOpensAgainOnTheTurnedScreen() {
        BankServer.startForApp();
        BankServer.bank().handle("POST", "communication/config", Collections.emptyMap(), Collections.emptyMap(), AGENT_ONLINE);
        ChatFlow.service = null;
        // The chat is reached the way a user reaches it: dashboard, then settings, then product
        // support.
        DashboardActivity dashboard = ScreenFlow.openDashboard();
        ScreenFlow.tapItem(dashboard, com.greendot.walmart.prepaid.R.id.layout_dashboard_setting);
        // The settings activity is built from the intent that the dashboard tap started.
        ActivityController<SettingsHomeActivity> settings = Robolectric.buildActivity(SettingsHomeActivity.class, ScreenFlow.awaitStarted()).setup();
        FragmentActivity before = settings.get();
        ScreenFlow.tap(before, com.greendot.walmart.prepaid.R.id.layout_product_support);
        chatWithAgent(before);
        // Minimizing removes the chat's ContentWindow fragment while the conversation stays open
        // behind the floating view.
        ChatFlow.tap(before.findViewById(R.id.iv_minimize));
        assertNull(before.getSupportFragmentManager().findFragmentByTag("ContentWindow"));

        // the phone turns: the settings screen is made anew, and its floating view opens the chat there
        FragmentActivity after = settings.recreate().get();
        ChatFlow.idle();
        // Tapping the floating view should bring the chat list back on the recreated screen;
        // ScreenFlow.await polls the condition, idling on each pass.
        ChatFlow.tap(OverlayManager.getInstance().getOverlayView());
        assertTrue(ScreenFlow.await(() -> {
            ChatFlow.idle();
            return ChatFlow.page(after) instanceof ChatListFragment && after.findViewById(R.id.cl_loading).getVisibility() != android.view.View.VISIBLE;
        }));
    }
}

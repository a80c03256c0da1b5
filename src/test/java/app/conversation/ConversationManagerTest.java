/*
 * Checks ConversationManager against ConversationsService, whose state the tests set through its
 * static members. Before each test the service is reset, a fresh manager is initialised with
 * conversation CH42 and a token that carries the identity, and the main looper is drained so the
 * start-up callbacks land. One Listener fills all four listener roles and records each callback as
 * a short string in events, such as synced or mediaError:5:MediaTypeError. The tests then search
 * that list, so the key, id or error type in each entry tells which send a report belongs to.
 */
package app.conversation;

import android.os.Looper;
import android.util.Base64;

import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationsService;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of ConversationManager over the messaging service: a conversation counts as ready
 * only once it is active, joined and synchronized; a text send reports failure with its pending
 * key and id; pictures must be JPEG or PNG and at most 16 MB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConversationManagerTest {
    final List<String> events = new ArrayList<>();
    ConversationManager manager;

    @Before
    public void connect() {
        // ConversationsService keeps its state in statics, so it is reset first; otherwise a
        // deletion or an unreachable flag from an earlier test would carry into this one.
        ConversationsService.reset();
        // Destroying before getInstance, and again in end(), keeps one test's manager and
        // listeners out of the next test.
        ConversationManager.destroy();
        manager = ConversationManager.getInstance();
        Listener listener = new Listener();
        // The token is three dot-separated parts, and only the middle one is built here. It holds
        // the identity grant encoded as URL-safe Base64 with no padding or line breaks. The first
        // test expects getMyIdentity to return the user-7 found there.
        String payload = Base64.encodeToString("{\"grants\":{\"identity\":\"user-7\"}}".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        manager.init(RuntimeEnvironment.getApplication(), listener, listener, listener, listener, new ConversationConfig() {
            @Override
            public String getConversationSid() {
                return "CH42";
            }

            @Override
            public String getAccessToken() {
                return "e30." + payload + ".sig";
            }
        });
        // Running the queued main-looper tasks lets start-up callbacks such as synced reach events
        // before any test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void end() {
        ConversationManager.destroy();
    }

    @Test
    public void conversationIsReadyOnlyWhileJoinedAndSynchronized() {
        assertTrue(manager.isSynchronizationSuccess);
        assertTrue(events.contains("synced"));
        assertEquals("user-7", manager.getMyIdentity());

        // With the service unreachable, a synchronization change delivered straight to the
        // manager's listener must clear isSynchronizationSuccess and report stateException. Being
        // ready is therefore not a state that is reached once and then kept.
        ConversationsService.reachable = false;
        manager.conversationListener.onSynchronizationChanged(manager.conversation);
        assertFalse(manager.isSynchronizationSuccess);
        assertTrue(events.contains("stateException"));
    }

    @Test
    public void failedTextSendReportsItsPendingMessage() {
        // The conversation is deleted on the service side first, so the text sent below goes to a
        // conversation that no longer exists and must fail.
        ConversationsService.delete("CH42");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("deleted"));

        // TextMessageCallback carries the body as the pending key and 3 as its id. The expected
        // event textFailed:hello:3 shows both coming back through onTextMessageSentFailure.
        manager.conversation.prepareMessage().setBody("hello").buildAndSend(new TextMessageCallback(manager, "hello", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("textFailed:hello:3"));
    }

    @Test
    public void onlySmallJpegOrPngPicturesAreSent() throws Exception {
        manager.sendMedia(file("a.gif", 10).getPath(), "5", true, name -> events.add("prepared"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("mediaError:5:MediaTypeError"));

        // 17 * 1024 * 1024 = 17,825,792 bytes, which is over the 16 MB limit. The check runs
        // without idling the looper, so the test expects this error to be reported during
        // sendMedia itself.
        manager.sendMedia(file("big.png", 17 * 1024 * 1024).getPath(), "6", true, name -> events.add("prepared"));
        assertTrue(events.contains("mediaError:6:MediaSizeTooLarge"));

        // The file holds only zero bytes, so its .jpg name is all that marks it as a JPEG; the
        // image/jpeg content type checked below follows from that name.
        manager.sendMedia(file("photo.jpg", 2048).getPath(), "7", true, name -> events.add("prepared"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("uploadStarted:7"));
        assertTrue(events.contains("sent:7"));
        assertEquals(1, ConversationsService.listMedia().size());
        Message last = manager.conversation.messages.get(manager.conversation.messages.size() - 1);
        assertEquals("image/jpeg", last.getAttachedMedia().get(0).getContentType());
    }

    /**
     * Writes size zero bytes to a file of that name in the app's cache, replacing any earlier
     * file.
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Records what the manager tells. */
    class Listener implements ChatEventListener, ConnectionStateListener, TextSendListener, MediaSendListener {
        @Override public void onLoadingMessages(List<Message> messages) { events.add("history"); }
        @Override public void onErrorRetrievingMessages(ErrorInfo errorInfo) { events.add("retrieveError"); }
        @Override public void onReceivedNewMessage(Message message) { events.add("new:" + message.getBody()); }
        @Override public void onTypingStarted() { }
        @Override public void onTypingEnded() { }
        @Override public void onConnectionEstablished() { events.add("established"); }
        @Override public void onConversationUpdated() { }
        @Override public void onClientSynchronizationError(ErrorInfo errorInfo) { events.add("clientError"); }
        @Override public void onConversationDeleted() { events.add("deleted"); }
        @Override public void onConversationStateException() { events.add("stateException"); }
        @Override public void onConversationSyncSuccess() { events.add("synced"); }
        @Override public void onTokenExpired() { events.add("expired"); }
        @Override public void onTextMessageUploading(String key, String id, boolean resend) { }
        @Override public void onTextMessageSentFailure(String key, String id) { events.add("textFailed:" + key + ":" + id); }
        @Override public void onTextMessageDeleted(String id) { }
        @Override public void onUploadStarted(String key, String id, boolean own) { events.add("uploadStarted:" + id); }
        @Override public void onMessageSent(String key, String id) { events.add("sent:" + id); }
        @Override public void onMessageError(String key, String id, MediaErrorType type, String code) { events.add("mediaError:" + id + ":" + type); }
        @Override public void onMediaMessageDeleted(String id) { }
    }
}

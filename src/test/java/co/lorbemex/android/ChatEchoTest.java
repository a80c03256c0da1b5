/*
 * Drives the example app through the SDK's screens against SupportServer to check chat. openChat
 * walks from the support menu to a ready chat screen, starting and binding the chat service by
 * hand because Robolectric does not run it. type fills the message field and fires the editor's
 * send listener as an Enter key would. The tests then wait on the screen's text or on the chats
 * and messages the server recorded.
 */
package co.lorbemex.android;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.chat.ChatFragment;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.example.SupportExampleApplication;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.server.SupportServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking the chat channel of a menu starts a chat; a message sent from the chat screen reaches
 * the server and the agent's answer shows; an empty message is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SupportExampleApplication.class)
public class ChatEchoTest {

    /** From the example's start to an open chat screen (menu "Card help", channel chat). */
    static ChatFragment openChat() {
        SdkDriver.startServer();
        SupportExampleApplication.openSupport();
        final UjetActivity activity = SdkDriver.nextActivity(UjetActivity.class);
        SdkDriver.menus(activity);
        SdkDriver.fragment(activity, MenuFragment.class).nextButton.performClick();
        SdkDriver.tap(activity, activity.getString(R.string.ujet_chat_title));

        // Robolectric records a started service without running it. The test takes that intent,
        // creates the service itself and registers its binder, so a later bindService for
        // UjetChatService gets this same instance. Only after that is onStartCommand called.
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UjetChatService.class.getName(), serviceIntent.getComponent().getClassName());
        UjetChatService service = Robolectric.buildService(UjetChatService.class, serviceIntent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UjetChatService.class), service.onBind(serviceIntent));
        service.onStartCommand(serviceIntent, 0, 1);
        SdkDriver.await("the chat screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final UjetChatActivity chatActivity = SdkDriver.nextActivity(UjetChatActivity.class);
        // The screen can appear before the server has answered, so the wait also covers the
        // server's chat list and the service's controller holding a chat. The tests read the chat
        // id from SupportServer.chats right after.
        SdkDriver.await("the chat", () -> {
            ChatFragment chat = SdkDriver.fragment(chatActivity, ChatFragment.class);
            // the chat's service holds the chat the server made (its reply may come after the screen)
            return chat != null && chat.presenter != null && chat.messageEditText != null && !SupportServer.chats.isEmpty()
                    && service.chatController != null && service.chatController.chat != null;
        });
        return SdkDriver.fragment(chatActivity, ChatFragment.class);
    }

    static void type(ChatFragment chat, String text) {
        chat.messageEditText.setText(text);
        // A new EditorSendListener over the same field receives an Enter key-down, so the send
        // goes through the editor's listener rather than a button.
        new co.lorbemex.android.app.chat.EditorSendListener(chat.messageEditText, chat)
                .onEditorAction(chat.messageEditText, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aSentMessageIsAnsweredAndShown() {
        final ChatFragment chat = openChat();
        type(chat, "hello");
        final View root = chat.requireActivity().getWindow().getDecorView();
        SdkDriver.await("the agent's echo", () -> SdkDriver.findText(root, "Echo: hello") != null);
        assertNotNull(SdkDriver.findText(root, "hello"));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        ChatFragment chat = openChat();
        int chatId = SupportServer.chats.keySet().iterator().next();
        // A text of blanks only is typed before next. Waiting for the echo of next gives the blank
        // text time to reach the server, had it been sent.
        type(chat, "   ");
        type(chat, "next");
        SdkDriver.await("the next message", () -> SupportServer.messages.get(chatId).toString().contains("Echo: next"));
        // the end user's one message in the chat (beside the agent's notice and answer) is the next one
        List<JsonObject> sent = SupportServer.messages.get(chatId).stream()
                .filter(m -> !m.get("author").getAsString().startsWith("user-")).collect(Collectors.toList());
        assertEquals(1, sent.size());
        // The stored body holds the text within double quotes, so the check looks for next with
        // its quotes.
        assertTrue(sent.get(0).get("body").getAsString().contains("\"next\""));
    }

    @Test
    public void disconnectEndsTheChat() {
        openChat();
        final int chatId = SupportServer.chats.keySet().iterator().next();
        // Ujet.disconnect is called with a null argument, and the test only watches the server's
        // chat status turn to finished.
        Ujet.disconnect(null);
        SdkDriver.await("the chat's end", () ->
                "finished".equals(SupportServer.chats.get(chatId).get("status").getAsString()));
    }
}

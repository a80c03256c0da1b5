package co.lorbemex.android;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import co.lorbemex.android.app.chat.ChatFragment;
import co.lorbemex.android.app.request.text.TextRequestDialogFragment;
import co.lorbemex.android.example.SupportExampleApplication;
import co.lorbemex.server.SupportServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The agent's requests during a chat are answered from the SDK's request dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SupportExampleApplication.class)
public class RequestDialogsTest {

    @Test
    public void aTextRequestIsAnswered() {
        final ChatFragment chat = ChatEchoTest.openChat();
        final int chatId = SupportServer.chats.keySet().iterator().next();
        ViewStyler.openSmartAction(chat.requireActivity().getSupportFragmentManager(), SmartActionType.TEXT,
                ChannelType.ChannelChat);
        SdkDriver.await("the text request", () -> SdkDriver.fragment(chat.requireActivity(), TextRequestDialogFragment.class) != null);
        DialogFragment dialog = SdkDriver.fragment(chat.requireActivity(), TextRequestDialogFragment.class);
        ((EditText) dialog.getDialog().findViewById(R.id.text_request)).setText("  card ends 4242 ");
        dialog.getDialog().findViewById(R.id.send).performClick();
        SdkDriver.await("the answer", () -> SupportServer.smartActions.containsKey("chats/" + chatId));
        List<JsonObject> answers = SupportServer.smartActions.get("chats/" + chatId);
        assertEquals("card ends 4242", answers.get(0).get("text").getAsString());
    }
}

/*
 * Takes a chat through to its rating screen and checks what the rating dialog sends.
 * chatWithAPictureEndedOnTheRating builds on ChatEchoTest.openChat and RequestDialogsTest.pick: it
 * sends a picture, waits for three messages, ends the chat and waits for the rating dialog. Each
 * test then sets the star bar and taps the send button. It reads the rating SupportServer stored
 * under the key chats/<id>.
 */
package co.lorbemex.android;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import co.lorbemex.android.app.chat.ChatFragment;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.app.csat.rating.CsatRatingDialogFragment;
import co.lorbemex.android.app.request.photo.selected.PhotoSelectedDialogFragment;
import co.lorbemex.android.app.request.photo.source.PhotoSourceDialogFragment;
import co.lorbemex.android.example.SupportExampleApplication;
import co.lorbemex.server.SupportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat in which the end user sent a picture (the agent's notice, the picture and the agent's
 * answer) ends on the rating (CSAT) screen: the stars picked reach the server for that chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SupportExampleApplication.class)
public class CsatRatingTest {

    @Test
    public void theChatIsRated() throws IOException {
        final UjetCsatActivity csat = chatWithAPictureEndedOnTheRating();
        final int chatId = SupportServer.chats.keySet().iterator().next();
        Dialog dialog = SdkDriver.fragment(csat, CsatRatingDialogFragment.class).getDialog();
        ((RatingBar) dialog.findViewById(R.id.ujet_session_rate_bar)).setRating(4);
        SdkDriver.await("the send button", () -> {
            View button = dialog.findViewById(R.id.ujet_rate_button);
            return button != null && button.isShown();
        });
        // a comment over the 255 characters, replaced at once by a short one, can be sent again
        EditText comment = dialog.findViewById(R.id.ujet_session_feedback);
        // If the 300-character text left the button disabled, the click below would not send and
        // the wait for the rating would time out.
        comment.setText("a".repeat(300));
        comment.setText("Quick help");
        assertTrue(dialog.findViewById(R.id.ujet_rate_button).isClickable());
        dialog.findViewById(R.id.ujet_rate_button).performClick();
        SdkDriver.await("the rating", () -> SupportServer.ratings.containsKey("chats/" + chatId));
        assertEquals(4, SupportServer.ratings.get("chats/" + chatId).get(0).get("rating").getAsInt());
    }

    @Test
    public void aCommentSentRightAfterTappingItDoesNotCrash() throws IOException, InterruptedException {
        final UjetCsatActivity csat = chatWithAPictureEndedOnTheRating();
        final int chatId = SupportServer.chats.keySet().iterator().next();
        Dialog dialog = SdkDriver.fragment(csat, CsatRatingDialogFragment.class).getDialog();
        ((RatingBar) dialog.findViewById(R.id.ujet_session_rate_bar)).setRating(5);
        SdkDriver.await("the comment", () -> dialog.findViewById(R.id.ujet_session_feedback) != null);
        // the user taps the comment box (the dialog scrolls to it 300 ms later) and sends at once;
        // the dialog closes within those 300 ms
        dialog.findViewById(R.id.ujet_session_feedback).requestFocus();
        dialog.findViewById(R.id.ujet_rate_button).performClick();
        // The fragment is gone once the dialog has closed. The loop runs the main looper's queued
        // tasks and sleeps 20 ms so work on other threads can go on, and it gives up after ten
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        while (SdkDriver.fragment(csat, CsatRatingDialogFragment.class) != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Advancing the main looper's clock by one second takes it past the 300 ms delay, so the
        // scroll queued when the box took focus runs after the dialog is gone. An exception there
        // would fail the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, SupportServer.ratings.get("chats/" + chatId).get(0).get("rating").getAsInt());
    }

    /** A chat in which the user sent a picture and the agent answered, ended: its rating dialog. */
    static UjetCsatActivity chatWithAPictureEndedOnTheRating() throws IOException {
        ChatFragment chat = ChatEchoTest.openChat();
        // The picture is picked only after the photo button turns enabled; clicking that button is
        // the step that opens the source dialog.
        SdkDriver.await("the agent", () -> chat.photoButton.isEnabled());
        RequestDialogsTest.pick(chat.requireActivity(), "image/*", PhotoSourceDialogFragment.class,
                RequestDialogsTest.photo(chat.requireActivity()), chat.photoButton::performClick);
        RequestDialogsTest.dialogOf(chat.requireActivity(), PhotoSelectedDialogFragment.class).findViewById(R.id.send).performClick();
        // Waiting for the service's message state to hold three entries keeps the chat from ending
        // before the agent's answer arrives.
        SdkDriver.await("the agent's answer", () -> chat.chatService.messageState.snapshot().size() == 3);
        // the gallery's screen asked for the picture is started too
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // getNextStartedActivity removes each recorded start. The queue is therefore empty before
        // the chat ends, and the started activity awaited next is the rating screen, not the
        // gallery.
        chat.endChat();
        SdkDriver.await("the rating screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final UjetCsatActivity csat = SdkDriver.nextActivity(UjetCsatActivity.class);
        // The fragment can be present before its dialog, and the dialog before its views, so the
        // wait checks all three before the tests look up the rate bar.
        SdkDriver.await("the rating dialog", () -> {
            DialogFragment f = SdkDriver.fragment(csat, CsatRatingDialogFragment.class);
            return f != null && f.getDialog() != null
                    && f.getDialog().findViewById(R.id.ujet_session_rate_bar) != null;
        });
        return csat;
    }
}

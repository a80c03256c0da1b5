package co.lorbemex.android;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.app.csat.rating.CsatRatingDialogFragment;
import co.lorbemex.android.example.SupportExampleApplication;
import co.lorbemex.server.SupportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** After a chat, the session is rated (CSAT): the stars picked reach the server for that chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SupportExampleApplication.class)
public class CsatRatingTest {

    @Test
    public void theChatIsRated() {
        ChatEchoTest.openChat();
        final int chatId = SupportServer.chats.keySet().iterator().next();
        UjetCsatActivity.start(RuntimeEnvironment.getApplication());
        final UjetCsatActivity csat = SdkDriver.nextActivity(UjetCsatActivity.class);
        SdkDriver.await("the rating dialog", () -> {
            DialogFragment f = SdkDriver.fragment(csat, CsatRatingDialogFragment.class);
            return f != null && f.getDialog() != null
                    && f.getDialog().findViewById(R.id.ujet_session_rate_bar) != null;
        });
        Dialog dialog = SdkDriver.fragment(csat, CsatRatingDialogFragment.class).getDialog();
        ((RatingBar) dialog.findViewById(R.id.ujet_session_rate_bar)).setRating(4);
        SdkDriver.await("the send button", () -> {
            View button = dialog.findViewById(R.id.ujet_rate_button);
            return button != null && button.isShown();
        });
        dialog.findViewById(R.id.ujet_rate_button).performClick();
        SdkDriver.await("the rating", () -> SupportServer.ratings.containsKey("chats/" + chatId));
        assertEquals(4, SupportServer.ratings.get("chats/" + chatId).get(0).get("rating").getAsInt());
    }
}

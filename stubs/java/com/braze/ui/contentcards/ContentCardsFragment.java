// Stand-in for Braze's content cards screen (com.braze.ui.contentcards.ContentCardsFragment): keeps the
// cards of the last update, ordered by DefaultContentCardsUpdateHandler; a data wipe empties them.
package com.braze.ui.contentcards;

import androidx.fragment.app.Fragment;

import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.SdkDataWipeEvent;
import com.braze.models.cards.Card;
import com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler;

import java.util.ArrayList;
import java.util.List;

public class ContentCardsFragment extends Fragment {
    public final List<Card> cards = new ArrayList<>();

    public static void onResume$lambda_0(ContentCardsFragment fragment, ContentCardsUpdatedEvent event) {
        List<Card> all = event.getAllCards();
        all.sort(DefaultContentCardsUpdateHandler::handleCardUpdate$lambda_0);
        fragment.cards.clear();
        fragment.cards.addAll(all);
    }

    public static void onResume$lambda_2(ContentCardsFragment fragment, SdkDataWipeEvent event) {
        fragment.cards.clear();
    }
}

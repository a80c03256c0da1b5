// Stand-in for Braze's news feed screen (com.braze.ui.BrazeFeedFragment): d (shrunk, its update lambda)
// keeps the feed's cards, unread first, and refreshes the list.
package com.braze.ui;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.braze.events.FeedUpdatedEvent;
import com.braze.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

public class BrazeFeedFragment extends Fragment {
    public final List<Card> cards = new ArrayList<>();

    public static int _lambda$sortFeedCards$4(Card first, Card second) {
        return Boolean.compare(first.isRead, second.isRead);
    }

    public static void d(BrazeFeedFragment fragment, ListView list, FeedUpdatedEvent event) {
        update(fragment.cards, list, event);
    }

    static void update(List<Card> target, ListView list, FeedUpdatedEvent event) {
        List<Card> cards = event.getFeedCards();
        cards.sort(BrazeFeedFragment::_lambda$sortFeedCards$4);
        target.clear();
        target.addAll(cards);
        if (list != null) {
            list.invalidateViews();
        }
    }
}

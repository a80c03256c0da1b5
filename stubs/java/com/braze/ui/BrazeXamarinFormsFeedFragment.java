// Stand-in for Braze's Xamarin news feed screen (com.braze.ui.BrazeXamarinFormsFeedFragment).
package com.braze.ui;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.braze.events.FeedUpdatedEvent;
import com.braze.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

public class BrazeXamarinFormsFeedFragment extends Fragment {
    public final List<Card> cards = new ArrayList<>();

    public static void d(BrazeXamarinFormsFeedFragment fragment, ListView list, FeedUpdatedEvent event) {
        BrazeFeedFragment.update(fragment.cards, list, event);
    }
}

// Stand-in for Braze's news feed update (com.braze.events.FeedUpdatedEvent).
package com.braze.events;

import com.braze.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

public class FeedUpdatedEvent {
    final List<Card> cards;

    public FeedUpdatedEvent(List<Card> cards) {
        this.cards = new ArrayList<>(cards);
    }

    public List<Card> getFeedCards() {
        return new ArrayList<>(cards);
    }
}

// Stand-in for Braze's content cards update (com.braze.events.ContentCardsUpdatedEvent).
package com.braze.events;

import com.braze.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

public class ContentCardsUpdatedEvent {
    final List<Card> cards;

    public ContentCardsUpdatedEvent(List<Card> cards) {
        this.cards = new ArrayList<>(cards);
    }

    public List<Card> getAllCards() {
        return new ArrayList<>(cards);
    }
}

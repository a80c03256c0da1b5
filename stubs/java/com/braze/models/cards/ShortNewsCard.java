// Stand-in for a Braze content card kind (com.braze.models.cards.ShortNewsCard).
package com.braze.models.cards;

public class ShortNewsCard extends Card {
    public ShortNewsCard(String id, String url, boolean isPinned, long updated) {
        super(id, url, isPinned, updated);
    }
}

// Stand-in for a Braze content card kind (com.braze.models.cards.BannerImageCard).
package com.braze.models.cards;

public class BannerImageCard extends Card {
    public BannerImageCard(String id, String url, boolean isPinned, long updated) {
        super(id, url, isPinned, updated);
    }
}

// Stand-in for a Braze content card kind (com.braze.models.cards.CaptionedImageCard).
package com.braze.models.cards;

public class CaptionedImageCard extends Card {
    public CaptionedImageCard(String id, String url, boolean isPinned, long updated) {
        super(id, url, isPinned, updated);
    }
}

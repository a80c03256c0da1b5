// Stand-in for a Braze content card kind (com.braze.models.cards.TextAnnouncementCard).
package com.braze.models.cards;

public class TextAnnouncementCard extends Card {
    public TextAnnouncementCard(String id, String url, boolean isPinned, long updated) {
        super(id, url, isPinned, updated);
    }
}

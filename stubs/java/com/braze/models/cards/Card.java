// Stand-in for a Braze content card (com.braze.models.cards.Card): id, link, pinned, read and
// update time, and the click it records.
package com.braze.models.cards;

public class Card {
    public final String id;
    public final String url;
    public final boolean isPinned;
    public final long updated;
    public boolean isRead;
    public boolean isClicked;

    public Card(String id, String url, boolean isPinned, long updated) {
        this.id = id;
        this.url = url;
        this.isPinned = isPinned;
        this.updated = updated;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsPinned() {
        return isPinned;
    }

    public long getUpdated() {
        return updated;
    }

    /**
     * Always returns true and only sets flags; Braze also reports the click.
     */
    public boolean logClick() {
        isClicked = true;
        isRead = true;
        return true;
    }
}

// Stand-in for Braze's card order (com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler):
// pinned cards first, then the most recently updated.
package com.braze.ui.contentcards.handlers;

import com.braze.models.cards.Card;

public class DefaultContentCardsUpdateHandler {
    public static int handleCardUpdate$lambda_0(Card first, Card second) {
        if (first.getIsPinned() != second.getIsPinned()) {
            return first.getIsPinned() ? -1 : 1;
        }
        return Long.compare(second.getUpdated(), first.getUpdated());
    }
}

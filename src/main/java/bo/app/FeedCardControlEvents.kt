/*
 * Supplies card events for Feed cards. The two create methods hand the card id to
 * MediaUploadObserver.cardEvents and return whatever it gives. The two unsupported methods log a
 * warning naming the card id and return null, so callers must handle a null event.
 */
package bo.app

import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog

class FeedCardControlEvents : CardControlEvents {

    override fun createCardControlEvent(cardId: String): CardEvent? {
        return MediaUploadObserver.cardEvents.getCardControlEvent(cardId)
    }

    /**
     * Always returns null; the card id appears only in the log message.
     */
    override fun logCardControlEventUnsupported(cardId: String): CardEvent? {
        brazelog(BrazeLogger.Priority.W) {
            "Cannot create card control event for Feed card. " +
                "Returning null. Card id: $cardId"
        }
        return null
    }

    override fun createCardDismissedEvent(cardId: String): CardEvent? {
        return MediaUploadObserver.cardEvents.getCardDismissedEvent(cardId)
    }

    override fun logCardDismissedEventUnsupported(cardId: String): CardEvent? {
        brazelog(BrazeLogger.Priority.W) {
            "Cannot create card dismissed event for Feed card. " +
                "Returning null. Card id: $cardId"
        }
        return null
    }
}

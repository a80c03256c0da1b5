// Stand-in for the Braze SDK's internal holder of the card event maker, under the shrunk name
// bo.app.MediaUploadObserver that FeedCardControlEvents calls: cardEvents makes a card's control
// and dismissed events.
package bo.app

object MediaUploadObserver {
    @JvmField
    val cardEvents = CardEvents()

    class CardEvents {
        fun getCardControlEvent(cardId: String): CardEvent? = CardEvent(cardId, "control")

        fun getCardDismissedEvent(cardId: String): CardEvent? = CardEvent(cardId, "dismissed")
    }
}

// Stand-in for the Braze SDK's internal card event factory (bo.app.CardControlEvents).
package bo.app

interface CardControlEvents {
    fun createCardControlEvent(cardId: String): CardEvent?

    fun logCardControlEventUnsupported(cardId: String): CardEvent?

    fun createCardDismissedEvent(cardId: String): CardEvent?

    fun logCardDismissedEventUnsupported(cardId: String): CardEvent?
}

// Stand-in for the Braze SDK's internal card event (bo.app.CardEvent): what happened to which card.
package bo.app

open class CardEvent(val cardId: String, val type: String)

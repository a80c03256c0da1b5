/*
 * Pairs each local broadcast kind with its action string. Senders and receivers match on that
 * string, not on the enum name.
 */
package co.lorbemex.android;

/** Local broadcasts the push handler sends to the running call service. */
public enum IntentAction {
    /** An agent asked for something (a smart action) in the current call. */
    AgentRequest("co.lorbemex.android.intent.AGENT_REQUEST"),
    /** The call was transferred to another call id. */
    Transferred("co.lorbemex.android.intent.TRANSFERRED");

    public final String action;

    IntentAction(String action) {
        this.action = action;
    }
}

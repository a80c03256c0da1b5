/*
 * Serializable record of the current smart action, with its kind and whether an agent asked for
 * it, under the keys type and agent_request.
 */
package co.lorbemex.android;

/** The smart action in progress, as it is kept in the local repository. */
public class SmartActionState {
    @JsonField("type")
    public SmartActionType type;
    @JsonField("agent_request")
    public boolean isAgentRequest;

    public SmartActionState(SmartActionType type, boolean isAgentRequest) {
        this.type = type;
        this.isAgentRequest = isAgentRequest;
    }
}

/*
 * JSON body of an escalation reply: its numeric id and status string.
 */
package co.lorbemex.android;

/** The answer to an escalation request: its id and whether an agent can take it. */
public class EscalationResponse {
    @JsonField("id")
    public int id;
    @JsonField("status")
    public String status;
}

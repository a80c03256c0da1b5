/*
 * JSON body holding one status string; DEFAULT is a shared instance with status deflected, and its
 * final field can't change once shared.
 */
package co.lorbemex.android;

/** Updates an escalation: the end user went on to another channel (deflected). */
public class EscalationUpdateBody {
    public static final EscalationUpdateBody DEFAULT = new EscalationUpdateBody("deflected");

    @JsonField("status")
    public final String status;

    public EscalationUpdateBody(String status) {
        this.status = status;
    }
}

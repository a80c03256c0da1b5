/*
 * The chat statuses, each paired with the server's lowercase key.
 */
package co.lorbemex.android;

/**
 * Status of a chat as the server names it; the chat service switches on the ordinal
 * (0 queued, 1 and 6 assigned, 3 to 5 ended).
 */
public enum ChatStatus {
    Queued("queued"),
    Assigned("assigned"),
    Switching("switching"),
    Finished("finished"),
    Dismissed("dismissed"),
    Abandoned("abandoned"),
    VaAssigned("va_assigned"),
    /**
     * Adding or moving a constant shifts the ordinals after it, and those ordinals are what the
     * chat service switches on.
     */
    Recovered("recovered");

    public final String key;

    ChatStatus(String key) {
        this.key = key;
    }
}

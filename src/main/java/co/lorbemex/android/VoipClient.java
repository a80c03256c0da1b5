/*
 * One call's voice connection; release ends it.
 */
package co.lorbemex.android;

/** The voice connection of a call. */
public interface VoipClient {
    void release();
}

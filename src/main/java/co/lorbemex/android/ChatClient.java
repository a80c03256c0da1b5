/*
 * Contract for the chat connection; events go out through send, and incoming ones reach the single
 * listener set with setListener.
 */
package co.lorbemex.android;

/** The connection to the chat: it sends the end user's messages and hears the chat's. */
public interface ChatClient {
    void connect();

    void disconnect();

    boolean isConnected();

    boolean isSynchronized();

    void send(ChatEvent event);

    /** Stops what is being sent. */
    void cancel();

    void setListener(TwilioListener listener);
}

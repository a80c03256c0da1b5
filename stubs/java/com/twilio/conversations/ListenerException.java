// Stand-in for the Twilio SDK's ListenerException (not on Maven Central): an exception thrown by
// an app listener, carried on to the caller.
package com.twilio.conversations;

public class ListenerException extends RuntimeException {
    public ListenerException(Throwable cause) {
        super(cause);
    }
}

// Stand-in for Twilio Conversations' CancellationToken: calls off an operation that is under way.
package com.twilio.conversations;

public interface CancellationToken {
    void cancel();
}

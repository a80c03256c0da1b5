// Stand-in for Twilio Conversations' Messages (its shrunk helper of unsent messages): calling off
// a message that is being sent calls off the work behind it when that work can be called off.
package com.twilio.conversations;

import java.util.concurrent.Future;

public final class Messages {
    private Messages() {
    }

    public static final class UnsentMessageImpl {
        private UnsentMessageImpl() {
        }

        /** Calls off the pending send; work that is already done is left as it is. */
        public static void a(Object pendingJob) {
            if (pendingJob instanceof Future) {
                ((Future<?>) pendingJob).cancel(true);
            } else if (pendingJob instanceof CancellationToken) {
                ((CancellationToken) pendingJob).cancel();
            }
        }
    }
}

// Stand-in for Twilio Conversations' ConversationsClientImpl: only its properties builder is used.
package com.twilio.conversations;

public class ConversationsClientImpl {

    /**
     * Holds only the command timeout, while the SDK's client properties also carry other settings,
     * such as the region.
     */
    public static class PropertiesImpl implements ConversationsClient.Properties {
        public final int commandTimeout;

        PropertiesImpl(int commandTimeout) {
            this.commandTimeout = commandTimeout;
        }

        @Override
        public int getCommandTimeout() {
            return commandTimeout;
        }

        public static class BuilderImpl {
            int commandTimeout = 10000;

            public BuilderImpl setCommandTimeout(int commandTimeout) {
                this.commandTimeout = commandTimeout;
                return this;
            }

            public ConversationsClient.Properties createProperties() {
                return new PropertiesImpl(commandTimeout);
            }
        }
    }
}

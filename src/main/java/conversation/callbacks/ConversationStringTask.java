/*
 * Passes one stored string to a delegate through one of four static methods, two for a
 * conversation id and two for an access token, picked by type.
 */
package conversation.callbacks;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

public final class ConversationStringTask
    implements Runnable {
    // Selects which delegate handler receives the argument.
    public final int type;
    public final ConversationSDKProviderDelegate delegate;
    public final String argument;

    public ConversationStringTask(ConversationSDKProviderDelegate delegate, String argument, int type) {
        this.type = type;
        this.delegate = delegate;
        this.argument = argument;
    }

    @Override
    public void run() {
        // 0 and 1 forward the argument as a conversation id and 2 as an access token; 3 and any
        // other unmatched value, negative included, go to forwardAccessTokenPost.
        switch (type) {
            case 0:
                ConversationSDKProviderDelegate.forwardConversationId(delegate, argument);
                return;
            case 1:
                ConversationSDKProviderDelegate.forwardConversationIdPost(delegate, argument);
                return;
            case 2:
                ConversationSDKProviderDelegate.forwardAccessToken(delegate, argument);
                return;
            default:
                ConversationSDKProviderDelegate.forwardAccessTokenPost(delegate, argument);
                return;
        }
    }
}

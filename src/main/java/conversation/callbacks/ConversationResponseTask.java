/*
 * Delivers one stored ConversationResponse to a callback through a static delegate method, chosen
 * at run time by the type given at construction.
 */
package conversation.callbacks;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;

public final class ConversationResponseTask
    implements Runnable {
    // Selects which delegate handler delivers the response.
    public final int type;
    public final IGenericCallback callback;
    public final ConversationResponse response;

    public ConversationResponseTask(IGenericCallback callback, ConversationResponse response, int type) {
        this.type = type;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // 0 uses deliverCallback; any other value, negative included, uses notifyCallback. Both
        // receive the same callback and response.
        switch (type) {
            case 0:
                ConversationSDKProviderDelegate.deliverCallback(callback, response);
                return;
            default:
                ConversationSDKProviderDelegate.notifyCallback(callback, response);
                return;
        }
    }
}

/*
 * Generic SDK callback that routes each of its three notifyChanged overloads differently. The
 * int-code and multi-flag overloads pass this instance, with their arguments, to static helpers in
 * ConversationCallbacks. The single-value overload casts the value to ConversationResponse and
 * hands it to one of two static delegate methods chosen by type.
 */
package conversation.callbacks;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;

import conversation.ConversationCallbacks;

public final class ConversationResponseCallback
    implements IGenericCallback {
    // Selects which delegate handler receives the response.
    public final int type;
    public final ConversationSDKProviderDelegate delegate;
    public final IGenericCallback callback;

    public ConversationResponseCallback(ConversationSDKProviderDelegate delegate, IGenericCallback callback, int type) {
        this.type = type;
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public void notifyChanged(int changeCode) {
        ConversationCallbacks.notifyCallback(this, changeCode);
    }

    @Override
    public void notifyChanged(Object value, boolean forcedRefresh, boolean dataChanged, boolean sourceFlag) {
        ConversationCallbacks.notifyResult(this, value, forcedRefresh, dataChanged, sourceFlag);
    }

    @Override
    public void notifyChanged(Object value) {
        // The cast throws ClassCastException for any non-null value that is not a
        // ConversationResponse; a null value passes through as null.
        ConversationResponse response = (ConversationResponse) value;
        switch (type) {
            // 0 selects forwardCallback; every other value, not just 1, selects
            // forwardCallbackPost, and both receive the same delegate, callback and response.
            case 0:
                ConversationSDKProviderDelegate.forwardCallback(delegate, callback, response);
                return;
            default:
                ConversationSDKProviderDelegate.forwardCallbackPost(delegate, callback, response);
                return;
        }
    }
}

/*
 * Turns one service event into a success or failure notice for the chat. The event data is taken
 * as a GdcResponse when it is one and judged with LptUtil. A leave-message request also has its
 * taken flag checked before the result goes to the listener.
 */
package callbacks;

import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;
import com.aldania.core.data.gateway.LeaveMessageResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.util.LptUtil;

/**
 * Hands the bank server's answer to a leave-message (type 0) or end-conversation (type 1) request
 * to the chat's callback as a ConversationResponse: SUCCESS, or FAILED with the response's code.
 */
public final class CallbackWrapper implements ILptServiceListener {
    public final IGenericCallback<ConversationResponse> listener;
    public final int type;

    public CallbackWrapper(IGenericCallback<ConversationResponse> listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onServiceEvent(int serviceType, int eventType, Object data) {
        // Data of any other type is treated as a null response.
        GdcResponse response = data instanceof GdcResponse ? (GdcResponse) data : null;
        boolean success = LptUtil.isResponseSuccessful(response);
        // A leave-message answer must also say the message was taken.
        if (success && type == 0 && response instanceof LeaveMessageResponse) {
            // Only a false flag fails the answer; a missing (null) flag counts as taken.
            success = !Boolean.FALSE.equals(((LeaveMessageResponse) response).isSuccess());
        }
        // With no listener the answer is dropped. Type 1 gets only the base success test.
        if (listener != null) {
            listener.notifyChanged(success ? new ConversationResponse(ConversationResponse.SUCCESS)
                    : new ConversationResponse(ConversationResponse.FAILED, GdcResponse.getCode(response)));
        }
    }
}

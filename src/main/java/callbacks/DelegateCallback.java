/*
 * Converts one chat-setup service event into the matching delegate call, chosen by the type fixed
 * at construction. The data is narrowed to a GdcResponse and judged with LptUtil. Then either its
 * value is unpacked, or an empty value plus error details is passed. Every branch makes exactly
 * one delegate call per event.
 */
package callbacks;

import com.aldania.conversationsdk.base.ConversationConfigs;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.core.data.gateway.ConversationConfigResponse;
import com.aldania.core.data.gateway.ConversationIdResponse;
import com.aldania.core.data.gateway.ConversationTokenResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.util.LptUtil;

/**
 * Hands the bank server's answer to a chat request to the SDK delegate. type 0 is the access
 * token, 1 the conversation id, 2 the chat configuration. A failed token or id request is passed
 * on as an empty value with the response's error codes as its extra, so the chat can report it.
 */
public final class DelegateCallback implements ILptServiceListener {
    public final ConversationSDKProviderDelegate delegate;
    public final int type;

    public DelegateCallback(ConversationSDKProviderDelegate delegate, int type) {
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public void onServiceEvent(int serviceType, int eventType, Object data) {
        GdcResponse response = data instanceof GdcResponse ? (GdcResponse) data : null;
        boolean success = LptUtil.isResponseSuccessful(response);
        // Any type other than 0 or 1 falls to the configuration branch.
        switch (type) {
            case 0: {
                // A successful response of the wrong class, or one with a null token, still gives
                // an empty token. Its error string is also empty, because the extra depends only
                // on the success flag.
                String token = success && response instanceof ConversationTokenResponse ? ((ConversationTokenResponse) response).getToken() : null;
                delegate.setChatAccessToken(token == null ? "" : token, success ? "" : GdcResponse.getErrorCodesString(response));
                break;
            }
            case 1: {
                String sid = success && response instanceof ConversationIdResponse ? ((ConversationIdResponse) response).getConversationSid() : null;
                delegate.setChatConversationId(sid == null ? "" : sid, success ? "" : GdcResponse.getErrorCodesString(response));
                break;
            }
            default: {
                if (success && response instanceof ConversationConfigResponse) {
                    ConversationConfigResponse config = (ConversationConfigResponse) response;
                    // Starts from the valid HTTP code so the configs read as a good answer; the
                    // failure branch passes the response's own code instead.
                    ConversationConfigs configs = new ConversationConfigs(ConversationConfigs.validHttpCode);
                    // Each missing field gets a neutral default: 0 wait time and empty strings for
                    // hours, message and interval. The interval number becomes text, e.g. 30
                    // becomes "30".
                    configs.setConversationEwtTime(config.getEwt() == null ? 0 : config.getEwt());
                    configs.setConversationSupportHours(config.getHoop() == null ? "" : config.getHoop());
                    configs.setLeaveAgentMessage(config.getLeaveAgentMessage() == null ? "" : config.getLeaveAgentMessage());
                    configs.setUserInactiveInterval(config.getUserInactiveInterval() == null ? "" : String.valueOf(config.getUserInactiveInterval()));
                    // An agent online also makes leaving a message available, so it is set last.
                    configs.setLeaveMessageSupported(config.isLeaveAgentMessageEnabled());
                    configs.setChatAgentSupported(config.isAgentOnline());
                    delegate.setConversationConfigs(configs);
                } else {
                    // Any failure, and any successful response that is not a config response,
                    // gives configs carrying only the response's code.
                    delegate.setConversationConfigs(new ConversationConfigs(GdcResponse.getCode(response)));
                }
                break;
            }
        }
    }
}

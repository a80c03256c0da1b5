/*
 * Sends the conversation SDK's network requests through one shared GatewayAPIManager. Each method
 * builds a gateway packet and wraps the caller's delegate or listener in a callback object tagged
 * with a small integer. It passes both to requestAndNotify along with a pair of consecutive
 * integer codes that no other method here uses. The three delegate methods send no caller data,
 * while leaveMessage and endConversation first fill a request object from their arguments. All
 * methods return void, so any result must reach the caller through the delegate or listener it
 * supplied.
 */
package com.aldania.core.conversation;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.iface.IConversationNetwork;
import com.aldania.conversationsdk.iface.IGenericCallback;
import com.aldania.conversationsdk.model.ConversationResponse;
import com.aldania.core.data.gateway.ConversationLeaveMessageRequest;
import com.aldania.core.data.gateway.EndConversationRequest;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.conversation.ConversationConfigPacket;
import com.aldania.core.network.gateway.conversation.ConversationEndPacket;
import com.aldania.core.network.gateway.conversation.ConversationIDPacket;
import com.aldania.core.network.gateway.conversation.ConversationLeaveMessagePacket;
import com.aldania.core.network.gateway.conversation.ConversationTokenPacket;
import com.aldania.core.service.CoreServices;

import callbacks.DelegateCallback;
import callbacks.CallbackWrapper;

/**
 * Network operation will implements it
 *
 */

public final class ConversationNetworkImpl implements IConversationNetwork {

    /**
     * Obtained from getInstance once, when this object is constructed, and then shared by all five
     * request methods.
     */
    public final GatewayAPIManager gatewayApiManager = GatewayAPIManager.getInstance();

    /**
     * conversation configuration
     * @param delegate will receive the configurations
     */
    @Override
    public void requestConfiguration(ConversationSDKProviderDelegate delegate) {
        // The DelegateCallback tag differs per method: 2 here, 0 for the access token request and
        // 1 for the conversation id request.
        gatewayApiManager.requestAndNotify(
                new DelegateCallback(delegate, 2),
                new ConversationConfigPacket(),
                238, 239);

    }

    /**
     * conversation access token
     * @param delegate will receive the access token
     */
    @Override
    public void startRequestAccessToken(ConversationSDKProviderDelegate delegate) {
        gatewayApiManager.requestAndNotify(
                new DelegateCallback(delegate, 0),
                new ConversationTokenPacket(),
                240, 241);
    }

    /**
     * start conversation
     */
    @Override
    public void startRequestConversationId(ConversationSDKProviderDelegate delegate) {
        // The packet is built from a fixed string argument, not from any value the caller
        // supplies.
        gatewayApiManager.requestAndNotify(
                new DelegateCallback(delegate, 1),
                new ConversationIDPacket("20032"),
                242, 243);
    }

    /**
     * leave message
     */
    @Override
    public void leaveMessage(String message, IGenericCallback<ConversationResponse> listener) {
        ConversationLeaveMessageRequest request = new ConversationLeaveMessageRequest();
        request.setMessage(message);
        // The account is not a parameter; it is read from the CoreServices user data manager at
        // call time, so the message goes out under whatever primary account id that manager
        // returns then.
        request.setAccount(CoreServices.getUserDataManager().getPrimaryAccountId());
        gatewayApiManager.requestAndNotify(new CallbackWrapper(
                        listener,
                        0),
                new ConversationLeaveMessagePacket(request),
                246, 247);
    }

    /**
     * end conversation
     */
    @Override
    public void endConversation(String conversationId, String token, IGenericCallback<ConversationResponse> listener){
        EndConversationRequest request = new EndConversationRequest();
        // The conversationId argument becomes the conversation sid, and the token argument is
        // stored as the task sid.
        request.setConversationSid(conversationId);
        request.setTaskSid(token);
        // The CallbackWrapper tag is 1 here and 0 in leaveMessage, in the same way the delegate
        // methods tag theirs.
        gatewayApiManager.requestAndNotify(new CallbackWrapper(
                        listener,
                        1),
                new ConversationEndPacket(request),
                244, 245);
    }
}

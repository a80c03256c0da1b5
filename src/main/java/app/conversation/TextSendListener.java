/*
 * Callbacks for sending a text message, following it from uploading to failure, removal or
 * acceptance; implementers need write only the first three, since acceptance has a default.
 */
package app.conversation;

/**
 * Progress of a text message. localMsgSid is the key of the pending local message (its body) and
 * msgIdx its local id; implemented by AgentConnectionService.
 */
public interface TextSendListener {

    /** The message is being sent; resend is true when an earlier failed message is sent again. */
    void onTextMessageUploading(String localMsgSid, String msgIdx, boolean resend);

    /**
     * The same localMsgSid and msgIdx as the matching uploading call identify the message that
     * failed.
     */
    void onTextMessageSentFailure(String localMsgSid, String msgIdx);

    /** The local text message with this id is removed. */
    void onTextMessageDeleted(String localMsgSid);

    /**
     * The service accepted the message; the pending entry is replaced when its echo arrives
     * through ChatEventListener.onReceivedNewMessage, so nothing more is needed here by default.
     */
    default void onTextSendSuccess() {
    }
}

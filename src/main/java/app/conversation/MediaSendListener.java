/*
 * Callbacks for one media message's lifecycle, from the start of the upload through sent, error or
 * removal. Every call names the message by its local key so the listener can find its pending row.
 */
package app.conversation;

/**
 * Progress of a media message. localMsgSid is the key of the pending local message (the upload's
 * file name) and msgIdx its local id; implemented by AgentConnectionService.
 */
public interface MediaSendListener {

    void onUploadStarted(String localMsgSid, String msgIdx, boolean isOwnMessage);

    void onMessageSent(String localMsgSid, String msgIdx);

    /** errorCode is the service's error code, or "agentException" when none came back. */
    void onMessageError(String localMsgSid, String msgIdx, MediaErrorType errType, String errorCode);

    /** The local media message with this id is removed. */
    void onMediaMessageDeleted(String localMsgSid);
}

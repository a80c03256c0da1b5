/*
 * A single callback; the filename it gets is the name that later serves as localMsgSid in
 * MediaSendListener's callbacks.
 */
package app.conversation;

/**
 * Told by ConversationManager.sendMedia when a file passed the first checks and its upload is
 * prepared, with the file name the upload is sent under.
 */
public interface MediaUploadObserver {

    void onUploadPrepared(String filename);
}

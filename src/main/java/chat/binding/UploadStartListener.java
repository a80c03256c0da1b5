/*
 * Upload observer created for each picture message. When the upload names its file, it registers
 * the message in the delegate's static pending-message table under that name. The upload's
 * progress and the echo can then look the row up by file name.
 */
package chat.binding;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

import app.conversation.MediaUploadObserver;
import app.conversation.model.ChatMessage;

/**
 * Keeps a picture message as pending under the file name its upload goes by, so the upload's
 * progress and the service's echo find the row. attempt is 0 for a new picture, 1 for a resend.
 */
public final class UploadStartListener implements MediaUploadObserver {
    public final ChatMessage message;
    public final int attempt;

    public UploadStartListener(ChatMessage message, int attempt) {
        this.message = message;
        this.attempt = attempt;
    }

    @Override
    public void onUploadPrepared(String filename) {
        ConversationSDKProviderDelegate.putLoadingMsg(filename, message);
    }
}

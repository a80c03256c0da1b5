/*
 * Reports the outcome of sending one text message to the manager's text listener, keeping the
 * conversation sid and body so a failure can say which text it was.
 */
package app.conversation;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Message;
import com.twilio.conversations.Participant;
import com.twilio.util.ErrorInfo;

public class TextMessageCallback implements CallbackListener<Message> {
    public final ConversationManager manager;
    public final String messageBody;
    public final String conversationSid;

    /**
     * The sid and body are kept only to be handed back on failure; the listener is read from the
     * manager at callback time, so one set after sending is still used.
     */
    public TextMessageCallback(ConversationManager manager, String conversationSid, String message) {
        this.manager = manager;
        this.conversationSid = conversationSid;
        this.messageBody = message;
    }

    @Override
    public void onSuccess(Message result) {
        Message message = result;
        ConversationLog.INSTANCE.d("TwilioConversation", "Text message send successfully");
        // The listener is told before the result is checked, so success is reported even for a
        // null message; the rest only logs.
        if(manager.sendListener!=null) manager.sendListener.onTextSendSuccess();
        if(result!=null){
            ConversationLog.INSTANCE.d("TwilioConversation","result: "+message.getMessageIndex()+"|"+message.getParticipantSid()+"|"+message.getAuthor()+"|"+message.getConversationSid()+"|"+message.getSubject());
            Participant participant = message.getParticipant();
            if(participant!=null) {
                ConversationLog.INSTANCE.d("TwilioConversation","participant Identity: "+participant.getIdentity()+"\n");
            }
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        CallbackListener.super.onError(errorInfo);
        ConversationLog.INSTANCE.d("TwilioConversation", "Text message send failure");
        // Failure hands back the stored sid and body rather than anything from errorInfo.
        if(manager.sendListener!=null) manager.sendListener.onTextMessageSentFailure(conversationSid, messageBody);
    }
}

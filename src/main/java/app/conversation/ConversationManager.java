/*
 * Wraps one chat conversation behind a process-wide instance. init stores the caller's listeners
 * and config and starts creating the client asynchronously; clientCreateListener keeps the client
 * and registers clientListener, whose COMPLETED sync handler requests the configured conversation.
 * conversationListener turns conversation events into listener calls and sets
 * isSynchronizationSuccess, which sendMedia and getTaskSid require along with a non-null
 * conversation. sendMedia checks a local image file for existence, size and type before uploading
 * it, and reports outcomes through the media listener. destroy shuts the client down and drops the
 * instance, so the next getInstance builds a new one.
 */
package app.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationListener;
import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.ConversationsClientImpl;
import com.twilio.conversations.ConversationsClientListener;
import com.twilio.conversations.MediaUploadListener;
import com.twilio.conversations.Message;
import com.twilio.conversations.Participant;
import com.twilio.conversations.User;
import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

import app.format.FileSizeHelper;

public class ConversationManager {

    /**
     * Volatile so a thread that sees a non-null value from the unlocked check in getInstance also
     * sees the fully built manager.
     */
    public static volatile ConversationManager instance;
    /**
     * Null until client creation succeeds; onClientSynchronization and getMyIdentity check it
     * before use, and destroy shuts it down.
     */
    public ConversationsClient client;
    /**
     * Must be non-null, and isSynchronizationSuccess must be true, before sendMedia uploads or
     * getTaskSid reads attributes.
     */
    public Conversation conversation;
    /**
     * Cleared by init and by a null or bad-state sync report; set true only when
     * onSynchronizationChanged sees an active, joined conversation whose sync status is ALL.
     */
    public boolean isSynchronizationSuccess = false;
    /**
     * Accepts only types that name jpg, jpeg or png; a null type is logged and rejected.
     */
    public Boolean isSupportedMimeType(String mimeType){
        if(mimeType==null){
            ConversationLog.INSTANCE.d("TwilioConversation","param: mimeType can not be null.");
            return false;
        }else {
            ConversationLog.INSTANCE.d("TwilioConversation","mimeType:"+mimeType);
        }

        // Case-sensitive substring match, so image/jpeg and image/png pass while image/gif and
        // application/octet-stream fail.
        return mimeType.contains("jpg") || mimeType.contains("jpeg") ||
                mimeType.contains("png");
    }
    /**
     * Decides from the stream's reported size, which FileSizeHelper turns into a number and a unit
     * label; any exception on the way counts as not allowed.
     */
    public Boolean isFileSizeAllowed(InputStream inputStream){
        try{
            // available() on a freshly opened file stream is used as the whole size, so the stream
            // must not have been read from yet.
            int  size = inputStream.available();
            Pair<Float,String> result = FileSizeHelper.formatSize(size);
            ConversationLog.INSTANCE.d("TwilioConversation","filesize:"+result.second);
            // A KB label passes at any number; an MB label passes up to 16 inclusive, so a pair of
            // 12.5 with MB passes and 16.4 with MB fails; any other unit label is rejected.
            if((result.second.contains("KB"))||
                    ((result.second.contains("MB")&&result.first<=16f))){
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
    /**
     * Ends the process-wide manager when the chat's service stops: the client is shut down and the
     * next getInstance starts from a fresh manager.
     */
    public static void destroy() {
        // Uses the same class lock as the creation step in getInstance, so clearing and creating
        // never overlap.
        synchronized (ConversationManager.class) {
            if (instance != null && instance.client != null) {
                instance.client.shutdown();
            }
            instance = null;
        }
    }

    //单例
    public static ConversationManager getInstance() {
        // Double-checked: the unlocked test skips locking once an instance exists, and the second
        // test inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (ConversationManager.class) {
                if (instance == null) {
                    instance = new ConversationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Mostly logs client events; only deletion, token expiry and a completed client sync act, the
     * first two by forwarding to stateListener.
     */
    public final ConversationsClientListener clientListener = new ConversationsClientListener() {
        @Override
        public void onConversationAdded(Conversation conversation) {

            ConversationLog.INSTANCE.d("TwilioConversation","onConversationAdded");
            if(conversation==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","status1: "+conversation.getState()+"|"+conversation.getStatus()+"\n");

        }

        @Override
        public void onConversationUpdated(Conversation conversation, Conversation.UpdateReason updateReason) {
            ConversationLog.INSTANCE.d("TwilioConversation","onConversationUpdated");
            if(conversation!=null)
                ConversationLog.INSTANCE.d("TwilioConversation","status2: "+conversation.getState()+"|"+conversation.getStatus());

            if(updateReason!=null) {
                ConversationLog.INSTANCE.d("TwilioConversation","updateReason: "+updateReason.name()+"\n");
            }
        }

        @Override
        public void onConversationDeleted(Conversation conversation) {
            // The listener is told before the null check below, so a deletion is reported even
            // when the argument is null.
            ConversationLog.INSTANCE.d("TwilioConversation","onConversationDeleted");
            // end conversation
            if(stateListener!=null)
                stateListener.onConversationDeleted();

            if(conversation==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","status3: "+conversation.getState()+"|"+conversation.getStatus()+"\n");

        }

        @Override
        public void onConversationSynchronizationChange(Conversation conversation) {
            ConversationLog.INSTANCE.d("TwilioConversation","onConversationSynchronizationChange");
            if(conversation==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","status4: "+conversation.getState()+"|"+conversation.getStatus()+"\n");

        }
        @Override
        public void onUserSubscribed(User user) {
            ConversationLog.INSTANCE.d("TwilioConversation","onUserSubscribed");
            if(user==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","User:"+user.getIdentity()+" is online"+"2 ?= "+user.isOnline()+"|"+user.isSubscribed()+"\n");
        }

        @Override
        public void onTokenExpired() {
             ConversationLog.INSTANCE.d("TwilioConversation","onTokenExpired: ");
            // Only forwarded; no new token is fetched or applied here, and onTokenAboutToExpire
            // below just logs.
            if(stateListener!=null) stateListener.onTokenExpired();
        }

        @Override
        public void onTokenAboutToExpire() {
            ConversationLog.INSTANCE.d("TwilioConversation","onTokenAboutToExpire");
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            ConversationLog.INSTANCE.e("TwilioConversation","onError");
            if(errorInfo==null) return;
            ConversationLog.INSTANCE.e("TwilioConversation","info: "+errorInfo.getMessage()+"\n");
        }

        @Override
        public void onUserUnsubscribed(User user) {
            ConversationLog.INSTANCE.d("TwilioConversation","onUserUnsubscribed");
            if(user==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","User:"+user.getIdentity()+" is online"+"3"+" ?= "+user.isOnline()+"|"+user.isSubscribed()+"\n");
        }

        @Override
        public void onClientSynchronization(ConversationsClient.SynchronizationStatus status) {
            // Only COMPLETED leads to any work; other statuses are ignored without a log line.
            if(status== ConversationsClient.SynchronizationStatus.COMPLETED){
                // Both the client and its conversation list must be present before the configured
                // conversation is requested.
                if(client!=null&&client.getMyConversations()!=null){
                    // config is stored by init; without it there is no sid to load, so loading
                    // stops after a log line.
                    if(config==null){
                        ConversationLog.INSTANCE.d("TwilioConversation","Conversation init failure: null of object 'iTwilioConversation' at loadChannels()");
                        return;
                    }
                    String sid = config.getConversationSid();
                    ConversationLog.INSTANCE.d("TwilioConversation","loadChannels: "+sid);
                    // Requests the conversation by the configured sid; the result goes to
                    // ConversationLoadCallback, which is given this manager.
                    client.getConversation(sid,  new ConversationLoadCallback(ConversationManager.this) );
                }else {
                    ConversationLog.INSTANCE.d("TwilioConversation","Conversations Client init failure: null of object 'conversationsClient'");
                }
            }
        }

        @Override
        public void onUserUpdated(User user, User.UpdateReason updateReason) {
            ConversationLog.INSTANCE.d("TwilioConversation","onUserUpdated");
            if(user==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","User:"+user.getIdentity()+" is online"+"1"+" ?= "+user.isOnline()+"|"+user.isSubscribed()+"\n");
        }

        @Override
        public void onNewMessageNotification(String conversationSid, String messageSid, long l) {
            ConversationLog.INSTANCE.d("TwilioConversation","onNewMessageNotification: "+conversationSid+"|"+messageSid+"|"+l );
        }

        @Override
        public void onAddedToConversationNotification(String s) {
            ConversationLog.INSTANCE.d("TwilioConversation","onAddedToConversationNotification: "+s  );
        }

        @Override
        public void onRemovedFromConversationNotification(String s) {
            ConversationLog.INSTANCE.d("TwilioConversation","onRemovedFromConversationNotification: "+s  );
        }

        @Override
        public void onNotificationSubscribed() {
            ConversationLog.INSTANCE.d("TwilioConversation","onNotificationSubscribed: "  );
        }

        @Override
        public void onNotificationFailed(ErrorInfo errorInfo) {
            ConversationLog.INSTANCE.d("TwilioConversation","onNotificationFailed: "  );
        }

        @Override
        public void onConnectionStateChange(ConversationsClient.ConnectionState connectionState) {
            ConversationLog.INSTANCE.d("TwilioConversation","onConnectionStateChange");
            if(connectionState==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","State: "+connectionState.name()+"\n" );

        }
    };

    /**
     * All four listeners are optional: each call on them is null-checked first, so an unset
     * listener simply drops its events.
     */
    public ConnectionStateListener stateListener;
    public TextSendListener sendListener;
    public MediaSendListener mediaListener;
    public ChatEventListener messageListener;

    /**
     * Read for the access token in init and for the conversation sid once the client has synced.
     */
    public ConversationConfig config;

    /**
     * Stores every listener and the config even when context is null, but starts client creation
     * only with a context; config must then be non-null because its token is read.
     */
    public void init(Context context, ChatEventListener messageListener, ConnectionStateListener stateListener, TextSendListener sendListener, MediaSendListener mediaListener, ConversationConfig config){

        // Cleared so sendMedia and getTaskSid wait for a new successful sync after
        // re-initialising.
        isSynchronizationSuccess = false;
        this.messageListener = messageListener;
        this.stateListener = stateListener;
        this.sendListener = sendListener;
        this.mediaListener = mediaListener;
        this.config = config;

        if(context!=null){
            String access_token = config.getAccessToken();
            // the token itself is a credential and is not written to the log
            ConversationLog.INSTANCE.d("TwilioConversation","access_token: "+(TextUtils.isEmpty(access_token) ? "empty" : "***"));

            // Creation is asynchronous: the client arrives in clientCreateListener, a field set at
            // construction, so it already exists when init runs.
            ConversationsClient.create(context,access_token,new ConversationsClientImpl.PropertiesImpl.BuilderImpl().setCommandTimeout(10001).createProperties(),this.clientCreateListener);
        }
    }
    /**
     * Keeps the created client and registers clientListener on it, which later drives conversation
     * loading; creation failures go to stateListener.
     */
    public final CallbackListener<ConversationsClient> clientCreateListener = new CallbackListener<ConversationsClient>() {
        @Override
        public void onSuccess(ConversationsClient conversationsClient) {
            ConversationLog.INSTANCE.d("TwilioConversation","Success creating Twilio Conversations Client");
            if(conversationsClient!=null) {
                client = conversationsClient;
                // Without this registration no client events, including the completed sync that
                // loads the conversation, would reach this manager.
                client.addListener(clientListener);

                ConversationLog.INSTANCE.d("TwilioConversation","isReachabilityEnable="+client.isReachabilityEnabled()+",My Identity ="+client.getMyIdentity()+"\n");
            }

        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            CallbackListener.super.onError(errorInfo);
            ConversationLog.INSTANCE.e("TwilioConversation","Error creating Twilio Conversations Client,conversationStateListener is null?="+(stateListener==null));
            // Forwarded before the null check, so the listener is notified even when errorInfo is
            // null.
            if(stateListener!=null) stateListener.onClientSynchronizationError(errorInfo);
            if(errorInfo==null) return;
            ConversationLog.INSTANCE.e("TwilioConversation","error info: "+errorInfo.getMessage()+"\n");
        }
    };
    /**
     * Sends nothing to the conversation: it passes the string to the text listener's deleted
     * callback when isTextMessage is true, otherwise to the media listener's.
     */
    public void sendTextMessage(final String message, boolean isTextMessage){

        if(isTextMessage) {
            if(sendListener!=null) sendListener.onTextMessageDeleted(message);
        }else{
            if(mediaListener!=null) mediaListener.onMediaMessageDeleted(message);
        }
    }
    /**
     * Checks the file in a fixed order, path, existence, size and type, then uploads it as a new
     * message; every media listener report carries the generated filename and the caller's
     * uniqueName.
     */
    public void sendMedia(final String filePath,final String uniqueName,final boolean isOwnMessage, final MediaUploadObserver mediaUploadObserver){
        // Default error for type failures; the size and send-failure paths pass their own types.
        MediaErrorType errorType = MediaErrorType.MediaTypeError;
        if(TextUtils.isEmpty(filePath)){
            ConversationLog.INSTANCE.d("TwilioConversation","media file path can not be empty !");

            return;
        }
        File file = new File(filePath);
        // A millisecond timestamp prefix makes names from uploads at different moments differ,
        // e.g. photo.jpg becomes <millis>_photo.jpg.
        final String filename = System.currentTimeMillis()+"_"+file.getName();
        String ext = file.getName();
        // Keeps everything from the last dot on, dot included, or an empty string when there is no
        // dot: photo.jpg gives .jpg and notes gives an empty string.
        ext=((ext==null) ? null : ( (ext.lastIndexOf(".")>=0) ? ext.substring(ext.lastIndexOf(".")) : "" ) );
        // The dot is dropped before the lookup, so .jpg is looked up as jpg and maps to
        // image/jpeg; a name without an extension falls back to application/octet-stream, and an
        // unknown extension yields null, both of which the type check rejects.
        String mimeType = ext.length() > 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1)) :        "application/octet-stream";
        // A missing file with an unsupported type is reported as MediaTypeError; with a supported
        // type it is only logged and the caller hears nothing.
        if(!file.exists()) {
            if(!isSupportedMimeType(mimeType)){
                if(mediaListener!=null) mediaListener.onMessageError(filename,uniqueName,errorType, null);
            }else {
                ConversationLog.INSTANCE.d("TwilioConversation","file doesn't exist.");
            }
            return;
        }

        // Called before the stream is opened and before the size and type checks, so the observer
        // hears of the upload even when a later check rejects it; the observer must not be null.
        mediaUploadObserver.onUploadPrepared(filename);
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Size is checked before type, so an oversized file of an unsupported type is reported
            // as MediaSizeTooLarge.
            if(!isFileSizeAllowed(fis)) {
                if(mediaListener!=null) mediaListener.onMessageError(filename,uniqueName, MediaErrorType.MediaSizeTooLarge, null);
                return;
            }

        } catch (Exception e) {
            // A file that exists but cannot be opened ends the call after a stack trace, with no
            // listener call.
            e.printStackTrace();
            return;
        }

        if(!isSupportedMimeType(mimeType)){
            if(mediaListener!=null) mediaListener.onMessageError(filename,uniqueName,errorType, null);
            return;
        }
        // Taken before the upload as the divisor for the progress percentage below.
        final long fileLength = file.length();

        // With no conversation or no completed sync the call ends here with no listener call,
        // after the file has passed every check.
        if(conversation==null||!isSynchronizationSuccess) return;

         // The opened stream, read only by available() so far, is handed to the upload with the
         // looked-up type and the timestamped filename.
         conversation.prepareMessage().addMedia(fis,
                 mimeType, filename,
                new MediaUploadListener() {

                    @Override
                    public void onStarted() {
                        ConversationLog.INSTANCE.d("TwilioConversation","file uploading.....");
                        if(mediaListener!=null) mediaListener.onUploadStarted(filename,uniqueName,isOwnMessage);
                    }
                    @Override
                    public void onProgress(long bytes) {
                        // Integer percentage of the file length: 512 of 2048 bytes gives 25.
                        long progress = bytes * 100 / fileLength;
                        ConversationLog.INSTANCE.d("TwilioConversation","percent: "+progress+"%");
                    }
                    // Upload failure and completion are only logged; the media listener's send
                    // outcome comes from the send callback below.
                    @Override
                    public void onFailed(@NonNull ErrorInfo reason) {
                        ConversationLog.INSTANCE.d("TwilioConversation","file uploaded failed");

                    }
                    @Override
                    public void onCompleted(@NonNull String mediaSid) {
                        ConversationLog.INSTANCE.d("TwilioConversation","file uploaded successfully");
                    }
                }
        ).buildAndSend(new CallbackListener<Message>(){
            @Override
            public void onSuccess(Message message) {
                ConversationLog.INSTANCE.d("TwilioConversation","Media message send successfully");
                // Reported with the same generated filename and uniqueName that onUploadStarted
                // received.
                if(mediaListener!=null) mediaListener.onMessageSent(filename,uniqueName);
            }
            @Override
            public void onError(ErrorInfo errorInfo) {
                CallbackListener.super.onError(errorInfo);
                ConversationLog.INSTANCE.d("TwilioConversation","Media message send failure");
                if(mediaListener!=null) {
                    // Each SDK reason that has a same-named MediaErrorType is mapped onto it; any
                    // other reason, or a null errorInfo, stays Unknown.
                    MediaErrorType failureType = MediaErrorType.Unknown;
                    if(errorInfo!=null){
                        if(errorInfo.getReason()==ErrorReason.TooManyAttachments) failureType = MediaErrorType.TooManyAttachments;
                        else if(errorInfo.getReason()==ErrorReason.MediaUploadError) failureType = MediaErrorType.MediaUploadError;
                        else if(errorInfo.getReason()==ErrorReason.MediaFetchError) failureType = MediaErrorType.MediaFetchError;
                        else if(errorInfo.getReason()==ErrorReason.UnsupportedEmailBodyContentType) failureType = MediaErrorType.UnsupportedEmailBodyContentType;
                        else if(errorInfo.getReason()==ErrorReason.UnsupportedEmailHistoryContentType) failureType = MediaErrorType.UnsupportedEmailHistoryContentType;
                        else if(errorInfo.getReason()==ErrorReason.Cancelled) failureType = MediaErrorType.Cancelled;
                    }
                    // The last argument is the numeric error code as text, or agentException when
                    // no errorInfo was given.
                    mediaListener.onMessageError(filename,uniqueName, failureType, errorInfo==null?"agentException":String.valueOf(errorInfo.getCode()));
                }
                if(errorInfo==null) return;
                ConversationLog.INSTANCE.d("TwilioConversation","Reason:"+errorInfo.getReason()+"\n");
            }
        });

        ConversationLog.INSTANCE.d("TwilioConversation","Message created");

    }

    /**
     * Forwards new messages, typing changes and participant removal to the caller's listeners and
     * keeps isSynchronizationSuccess in step with the conversation's state; other events are only
     * logged.
     */
    public final ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onMessageAdded(Message message) {
            // The message is passed on as given, null included.
            ConversationLog.INSTANCE.d("TwilioConversation","Message added");
            if(messageListener!=null)
                messageListener.onReceivedNewMessage(message);
        }
        @Override
        public void onMessageUpdated(Message message, Message.UpdateReason updateReason) {
            ConversationLog.INSTANCE.d("TwilioConversation","onMessageUpdated");
            if(message==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","Message Body: "+message.getBody()+"\n");
        }
        @Override
        public void onMessageDeleted(Message message) {
            ConversationLog.INSTANCE.d("TwilioConversation","Message deleted");
        }

        @Override
        public void onParticipantAdded(Participant participant) {
            ConversationLog.INSTANCE.d("TwilioConversation","onParticipantAdded");
            if(participant==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","Participant added: "+participant.getIdentity() +"\n");
        }
        @Override
        public void onParticipantUpdated(Participant participant, Participant.UpdateReason updateReason) {
            ConversationLog.INSTANCE.d("TwilioConversation","onParticipantUpdated");
            if(participant!=null) {
                ConversationLog.INSTANCE.d("TwilioConversation","Participant getIdentity: "+participant.getIdentity());
            }
            if(updateReason!=null) {
                ConversationLog.INSTANCE.d("TwilioConversation","update Reason: "+updateReason.name()+"\n");
            }
        }
        @Override
        public void onParticipantDeleted(Participant participant) {
            ConversationLog.INSTANCE.d("TwilioConversation","onParticipantDeleted");
            // The state listener hears of a removed participant only when a message listener is
            // also set.
            if(messageListener!=null) {
                if(stateListener!=null) stateListener.onConversationUpdated();
            }
            if(participant==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","participant Identity: "+participant.getIdentity()+"\n");
        }
        @Override
        public void onTypingStarted(Conversation conversation, Participant participant) {
            ConversationLog.INSTANCE.d("TwilioConversation","onTypingStarted");
            // Every typing start replaces the remembered participant with the one now typing.
            typingParticipant = participant;
            if(messageListener!=null)
                messageListener.onTypingStarted();

            if(participant==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","participant Identity: "+participant.getIdentity()+"\n");
        }

        @Override
        public void onTypingEnded(Conversation conversation, Participant participant) {
            ConversationLog.INSTANCE.d("TwilioConversation","onTypingEnded");
            // Typing end fills the remembered participant only when none is set, so it keeps the
            // last one who started typing.
            if(typingParticipant==null) typingParticipant = participant;
            if(messageListener!=null)
                messageListener.onTypingEnded();

            if(participant==null) return;
            ConversationLog.INSTANCE.d("TwilioConversation","participant Identity: "+participant.getIdentity()+"\n");

        }

        // Turns the flag true only on a full sync, and false with an exception report on a null
        // conversation or a bad state.
        @Override
        public void onSynchronizationChanged(Conversation conversation) {
            if(conversation==null){
                isSynchronizationSuccess = false;
                if(stateListener!=null) stateListener.onConversationStateException();

                ConversationLog.INSTANCE.d("TwilioConversation","onSynchronizationChanged: Object of conversation is Null");
                return;
            }
            ConversationLog.INSTANCE.d("TwilioConversation","onSynchronizationChanged: "+conversation.getState()+"|"+conversation.getStatus()+"|"+conversation.getSynchronizationStatus());

            // The conversation must be active, joined and not failed; anything else clears the
            // flag in the else branch.
            if(conversation.getState()==Conversation.ConversationState.ACTIVE
                    &&conversation.getStatus()==Conversation.ConversationStatus.JOINED
                    &&conversation.getSynchronizationStatus()!=Conversation.SynchronizationStatus.FAILED){
                // Intermediate statuses that are neither FAILED nor ALL leave the flag as it was
                // and report nothing.
                if(conversation.getSynchronizationStatus()== Conversation.SynchronizationStatus.ALL){
                    isSynchronizationSuccess = true;
                    if(stateListener!=null) stateListener.onConversationSyncSuccess();
                    ConversationLog.INSTANCE.d("TwilioConversation","onSynchronizationChanged: SynchronizationStatus = ALL"+",set isSynchronizationSuccess=true");
                }
            }else{
                isSynchronizationSuccess = false;
                if(stateListener!=null) stateListener.onConversationStateException();
            }
        }

    };
    /**
     * Returns an empty string unless a conversation is loaded and synced; otherwise the taskSid
     * value from its attribute object.
     */
    public String getTaskSid(){
        ConversationLog.INSTANCE.d("TwilioConversation","getTaskSid :"+"conversation end="+(conversation!=null)+",isSynchronizationSuccess="+isSynchronizationSuccess);
        String taskSid = "";
        if(conversation!=null&&isSynchronizationSuccess){
            JSONObject jsonObject ;
            jsonObject = conversation.getAttributes().getJSONObject();
            if(jsonObject!=null){
                // optString yields an empty string when the key is missing, the same value
                // returned when not synced.
                taskSid = jsonObject.optString("taskSid");
                ConversationLog.INSTANCE.d("TwilioConversation","Attributes.taskSid= "+taskSid );
            }else{
                ConversationLog.INSTANCE.d("TwilioConversation","Attributes.attributeJson= null" );
            }
        }
        return taskSid;
    }
    /**
     * Assigned only by the typing handlers above and not reset by them.
     */
    public Participant typingParticipant;

    /**
     * Empty string until a client exists, then whatever identity the client reports.
     */
    public String getMyIdentity() {
        String myIdentity = "";
        if(client!=null){
            myIdentity = client.getMyIdentity();
        }
        return myIdentity;
    }

}

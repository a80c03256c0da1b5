/*
 * Sends text and media messages through the shared ConversationManager and turns gallery and
 * camera results into media uploads. onCreate reads the sender id from the arguments and creates
 * the message sender. Each picked path goes to sendMedia, which builds a local ChatMessage and
 * hands it to uploadAndSend. sendMessage registers text as loading and sends it on the manager's
 * conversation once synchronization has succeeded.
 */
package app.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.chatuikit.messages.MessagesListAdapter;
import com.twilio.conversations.Conversation;

import chatimpl.ChatMessageSender;
import chat.binding.UploadStartListener;

import app.conversation.ConversationManager;
import app.conversation.TextMessageCallback;
import app.conversation.TextSendListener;

import java.util.List;

import media.MediaHelper;

import app.conversation.model.ChatMessage;
import app.conversation.model.UserProfile;

import app.conversation.types.MessageStatus;
import app.conversation.types.MessageType;

import sender.MessageSender;

import app.conversation.model.UserFactory;

import util.MessageSendMonitor;

public abstract class ChatFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;
    public final String tag = "TwilioConversation";
    /**
     * Id of the local user for outgoing messages, set in onCreate from the send_id argument.
     */
    public String sendId = "";

    public MediaHelper mediaHelper;  // cant init it on construction method bcz its not ready
    public MessagesListAdapter<ChatMessage> messageAdapter;
    public MessageSender messageSender;

    public final void sendMedia(final String filePath, final int messageType) {
        // Null or empty paths are only logged and dropped.
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            ConversationLog.INSTANCE.d(tag, "onSubmitNewMediaMsg: filePath is [" + filePath + "]");
            return;
        }
        // The message ID will be generated here for local display
        int msgId = 0;
        // The local id is the adapter's current message count, or 0 with no adapter; with 5
        // messages shown, the new message gets id 5 and string id "5".
        if (messageAdapter != null) {
            msgId = messageAdapter.getMessageCount();
        }
        // sendId serves as both the id and the name of the local sender profile.
        UserProfile userProfile = UserFactory.create(sendId, sendId, "");
        ChatMessage chatMessage = new ChatMessage(msgId, String.valueOf(msgId),
                userProfile, "image");
        chatMessage.media = new ChatMessage.MediaInfo(filePath, 0, messageType);
        // The type is IMAGE whatever messageType says; messageType only goes into MediaInfo, where
        // gallery picks pass 2 and camera shots 1.
        chatMessage.type = MessageType.IMAGE;
        chatMessage.status = MessageStatus.UPLOADING;

        uploadAndSend(filePath, chatMessage);
    }

    public final void uploadAndSend(String filePath, ChatMessage message) {
        // Records a send in progress before the upload starts; the manager uploads the file under
        // the message's string id, and UploadStartListener is given the message.
        MessageSendMonitor.INSTANCE.onMessageSending();
        message.status = MessageStatus.UPLOADING;
        ConversationManager.getInstance().sendMedia(filePath, message.id, false,
                new UploadStartListener(message, 0));
    }

    public final MediaHelper getMediaHelper() {
        // Double-checked creation that locks on this fragment; requireActivity means the first
        // call must come while the fragment is attached.
        if (mediaHelper == null) {
            synchronized (this) {
                if (mediaHelper == null) {
                    // The first time it is used, it will be initialized, and it may be null during onCreate
                    mediaHelper = new MediaHelper(requireActivity(), this);
                }
            }
        }
        return mediaHelper;
    }

    public final void sendMessage(ChatMessage message) {
        MessageSendMonitor.INSTANCE.onMessageSending();
        message.status = MessageStatus.UPLOADING;
        ConversationManager manager = ConversationManager.getInstance();
        String messageBody = message.body;

        String id = message.id;
        // An empty body is only logged; the status has already been set to UPLOADING above.
        if (TextUtils.isEmpty(messageBody)) {
            ConversationLog.INSTANCE.d("TwilioConversation", "messageBody can not be empty !");
        } else {
            // The message is registered as loading under its body, and the send listener is told
            // of the upload before any send is tried, so both happen even when no send follows.
            ConversationSDKProviderDelegate.putLoadingMsg(messageBody,
                    message);
            TextSendListener handler = manager.sendListener;
            if (handler != null) {
                handler.onTextMessageUploading(messageBody, id, false);
            }
            Conversation conversation = manager.conversation;
            if (conversation != null) {
                // Sends only when a conversation exists and synchronization has succeeded;
                // TextMessageCallback gets the body and id to match the result to this message.
                if (manager.isSynchronizationSuccess) {
                    conversation.prepareMessage()
                            .setBody(messageBody)
                            .buildAndSend(new TextMessageCallback(manager, messageBody, id));
                    ConversationLog.INSTANCE.d("TwilioConversation", "Message created");
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // activity callback
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns without reaching the superclass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request 101 with null data falls through to the superclass, as does any code other than
        // 101 or 24.
        if (requestCode == 101 && data != null) {
            // got gallery pic
            List<String> path =
                    data.getStringArrayListExtra("extra_result_selection_path");

            // Each selected gallery path is sent in list order with media type 2.
            if (path != null && path.size() > 0) {
                int selectCount = path.size();
                for (int i = 0; i < selectCount; i++) {
                    sendMedia(path.get(i), 2);
                }
            }
        } else if (requestCode == 24) {
            // got camera pic
            MediaHelper helper = mediaHelper;
            if (helper != null) {
                if (!TextUtils.isEmpty(helper.currentPhotoPath)) {
                    MediaHelper helper1 = mediaHelper;
                    sendMedia(helper1.currentPhotoPath, 1);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // override
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            // This is the platform android.app.ActionBar, not the AppCompat support one.
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // No arguments give an empty sendId, while arguments without a send_id entry give "0",
        // since Bundle.getString returns null for a missing key.
        String sendIdNew =
                getArguments() == null ? "" : getArguments().getString("send_id");
        sendId = sendIdNew == null ? "0" : sendIdNew;
        messageSender = new ChatMessageSender();
    }
}

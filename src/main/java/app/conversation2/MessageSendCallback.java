/*
 * Callback that captures a flag, media, message, item, service and timestamp when it is created.
 * On success it casts the result to a String and passes it, with every captured value, to the
 * service's static media-message handler.
 */
package app.conversation2;

import com.aldania.conversationsdk.service.AgentConnectionService;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Media;
import com.twilio.conversations.Message;

import message.MessageItem;

/**
 * Passes the string delivered for the media back to the service together with the captured values.
 */
public final class MessageSendCallback implements CallbackListener {

	public final boolean flag;
	public final Media media;
	public final Message message;
	public final MessageItem item;
	public final AgentConnectionService service;
	public final long timestamp;

	public MessageSendCallback(boolean flag, Media media, Message message, MessageItem item, AgentConnectionService service, long timestamp) {
		this.flag = flag;
		this.media = media;
		this.message = message;
		this.item = item;
		this.service = service;
		this.timestamp = timestamp;
	}

	@Override
	public final void onSuccess(Object result) {
		boolean flag = this.flag;
		Media media = this.media;
		Message message = this.message;
		MessageItem item = this.item;
		AgentConnectionService service = this.service;
		String url = (String) result;

		// The argument order differs from the field order: the service comes after the item, and
		// the timestamp comes before the string result.
		AgentConnectionService.handleMediaMessage(flag, media, message, item, service, this.timestamp, url);
	}
}

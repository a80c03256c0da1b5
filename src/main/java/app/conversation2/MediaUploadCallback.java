/*
 * Callback that captures a service, media, media message and index when it is created. On success
 * it casts the result to a String and forwards it with all captured values to the service's media
 * download handler.
 */
package app.conversation2;

import com.aldania.conversationsdk.service.AgentConnectionService;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Media;

import message.MediaMessage;

/**
 * Passes the string delivered for the media back to the service together with the captured values.
 */
public final class MediaUploadCallback implements CallbackListener {

	public final AgentConnectionService service;
	public final Media media;
	public final MediaMessage mediaMessage;
	/**
	 * Position value that is passed through unchanged to the handler and is not otherwise read
	 * here.
	 */
	public final int index;


	public MediaUploadCallback(AgentConnectionService service, Media media, MediaMessage mediaMessage, int index) {
		this.service = service;
		this.media = media;
		this.mediaMessage = mediaMessage;
		this.index = index;
	}

	@Override
	public final void onSuccess(Object result) {
		AgentConnectionService service = this.service;
		Media media = this.media;
		MediaMessage mediaMessage = this.mediaMessage;
		int index = this.index;
		String url = (String) result;

		AgentConnectionService.handleMediaDownload(service, media, mediaMessage, index, url);
	}
}

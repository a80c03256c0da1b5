/*
 * Callback that casts the delivered result to a Long and passes it, with the captured service, to
 * the service's unread-badge update.
 */
package app.conversation2;

import com.aldania.conversationsdk.service.AgentConnectionService;
import com.twilio.conversations.CallbackListener;

public final class ConnectionIdCallback implements CallbackListener {

	public final AgentConnectionService service;

	@Override
	public final void onSuccess(Object result) {
		AgentConnectionService.showUnreadBadge(this.service, (Long) result);
	}

	public ConnectionIdCallback(AgentConnectionService service) {
		this.service = service;
	}
}

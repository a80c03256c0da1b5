/*
 * Lifecycle observer that works in one of two modes, chosen by which constructor built it. Built
 * with the service, it hands each Event to the service's state dispatch. Built with the dialog, it
 * reads ConversationConfigs from the Event, fills in the agent-chat description, and shows or
 * hides the leave-message controls. In that dialog mode it then reports and logs a chat event.
 */
package app.conversation2;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.callbacks.ActionClickListener;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationConfigs;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.service.AgentConnectionService;

import databinding.DialogBottomChatChannelsBinding;

import reporting.ConversationEvents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import common.Event;

import app.conversation.ui2.CancelDialog2;

/**
 * Kind 0 forwards the data to the service; kind 1 updates the channel dialog with the
 * waiting time and the leave-message option and reports it as an event.
 */
public final class ConversationObserver implements Observer {

	/**
	 * Selects the branch in onChanged: the service constructor sets 0 and the dialog constructor
	 * sets 1, and owner is cast to the matching type there.
	 */
	public final int kind;
	public final Object owner;

	@Override
	public final void onChanged(Object data) {
		switch (this.kind) {
			case 0:
				AgentConnectionService.dispatchState(
						(AgentConnectionService) this.owner, (Event) data);
				return;
			default:
				{
					CancelDialog2 dialog = (CancelDialog2) this.owner;
					Event resDto = (Event) data;

					String text;
					// A null Event or null content leaves the dialog untouched and reports
					// nothing.
					if (resDto != null) {
						ConversationConfigs config = (ConversationConfigs) resDto.content;
						if (config != null) {
							DialogBottomChatChannelsBinding binding = dialog.mBinding;

							TextView descView = binding.chatWithAgentDesc;

							// A wait of more than 10 minutes shows a fixed text. Otherwise the
							// count is formatted in, e.g. 1 picks the singular minute string and 5
							// the plural one.
							if (config.getConversationEwtTime() > 10) {
								text = dialog.getString(R.string.conversation_channels_beyond_waiting_time);
							} else {
								String suffixMinute;
								if (config.getConversationEwtTime() == 1) {
									suffixMinute = dialog.getString(R.string.conversation_minute);
								} else {
									suffixMinute = dialog.getString(R.string.conversation_minutes);
								}

								text = dialog.getString(R.string.conversation_channels_item_chat_with_agent_desc, String.valueOf(config.getConversationEwtTime()), suffixMinute);
							}

							descView.setText(text);
							binding = dialog.mBinding;

							// The container and the button both follow the leave-message flag, so
							// the click listener below is attached only when the option is
							// supported.
							binding.leaveMessageContainer.setVisibility(config.getLeaveMessageSupported() ? View.VISIBLE : View.GONE);
							binding = dialog.mBinding;

							binding.leaveMessageButton.setVisibility(!config.getLeaveMessageSupported() ? View.GONE : View.VISIBLE);
							binding = dialog.mBinding;

							if (binding.leaveMessageButton.getVisibility() == View.VISIBLE) {
								binding = dialog.mBinding;
								binding.leaveMessageButton.setOnClickListener(new ActionClickListener(dialog));
							}

							boolean leaveMsgSupported = config.getLeaveMessageSupported();
							ConversationEvents events = ConversationSDKProviderDelegate.getChatEvents();
							// The event is reported only when both the chat event names and the
							// current event sink are set. The map holds one chat-type entry whose
							// value marks whether leave-message is available.
							if (events != null) {
								IConversationEvent ce = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
								if (ce != null) {
									HashMap eventMap = new HashMap();
									if (leaveMsgSupported) {
										String key = events.chatType;
										String value = events.chatLeaveMsgAvailable;
										eventMap.put(key, value);
									} else {
										String key = events.chatType;
										String value = events.chatNoLeaveMsg;
										eventMap.put(key, value);
									}

									String operation = events.chatHoOp;
									ce.reportEvent(operation, eventMap);
									String operationLog = "";
									ConversationLog.INSTANCE.d("conversationReportTag", events.chatHoOp);

									String keyLog;
									Map.Entry entry;
									// Builds the log line by appending "key : value ," for each
									// entry; text is reused as scratch space and copied into
									// operationLog after each pass.
									for (Iterator iterator = eventMap.entrySet().iterator(); iterator.hasNext(); operationLog = text) {
										entry = (Map.Entry) iterator.next();
										StringBuilder builder = new StringBuilder();
										builder.append(operationLog);

										keyLog = (String) entry.getKey();
										builder.append(keyLog);
										builder.append(" : ");
										keyLog = (String) entry.getValue();
										builder.append(keyLog);
										builder.append(" ,");
										text = builder.toString();
									}

									ConversationLog.INSTANCE.d("conversationReportTag", operationLog);
								}
							}
						}
					}
				}
				return;
		}
	}

	public ConversationObserver(AgentConnectionService data) {
		kind = 0;
		owner = data;
	}

	public ConversationObserver(CancelDialog2 data) {
		kind = 1;
		owner = data;
	}
}

/*
 * Supplies one shared page object that turns a numeric page type into a configured ConfirmDialog
 * for the leave-message flow and hands it to the caller's callback. setPageType has to run before
 * createFragment because it stores the type in a static field that createFragment and onClose both
 * read. It also registers this object with PageBindings. createFragment reads support hours from
 * the configuration LiveData and picks the title, message, icon, button and layout for the type.
 * onClose reports a close event only when the type is 1, and both launch overloads do nothing.
 */
package app.conversation.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.flurry.sdk.ei;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationConfigs;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.iface.IGenericCallback;

import app.callbacks.StringAppendHelper;
import chat.binding.PageBindings;
import common.Event;
import pages.ConversationPage;
import reporting.ConversationEvents;

import app.conversation.ui2.ConfirmDialog;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the leave-message dialog that matches the current page type.
 */
public final class ChatPageFactory implements ConversationPage<ConfirmDialog> {
	/**
	 * The one instance, created in the static initializer at class load.
	 */
	public static final ChatPageFactory instance;

	/**
	 * Static, so it holds whatever setPageType stored last, for every use of the class.
	 * createFragment gives 0, 1 and 3 their own dialogs and sends every other value, such as 2, to
	 * the default branch. onClose acts only on 1.
	 */
	public static int pageType;

	/**
	 * Does nothing for this page; the dialog is produced only by createFragment.
	 */
	@Override
	public void launch(FragmentManager fragmentManager) {
	}

	/**
	 * Builds a chatType and chatSource map and reports it under the chatLeaveMessage event name,
	 * then logs the name and the map. A null events object or null reporter skips the whole
	 * report. A missing configuration only leaves chatSource out of the map.
	 */
	@Override
	public void onClose() {
		// Closing the leave-message input page reports a close event
		if (pageType == 1) {
			ConversationEvents events = ConversationSDKProviderDelegate.getChatEvents();
			if (events != null) {
				IConversationEvent iConversationEvent = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
				if (iConversationEvent != null) {
					// chatType is set to the close value, which sets this report apart from the
					// page-view report that createFragment sends for type 1 with an empty map.
					HashMap<String, String> map = new HashMap<>();
					String key = events.chatType;
					Intrinsics.checkNotNullExpressionValue(key, "events.chatType");
					String value = events.chatClose;
					Intrinsics.checkNotNullExpressionValue(value, "events.chatClose");
					map.put(key, value);
					Event configResponse = ConversationSDKProviderDelegate.getInstance().configsData.getValue();
					if (configResponse != null) {
						ConversationConfigs configs = (ConversationConfigs) configResponse.content;
						if (configs != null) {
							// chatSource records the agent flag: chatHoOpKey when
							// getChatAgentSupported is true, chatNoHoOKey when it is false.
							if (configs.getChatAgentSupported()) {
								key = events.chatSource;
								Intrinsics.checkNotNullExpressionValue(key, "events.chatSource");
								value = events.chatHoOpKey;
								Intrinsics.checkNotNullExpressionValue(value, "events.chatHoOpKey");
								map.put(key, value);
							} else {
								key = events.chatSource;
								Intrinsics.checkNotNullExpressionValue(key, "events.chatSource");
								value = events.chatNoHoOKey;
								Intrinsics.checkNotNullExpressionValue(value, "events.chatNoHoOKey");
								map.put(key, value);
							}
						}
					}
					iConversationEvent.reportEvent(events.chatLeaveMessage, map);
					ConversationLog log = ConversationLog.INSTANCE;
					String eventName = events.chatLeaveMessage;
					Intrinsics.checkNotNullExpressionValue(eventName, "events.chatLeaveMessage");
					log.d("conversationReportTag", eventName);
					Intrinsics.checkNotNullParameter(map, "map");
					// The map is folded into one string for the debug log. HashMap iteration order
					// is unspecified, so the order of entries in the logged line is not fixed.
					String uploadString = "";
					Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();

					while(iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						StringBuilder builder = ei.c(uploadString);
						uploadString = android.support.v4.media.b_2.a(builder, (String) StringAppendHelper.appendAndGetValue(builder, entry.getKey(), " : ", entry), " ,");
					}

					log.d("conversationReportTag", uploadString);
				}
			}
		}

	}

	/**
	 * Does nothing when callback is null. Otherwise it builds exactly one ConfirmDialog chosen by
	 * pageType and delivers it through callback.notifyChanged.
	 */
	@Override
	public void createFragment(FragmentManager fragmentManager, IGenericCallback<Fragment> callback, Bundle bundle) {
		if (callback != null) {
			// The centred layout serves types 0 and 3 and the default branch; only type 1 switches
			// to the top layout.
			ConfirmDialog.ChatLayout layout = ConfirmDialog.ChatLayout.ChatLayoutCenter;
			LiveData<Event<ConversationConfigs>> content = ConversationSDKProviderDelegate.getConfigsData();
			// text starts empty and takes a button or message string only when a Context and the
			// string exist. With no Context the button or message is therefore blank, not null.
			String text = "";
			Event response;
			ConversationConfigs configs;
			String supportHours;
			// Any null link in the chain from LiveData to the hours string gives an empty
			// supportHours. For example, a LiveData with no value yet formats "" into the warning
			// title.
			if (content == null || (response = content.getValue()) == null
					|| (configs = (ConversationConfigs) response.content) == null
					|| (supportHours = configs.getConversationSupportHours()) == null) {
				supportHours = "";
			}

			ConfirmDialog dialog;
			switch (pageType) {
				// Type 0 is a support-hours warning with a close control and a primary button that
				// opens the leave-message input page.
				case 0: {
					dialog = new ConfirmDialog();
					Context context = ConversationSDKProviderDelegate.getContext();
					String title;
					// supportHours is formatted into the warning string. A null result from
					// getString also falls back to "".
					if (context == null || (title = context.getString(R.string.conversation_chat_support_warning_title,
							supportHours)) == null) {
						title = "";
					}
					dialog.setTitle(title);
					Context messageContext = ConversationSDKProviderDelegate.getContext();
					String message;
					if (messageContext == null
							|| (message = messageContext.getString(R.string.conversation_leave_message_positive_title)) == null) {
						message = "";
					}
					dialog.setMessage(message);
					dialog.iconRes = R.drawable.conversation_ic_landig_leave_message;
					Context buttonContext = ConversationSDKProviderDelegate.getContext();
					if (buttonContext != null) {
						String buttonText = buttonContext.getString(R.string.conversation_leave_message_button_title);
						if (buttonText != null) {
							text = buttonText;
						}
					}
					// The action captures this call's fragmentManager and callback, so the input
					// page it opens is delivered through the same callback.
					LeaveMessageInputAction primaryButtonAction = new LeaveMessageInputAction(fragmentManager, callback);
					Intrinsics.checkNotNullParameter(text, "text");
					Intrinsics.checkNotNullParameter(primaryButtonAction, "primaryButtonListener");
					dialog.primaryButtonText = text;
					dialog.primaryButtonListener = primaryButtonAction;
					dialog.closeVisible = true;
					dialog.setLayout(layout);
					break;
				}
				// Type 1 is the input page. It reports a page view first, then builds a
				// top-aligned dialog with an input field whose primary button sends the message.
				case 1: {
					Intrinsics.checkNotNullParameter(this, "page");
					ConversationEvents events = ConversationSDKProviderDelegate.getChatEvents();
					if (events != null) {
						IConversationEvent iConversationEvent = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
						if (iConversationEvent != null) {
							// This page view sends an empty map plus Boolean.TRUE and the class
							// name, unlike the close report in onClose, which sends only a filled
							// map.
							iConversationEvent.reportEvent(events.chatLeaveMessage, new HashMap<String, String>(), Boolean.TRUE, ChatPageFactory.class.getName());
							ConversationLog.INSTANCE.d("conversationReportTag",
									ei.c("pageView : ").append(events.chatLeaveMessage).toString());
						}
					}

					dialog = new ConfirmDialog();
					Context context = ConversationSDKProviderDelegate.getContext();
					String title;
					if (context == null
							|| (title = context.getString(R.string.conversation_leave_message_button_title)) == null) {
						title = "";
					}
					dialog.setTitle(title);
					Context messageContext = ConversationSDKProviderDelegate.getContext();
					String message;
					if (messageContext == null
							|| (message = messageContext.getString(R.string.conversation_leave_message_content)) == null) {
						message = "";
					}
					dialog.setMessage(message);
					dialog.iconRes = R.drawable.conversation_ic_leave_message;
					Context buttonContext = ConversationSDKProviderDelegate.getContext();
					if (buttonContext != null) {
						String buttonText = buttonContext.getString(R.string.conversation_leave_message_send_msg);
						if (buttonText != null) {
							text = buttonText;
						}
					}
					LeaveMessageSendAction primaryButtonAction = new LeaveMessageSendAction(fragmentManager, callback);
					Intrinsics.checkNotNullParameter(text, "text");
					Intrinsics.checkNotNullParameter(primaryButtonAction, "primaryButtonListener");
					dialog.primaryButtonText = text;
					dialog.primaryButtonListener = primaryButtonAction;
					// Unlike type 0, this dialog shows an input and sets cancelable and
					// closeVisible to false and keepOpenOnPrimary to true.
					dialog.inputVisible = true;
					dialog.cancelable = false;
					dialog.closeVisible = false;
					dialog.keepOpenOnPrimary = true;
					dialog.setLayout(ConfirmDialog.ChatLayout.ChatLayoutTop);
					break;
				}
				// Type 3 is the sent confirmation with the success icon. It sets no primary button
				// text or listener.
				case 3: {
					dialog = new ConfirmDialog();
					Context context = ConversationSDKProviderDelegate.getContext();
					String title;
					if (context == null
							|| (title = context.getString(R.string.conversation_leave_message_msg_send)) == null) {
						title = "";
					}
					dialog.setTitle(title);
					Context messageContext = ConversationSDKProviderDelegate.getContext();
					if (messageContext != null) {
						String message = messageContext.getString(R.string.conversation_leave_message_msg_send_content);
						if (message != null) {
							text = message;
						}
					}
					// text serves as the message here. It is still empty unless the message string
					// was found, because no button string was assigned in this branch.
					dialog.setMessage(text);
					dialog.iconRes = R.drawable.conversation_ic_success;
					dialog.setLayout(layout);
					break;
				}
				// Any other type, for example 2, gets the support-hours warning title with the
				// negative message and no primary button.
				default: {
					dialog = new ConfirmDialog();
					Context context = ConversationSDKProviderDelegate.getContext();
					String title;
					if (context == null
							|| (title = context.getString(R.string.conversation_chat_support_warning_title,
							supportHours)) == null) {
						title = "";
					}
					dialog.setTitle(title);
					Context messageContext = ConversationSDKProviderDelegate.getContext();
					if (messageContext != null) {
						String message = messageContext.getString(R.string.conversation_leave_message_negative_title);
						if (message != null) {
							text = message;
						}
					}
					dialog.setMessage(text);
					dialog.iconRes = R.drawable.conversation_ic_landig_leave_message;
					dialog.setLayout(layout);
					break;
				}
			}

			// All three flags are false for every dialog, whereas LeaveMessagePageLauncher passes
			// true for all three.
			callback.notifyChanged(dialog, false, false, false);
		}

	}

	@Override
	public void launch(FragmentManager fragmentManager, Bundle bundle) {
		// Only checks that bundle is non-null and throws if it is null; nothing is launched.
		Intrinsics.checkNotNullParameter(bundle, "bundle");
	}

	/**
	 * Registers this object with PageBindings, stores the type and returns this so the caller can
	 * chain createFragment. Because the field is static, a later call changes the type seen by any
	 * later createFragment or onClose.
	 */
	public ConversationPage<ConfirmDialog> setPageType(int type) {
		PageBindings registry = PageBindings.INSTANCE;
		registry.bindPage(this);
		pageType = type;
		return this;
	}

	static {
		instance = new ChatPageFactory();
	}
}

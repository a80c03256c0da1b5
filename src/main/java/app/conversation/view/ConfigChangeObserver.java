/*
 * Reacts to a configuration Event for a ChatLaunchFragment. It reports a chatLaunch analytics
 * event describing the outcome, then asks PageFragments for the next page and builds it with the
 * fragment's manager and the stored callback. An event already handled, or one with null content,
 * causes nothing. An invalid configuration leads to the disconnected error page. A valid one goes
 * to the channels page when agent chat is supported, and otherwise to the enabled or disabled
 * leave-message page depending on getLeaveMessageSupported.
 */
package app.conversation.view;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.flurry.sdk.ei;
import com.aldania.conversationsdk.base.ConversationConfigs;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.base.PageFragments;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.iface.IGenericCallback;

import app.callbacks.StringAppendHelper;
import common.Event;
import conversation.chatlist.ChatLaunchFragment;
import pages.ConversationPage;
import reporting.ConversationEvents;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ConfigChangeObserver implements Observer {
	/**
	 * Its fragmentManager is the one used to build whichever page comes next.
	 */
	public final ChatLaunchFragment fragment;
	/**
	 * Passed unchanged to the next page's createFragment, so that page is delivered through it.
	 */
	public final IGenericCallback callback;
	@Override
	public final void onChanged(Object object) {
		// The value is cast to Event with no null check, so a null value throws when
		// hasBeenHandled is read.
		Event responseData = (Event) object;
		int state = ChatLaunchFragment.DEFAULT_STATE;
		// Throws if the observer was built with a null fragment, before the event is examined.
		Intrinsics.checkNotNullParameter(this.fragment, "this$0");
		// hasBeenHandled is checked first and getContentIfNotHandled is used after it. A handled
		// Event skips both reporting and routing.
		if (!responseData.hasBeenHandled) {
			ConversationConfigs configs = (ConversationConfigs) responseData.getContentIfNotHandled();
			if (configs != null) {
				// A valid configuration reports a successful chat launch
				if (configs.isConversationConfigValid()) {
					Intrinsics.checkNotNullParameter(configs, "configs");
					ConversationEvents events = ConversationSDKProviderDelegate.getChatEvents();
					if (events != null) {
						IConversationEvent iConversationEvent = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
						if (iConversationEvent != null) {
							// chatResult is always chatAPISuccess on this path. chatType then
							// encodes both flags: agent plus leave message gives
							// chatAgentOnlineMessageAvailable, and neither gives
							// chatOffHoursMessageUnavailable.
							HashMap<String, String> map = new HashMap<>();
							String key = events.chatResult;
							Intrinsics.checkNotNullExpressionValue(key, "events.chatResult");
							String value = events.chatAPISuccess;
							Intrinsics.checkNotNullExpressionValue(value, "events.chatAPISuccess");
							map.put(key, value);
							if (configs.getChatAgentSupported()) {
								boolean leaveMessageSupported = configs.getLeaveMessageSupported();
								if (leaveMessageSupported) {
									key = events.chatType;
									Intrinsics.checkNotNullExpressionValue(key, "events.chatType");
									String availableValue = events.chatAgentOnlineMessageAvailable;
									Intrinsics.checkNotNullExpressionValue(availableValue, "events.chatAgentOnlineMessageAvailable");
									map.put(key, availableValue);
								} else {
									key = events.chatType;
									Intrinsics.checkNotNullExpressionValue(key, "events.chatType");
									String unavailableValue = events.chatAgentOnlineMessageUnavailable;
									Intrinsics.checkNotNullExpressionValue(unavailableValue, "events.chatAgentOnlineMessageUnavailable");
									map.put(key, unavailableValue);
								}
							} else {
								String typeKey;
								boolean offHoursMessageSupported;
								// Without agent chat, the same leave-message flag picks between
								// the two off-hours values.
								offHoursMessageSupported = configs.getLeaveMessageSupported();
								if (offHoursMessageSupported) {
									typeKey = events.chatType;
									Intrinsics.checkNotNullExpressionValue(typeKey, "events.chatType");
									String availableValue = events.chatOffHoursMessageAvailable;
									Intrinsics.checkNotNullExpressionValue(availableValue, "events.chatOffHoursMessageAvailable");
									map.put(typeKey, availableValue);
								} else {
									typeKey = events.chatType;
									Intrinsics.checkNotNullExpressionValue(typeKey, "events.chatType");
									value = events.chatOffHoursMessageUnavailable;
									Intrinsics.checkNotNullExpressionValue(value, "events.chatOffHoursMessageUnavailable");
									map.put(typeKey, value);
								}
							}
							// Success and failure both report under chatLaunch; the map values
							// tell them apart.
							iConversationEvent.reportEvent(events.chatLaunch, map);
							ConversationLog log;
							log = ConversationLog.INSTANCE;
							key = events.chatLaunch;
							Intrinsics.checkNotNullExpressionValue(key, "events.chatLaunch");
							log.d("conversationReportTag", key);
							Intrinsics.checkNotNullParameter(map, "map");
							// The map is folded into one string for the debug log. Entry order
							// follows HashMap iteration and is not fixed.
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

				// An invalid configuration reports the failure and shows the disconnected page
				if (!configs.isConversationConfigValid()) {
					// May be null. String.valueOf then records the text "null" under
					// chatErrorCode.
					Integer errorCode = configs.getConfigHttpCode();
					ConversationEvents events = ConversationSDKProviderDelegate.getChatEvents();
					if (events != null) {
						IConversationEvent iConversationEvent = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
						if (iConversationEvent != null) {
							// The failure map always carries chatCannotConnect, chatAPIFailed and
							// the error code, three entries in all.
							HashMap<String, String> map = new HashMap<>();
							String key = events.chatType;
							Intrinsics.checkNotNullExpressionValue(key, "events.chatType");
							String value = events.chatCannotConnect;
							Intrinsics.checkNotNullExpressionValue(value, "events.chatCannotConnect");
							map.put(key, value);
							key = events.chatResult;
							Intrinsics.checkNotNullExpressionValue(key, "events.chatResult");
							value = events.chatAPIFailed;
							Intrinsics.checkNotNullExpressionValue(value, "events.chatAPIFailed");
							map.put(key, value);
							key = events.chatErrorCode;
							Intrinsics.checkNotNullExpressionValue(key, "events.chatErrorCode");
							map.put(key, String.valueOf(errorCode));
							iConversationEvent.reportEvent(events.chatLaunch, map);
							ConversationLog log;
							log = ConversationLog.INSTANCE;
							key = events.chatLaunch;
							Intrinsics.checkNotNullExpressionValue(key, "events.chatLaunch");
							log.d("conversationReportTag", key);
							Intrinsics.checkNotNullParameter(map, "map");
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

					// Routing sits outside the analytics null checks, so a missing events object
					// or reporter still leads to the page being built.
					ConversationPage.DefaultImpls.createFragmentWithDefaults(PageFragments.INSTANCE.createPage(PageFragments.PageType.ERROR_DISCONNECTED_PAGE), this.fragment.fragmentManager, this.callback, (Bundle) null, 4, (Object) null);
				} else if (configs.getChatAgentSupported()) {
					// A valid configuration with agent chat always goes to the channels page,
					// whatever the leave-message flag says.
					ConversationPage.DefaultImpls.createFragmentWithDefaults(PageFragments.INSTANCE.createPage(PageFragments.PageType.CONVERSATION_CHANNELS_PAGE), this.fragment.fragmentManager, this.callback, (Bundle) null, 4, (Object) null);
				} else if (configs.getLeaveMessageSupported()) {
					// A valid configuration with no agent chat splits on the leave-message flag:
					// enabled page if true, disabled page if false.
					ConversationPage.DefaultImpls.createFragmentWithDefaults(PageFragments.INSTANCE.createPage(PageFragments.PageType.LEAVE_MESSAGE_ENABLE_PAGE), this.fragment.fragmentManager, this.callback, (Bundle) null, 4, (Object) null);
				} else {
					ConversationPage.DefaultImpls.createFragmentWithDefaults(PageFragments.INSTANCE.createPage(PageFragments.PageType.LEAVE_MESSAGE_DISABLE_PAGE), this.fragment.fragmentManager, this.callback, (Bundle) null, 4, (Object) null);
				}
			}
		}

	}

	public ConfigChangeObserver(ChatLaunchFragment fragment, IGenericCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}
}

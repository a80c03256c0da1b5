/*
 * Defines how chat events are reported, as a named event with string parameters and an optional
 * second form with a report flag and name.
 */
package com.aldania.conversationsdk.iface;

import java.util.HashMap;

/**
 * Reports the chat's events to the app's analytics; implemented by
 * com.aldania.core.conversation.ConversationEventImpl.
 */
public interface IConversationEvent {

    void reportEvent(String eventName, HashMap<String, String> parameters);

    void reportEvent(String eventName, HashMap<String, String> parameters, Boolean isReport, String reportEventName);
}

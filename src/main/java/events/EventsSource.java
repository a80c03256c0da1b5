/*
 * Abstract provider of ConversationEvents; StringEventsSource reads them from a JSON file.
 */
package events;

import reporting.ConversationEvents;

/**
 * Where the chat's analytics event names come from.
 */
public abstract class EventsSource {

    public abstract ConversationEvents getConversationEvents();
}

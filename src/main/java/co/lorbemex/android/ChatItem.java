package co.lorbemex.android;

/** A row of the chat's message list; it can be sent (again) to the chat. */
public interface ChatItem extends ChatEvent {
}

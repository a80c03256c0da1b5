package co.lorbemex.android;

/** Something the chat client sends to the chat (a message). */
public interface ChatEvent {
}

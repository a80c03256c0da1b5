/*
 * ChatPresenterImpl falls back on a false result: it finishes the screen, returns home or shows a
 * connect error.
 */
package co.lorbemex.android;

/**
 * What the chat screen does with the chat service it is bound to; false when it is not bound.
 */
public interface ChatNavigation {
    boolean cancelCurrentAction();
    boolean sendMessage(String message);
    boolean disconnectChat();
    boolean requeueChat();
    void requestEscalation();
    boolean resendMessage(ChatItem chatMessage);
    void updateEscalation(int escalationId);
}

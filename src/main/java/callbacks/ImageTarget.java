/*
 * The image loader's completion callback, given the message and its untyped row holder.
 */
package callbacks;

import app.conversation.model.ChatMessage;

/**
 * Told when the image of a message row finished loading (or failed), with the row's holder, so
 * the row can show the message's new state.
 */
public interface ImageTarget {

    void invoke(ChatMessage message, Object holder);
}

/*
 * Hands listeners the message together with the RecyclerView holder that now displays it, so they
 * can work on that row's views.
 */
package messages;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a message is bound to its row's view holder.
 */
public interface MessageViewListener {
    void onMessageView(model.MessageItem message, RecyclerView.ViewHolder holder);
}

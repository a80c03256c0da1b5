/*
 * Contract for loading a chat message's image into a row view. The target is passed as a plain
 * Object.
 */
package sender;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.conversation.model.ChatMessage;

/**
 * Loads the image of a message row into its view. When it is done the message's status tells the
 * outcome, and target (a HolderPayload with an image callback) is told with the holder.
 */
public interface MessageSender {

    void loadImage(ImageView imageView, ChatMessage message, RecyclerView.ViewHolder holder, Object target);
}

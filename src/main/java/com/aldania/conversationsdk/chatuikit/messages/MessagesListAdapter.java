/*
 * Keeps the chat's messages in a public list whose order is the row order. Each row gets its view
 * type from the holders, based on the message and the current senderId. It is built by
 * holders.create with the image loader and filled by the holder's bind. Image taps on incoming
 * rows and explicit onMessageClick calls both reach the single listener's onImageClick. Adding
 * goes through run, which applies the change at once on the main thread or when no handler is
 * given, and otherwise posts it. Update and delete change items on the calling thread. Every
 * change refreshes the whole list.
 */
package com.aldania.conversationsdk.chatuikit.messages;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.conversation.model.ChatMessage;
import sender.MessageSender;

/**
 * The chat list's rows: the messages in the order they came, each bound by the holder of its kind
 * (see MessageHolders). Rows are found by message id. Changes made off the main thread are posted
 * to it through the given handler.
 */
public class MessagesListAdapter<M extends ChatMessage> extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder> {

    /** Told when the image of a row is clicked. */
    public interface OnItemClickListener {
        void onImageClick(View view, ChatMessage message);
    }

    public final List<M> items = new ArrayList<>();
    public String senderId;
    public final MessageHolders holders;
    public final MessageSender imageLoader;
    public OnItemClickListener onMessageClickListener;

    public MessagesListAdapter(String senderId, MessageHolders holders, MessageSender imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
        // getItemViewType passes senderId to holders.getViewType, so any row's type may change and
        // every row is rebuilt.
        notifyDataSetChanged();
    }

    /** A tapped row: its message goes to the click listener. */
    public static void onMessageClick(MessagesListAdapter<?> adapter, ChatMessage message, View view) {
        if (adapter.onMessageClickListener != null) {
            // A row tap is reported through the same onImageClick callback as an image tap.
            adapter.onMessageClickListener.onImageClick(view, message);
        }
    }

    public void setOnMessageClickListener(OnItemClickListener listener) {
        this.onMessageClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position), senderId);
    }

    @Override
    public MessageHolders.BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.create(parent, viewType, imageLoader);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder holder, int position) {
        final M message = items.get(position);
        holder.bind(message);
        // Only incoming image rows get a click handler. It is set again on every bind, so a
        // recycled view reports the message it now shows.
        if (holder instanceof MessageHolders.IncomingImageMessageViewHolder) {
            View image = ((MessageHolders.IncomingImageMessageViewHolder) holder).image;
            if (image != null) {
                image.setOnClickListener(v -> {
                    // The listener is read at click time, so a listener set after binding still
                    // receives the click.
                    if (onMessageClickListener != null) onMessageClickListener.onImageClick(v, message);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getMessageCount() {
        return items.size();
    }

    public int size() {
        return items.size();
    }

    /** The position of the message with this id, or -1. */
    public int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            // A null id never matches. With duplicate ids the first row wins.
            if (id != null && id.equals(items.get(i).id)) return i;
        }
        return -1;
    }

    /** Adds a message as the last row (as the first with reverse). */
    public void addMessage(final M message, final boolean reverse, Handler handler) {
        if (message == null) return;
        run(handler, () -> {
            // With reverse the message goes to position 0. For example, [a, b] plus c gives [c, a,
            // b]; without reverse it gives [a, b, c].
            if (reverse) items.add(0, message); else items.add(message);
            notifyDataSetChanged();
        });
    }

    /** Adds the messages after the rows shown (before them with reverse). */
    public void addMessages(final List<? extends M> messages, final boolean reverse, Handler handler) {
        if (messages == null) return;
        run(handler, () -> {
            // addAll(0, …) keeps the given list's own order at the front. For example, [a, b] plus
            // [x, y] with reverse gives [x, y, a, b].
            if (reverse) items.addAll(0, messages); else items.addAll(messages);
            notifyDataSetChanged();
        });
    }

    /** Shows the rows again, as the messages now are. */
    public void setMessages(boolean reverse, Handler handler) {
        // Items is not touched here, so callers change items first and then call this to redraw.
        run(handler, this::notifyDataSetChanged);
    }

    /** Puts the message in the place of the row with oldId. */
    public boolean updateMessage(String oldId, M message) {
        int index = indexOf(oldId);
        // Returns false and leaves the list unchanged when oldId is not found or message is null.
        // Otherwise the row keeps its position under the new message, and later lookups find it by
        // the new message's id.
        if (index < 0 || message == null) return false;
        items.set(index, message);
        notifyDataSetChanged();
        return true;
    }

    /** Shows the message's row again (found by its id). */
    public boolean update(M message) {
        // Uses the message's own id as oldId, so it replaces the first row with an equal id.
        return message != null && updateMessage(message.id, message);
    }

    public boolean deleteById(String id) {
        int index = indexOf(id);
        if (index < 0) return false;
        // Removes only the first row with this id.
        items.remove(index);
        notifyDataSetChanged();
        return true;
    }

    public boolean remove(M message) {
        return message != null && deleteById(message.id);
    }

    private static void run(Handler handler, Runnable change) {
        // On a thread without a looper, myLooper() is null, so the change is posted. The posted
        // change runs on the handler's looper, which is the main thread only if the handler was
        // made for the main looper. With a null handler the change runs right away on the calling
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper() || handler == null) {
            change.run();
        } else {
            handler.post(change);
        }
    }
}

/*
 * Sets up the chat's message list as a RecyclerView with a vertical linear layout from the start,
 * and adds a setAdapter overload that takes only MessagesListAdapter instances.
 */
package com.aldania.conversationsdk.chatuikit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat's message list: a vertical list of the adapter's rows.
 */
public class MessagesList extends RecyclerView {

    public MessagesList(Context context) {
        this(context, null);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout manager is set in both constructors, so an inflated or code-built list lays
        // out rows top to bottom without further setup.
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * This narrows the typed entry point to MessagesListAdapter; the inherited setAdapter still
     * accepts any adapter.
     */
    public <M extends app.conversation.model.ChatMessage> void setAdapter(MessagesListAdapter<M> adapter) {
        super.setAdapter(adapter);
    }
}

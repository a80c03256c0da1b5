/*
 * Extends the library's outgoing text row with send-status display. After the base bind, the time
 * text is replaced for failed and uploading messages. Four failure views are shown only for failed
 * messages. The retry and remove taps are forwarded to the click listener carried in a
 * HolderPayload.
 */
package com.aldania.conversationsdk.holders;

import android.view.View;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders;

import app.conversation.model.ChatMessage;
import app.conversation.types.MessageStatus;
import payload.HolderPayload;

/**
 * An outgoing text row with its status: "Uploading…" while sending, the time once sent, and when
 * sending failed "Not sent" with retry and remove.
 */
public class CustomOutComingMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<ChatMessage> {
    public final View retryView;
    public final View removeView;
    public final View splitView;
    public final View groupFailure;

    public CustomOutComingMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        // The layout must contain all four ids, because bind uses these views without null checks.
        retryView = itemView.findViewById(R.id.tv_retry);
        removeView = itemView.findViewById(R.id.tv_remove);
        splitView = itemView.findViewById(R.id.v_split);
        groupFailure = itemView.findViewById(R.id.ui_group_failure);
    }

    @Override
    public void bind(final ChatMessage message) {
        super.bind(message);
        boolean failed = message != null && message.status == MessageStatus.ERROR;
        if (message != null && timeView != null) {
            if (failed) {
                timeView.setText(R.string.conversation_msg_send_fail);
            } else if (message.status == MessageStatus.UPLOADING) {
                timeView.setText(R.string.conversation_img_msg_uploading);
            }
        }
        // A null message counts as not failed, so the failure views are hidden.
        int failure = failed ? View.VISIBLE : View.GONE;
        groupFailure.setVisibility(failure);
        retryView.setVisibility(failure);
        splitView.setVisibility(failure);
        removeView.setVisibility(failure);
        // A payload of any other type, or one with no clickListener, makes both taps do nothing.
        final HolderPayload actions = payload instanceof HolderPayload ? (HolderPayload) payload : null;
        // Listeners are set on every bind so a recycled row acts on the message it now shows.
        retryView.setOnClickListener(v -> {
            if (actions != null && actions.clickListener != null) actions.clickListener.onRetry(message);
        });
        removeView.setOnClickListener(v -> {
            if (actions != null && actions.clickListener != null) actions.clickListener.onDelete(message);
        });
    }
}

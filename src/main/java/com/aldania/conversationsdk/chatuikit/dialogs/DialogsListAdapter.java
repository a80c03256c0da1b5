/*
 * Routes a tap on a conversation row to the listener stored on that row's holder, passing along
 * the tapped conversation.
 */
package com.aldania.conversationsdk.chatuikit.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dialogs.ChatDialog;

/**
 * The chat kit's list of conversations. A row's holder tells the list's click listener which
 * conversation was tapped.
 */
public class DialogsListAdapter {

    public interface OnDialogClickListener {
        void onDialogClick(ChatDialog dialog);
    }

    public static class DialogViewHolder extends RecyclerView.ViewHolder {
        public OnDialogClickListener onDialogClickListener;

        public DialogViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Static and taking the holder, so a click handler can forward to it; with no listener
         * set, the tap is dropped.
         */
        public static void onDialogClick(DialogViewHolder holder, ChatDialog dialog, View view) {
            if (holder.onDialogClickListener != null) {
                holder.onDialogClickListener.onDialogClick(dialog);
            }
        }
    }
}

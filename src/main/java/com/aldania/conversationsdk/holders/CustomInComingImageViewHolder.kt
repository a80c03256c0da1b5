/*
 * Extends the chat kit's incoming image holder so each bound message shows a loading,
 * failure-with-retry or normal state, chosen by the message status. On every bind the status is
 * applied, and one retry listener is created the first time and then only given the new message,
 * so a recycled holder never retries an old message. createTarget returns the payload with its
 * imageTarget set, so a finished image load runs the same visibility logic again. A retry click
 * passes the current message to the payload's clickListener.onRetry.
 */
package com.aldania.conversationsdk.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import callbacks.ImageTarget
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders
import app.conversation.model.ChatMessage as ImageMessage
import app.conversation.types.MessageStatus
import payload.HolderPayload as TargetHolder

class CustomInComingImageViewHolder(
    itemView: View,
    payload: Any?
) : MessageHolders.IncomingImageMessageViewHolder<ImageMessage>(itemView, payload) {
    /**
     * requireViewById throws if the id is missing, so the layout must contain all six of these
     * views.
     */
    val loadingContainer: View = itemView.requireViewById(R.id.cl_loading)
    val loadingIcon: ImageView = itemView.requireViewById(R.id.iv_loading)
    val loadingFailureIcon: ImageView = itemView.requireViewById(R.id.iv_loading_failure)
    val loadingText: TextView = itemView.requireViewById(R.id.tv_loading)
    val groupFailure: View = itemView.requireViewById(R.id.ui_group_failure)
    val retryView: View = itemView.requireViewById(R.id.tv_retry)
    /**
     * Built lazily on first bind; its payload reference is fixed then, and only its message is
     * swapped afterwards.
     */
    private var retryListener: RetryClickListener? = null

    // Re-applies the loading state to the holder once the image load reports back
    private val imageTarget: ImageTarget = ImageTarget { message, holder ->
        updateVisibility(message, holder as CustomInComingImageViewHolder)
    }

    /**
     * Yields null, and sets no imageTarget, when the payload is not a TargetHolder.
     */
    override fun createTarget(message: ImageMessage?): Any? {
        val targetHolder = payload as? TargetHolder
        targetHolder?.imageTarget = imageTarget
        return targetHolder
    }

    private fun updateVisibility(
        message: ImageMessage?,
        holder: CustomInComingImageViewHolder
    ) {
        // A null message or any status other than ERROR or LOADING falls to else. That branch
        // hides the whole loading container, so it leaves the inner icons and text alone.
        when (message?.status) {
            MessageStatus.ERROR -> {
                holder.loadingContainer.visibility = View.VISIBLE
                holder.loadingIcon.visibility = View.GONE
                holder.loadingText.visibility = View.GONE
                holder.loadingFailureIcon.visibility = View.VISIBLE
                holder.groupFailure.visibility = View.VISIBLE
                holder.timeView.visibility = View.GONE
            }
            MessageStatus.LOADING -> {
                holder.loadingContainer.visibility = View.VISIBLE
                holder.loadingIcon.visibility = View.VISIBLE
                holder.loadingText.visibility = View.VISIBLE
                holder.loadingText.setText(R.string.conversation_incoming_img_msg_loading)
                holder.loadingFailureIcon.visibility = View.GONE
                holder.timeView.visibility = View.GONE
                holder.groupFailure.visibility = View.GONE
            }
            else -> {
                holder.loadingContainer.visibility = View.GONE
                holder.groupFailure.visibility = View.GONE
                holder.timeView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs after super.bind, so the status-based visibility is the last one applied for this
     * message.
     */
    override fun bind(message: ImageMessage?) {
        super.bind(message)
        val holder = payload as? TargetHolder
        updateVisibility(message, this)
        // Example: a holder bound to message A and later recycled for B keeps the same listener,
        // now holding B.
        if (retryListener == null) {
            retryListener = RetryClickListener(message, holder)
        } else {
            retryListener?.message = message
        }
        retryView.setOnClickListener(retryListener)
    }

    private class RetryClickListener(var message: ImageMessage?, private val target: TargetHolder?) : View.OnClickListener {
        override fun onClick(p0: View?) {
            // Does nothing when the payload is not a TargetHolder or has no clickListener.
            target?.clickListener?.onRetry(message)
        }
    }
}

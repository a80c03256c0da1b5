/*
 * Extends the chat kit's outgoing image holder so each bound message shows a loading, uploading,
 * failure or sent state, chosen by its status. The failure state also offers retry and remove
 * actions. bind applies the status and reuses one remove listener and one retry listener per
 * holder, swapping in only the current message. createTarget puts glideTarget on the payload so a
 * finished image load applies the state again. The companion bindHolder lets outside code re-run
 * the same logic for any holder.
 */
package com.aldania.conversationsdk.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import callbacks.ImageTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.chatuikit.messages.MessageHolders
import app.conversation.model.ChatMessage as ImageMessage
import app.conversation.types.MessageStatus
import payload.HolderPayload as TargetHolder

class CustomOutComingImageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.OutcomingImageMessageViewHolder<ImageMessage>(itemView, payload) {
    val uploadingIcon: ImageView = itemView.requireViewById(R.id.iv_uploading)
    val uploadingText: View = itemView.requireViewById(R.id.tv_uploading)
    val groupFailure: View = itemView.requireViewById(R.id.ui_group_failure)
    val groupLoading: View = itemView.requireViewById(R.id.ui_group_loading)
    val imageLoadingFailed: View = itemView.requireViewById(R.id.image_loading_failed)
    val imageLoading: View = itemView.requireViewById(R.id.image_loading)
    val retryView: View = itemView.requireViewById(R.id.tv_retry)
    private var retryListener: RetryClickListener? = null
    val removeView: View = itemView.requireViewById(R.id.tv_remove)
    private var removeListener: RemoveClickListener? = null
    /**
     * Unlike the other views this uses findViewById with a cast, so the error_tips view must exist
     * in the layout and be a TextView.
     */
    val errorTips: TextView = itemView.findViewById<View>(R.id.error_tips) as TextView
    val splitView: View = itemView.requireViewById(R.id.v_split)

    // Re-applies the upload state to the holder once the image load reports back
    private val glideTarget: ImageTarget = ImageTarget { message, holder ->
        updateVisibility(message, holder as CustomOutComingImageViewHolder)
    }

    override fun bind(message: ImageMessage?) {
        super.bind(message)
        val targetHolder = payload as? TargetHolder
        updateVisibility(message, this)
        // Both listeners follow the same pattern: created on first bind, then only given the new
        // message when the holder is recycled.
        if (removeListener == null) {
            removeListener = RemoveClickListener(message, targetHolder)
        } else {
            removeListener?.message = message
        }
        removeView.setOnClickListener(removeListener)

        if (retryListener == null) {
            retryListener = RetryClickListener(message, targetHolder)
        } else {
            retryListener?.message = message
        }
        retryView.setOnClickListener(retryListener)
    }

    /**
     * Returns null, and sets no imageTarget, when the payload is not a TargetHolder.
     */
    override fun createTarget(message: ImageMessage?): Any? {
        val holder = payload as? TargetHolder
        holder?.apply {
            imageTarget = glideTarget
        }
        return holder
    }

    private fun updateVisibility(message: ImageMessage?, holder: CustomOutComingImageViewHolder) {
        when (message?.status) {
            // Shows the loading group with its spinner. The failure image is set INVISIBLE rather
            // than GONE, so it still keeps its space inside the group.
            MessageStatus.LOADING -> {
                holder.uploadingText.visibility = View.GONE
                holder.uploadingIcon.visibility = View.GONE
                holder.groupFailure.visibility = View.GONE
                holder.groupLoading.visibility = View.VISIBLE
                holder.imageLoading.visibility = View.VISIBLE
                holder.imageLoadingFailed.visibility = View.INVISIBLE
                holder.statusView.visibility = View.GONE
            }
            // Uploading hides the loading and failure groups. It loads the uploading drawable into
            // the icon, sized to 100 by 30 pixels.
            MessageStatus.UPLOADING -> {
                holder.uploadingText.visibility = View.VISIBLE
                holder.uploadingIcon.visibility = View.VISIBLE
                holder.uploadingIcon.let {
                    Glide.with(it.context)
                        .load(R.drawable.conversation_image_uploading)
                        .override(100, 30)
                        .into(it)
                }
                holder.groupFailure.visibility = View.GONE
                holder.groupLoading.visibility = View.GONE
                holder.statusView.visibility = View.GONE
            }
            // When filePath is null, only the text, failure group and status view change here. The
            // icon and loading group keep whatever state the last bind left them in.
            MessageStatus.ERROR -> {
                holder.uploadingText.visibility = View.GONE
                holder.groupFailure.visibility = View.VISIBLE
                holder.statusView.visibility = View.GONE
                message?.filePath?.let { url ->
                    // A local (non-http) path means the upload itself failed
                    val uploadingFailed = !url.startsWith("http")
                    holder.uploadingIcon.visibility = if (uploadingFailed) View.VISIBLE else View.GONE
                    // This check matches uploadingFailed, because the visibility was set from it
                    // on the previous line.
                    if (holder.uploadingIcon.visibility == View.VISIBLE) {
                        holder.uploadingIcon.let {
                            Glide.with(it.context)
                                .load(R.drawable.conversation_ic_upload_failed)
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .into(it)
                        }
                    }
                    holder.groupLoading.visibility = if (uploadingFailed) View.GONE else View.VISIBLE
                    if (holder.groupLoading.visibility == View.VISIBLE) {
                        holder.imageLoading.visibility = View.INVISIBLE
                        holder.imageLoadingFailed.visibility = View.VISIBLE
                    }
                    val tips = if (uploadingFailed) {
                        holder.errorTips.context.getString(R.string.conversation_img_msg_send_fail)
                    } else {
                        holder.errorTips.context.getString(R.string.conversation_incoming_img_msg_send_fail)
                    }
                    holder.errorTips.text = tips
                    holder.splitView.visibility = if (uploadingFailed) View.VISIBLE else View.GONE
                    holder.removeView.visibility = if (uploadingFailed) View.VISIBLE else View.GONE
                }
            }
            else -> {
                // Covers a null message and every status not named above, such as a sent one. It
                // hides all progress and failure views and shows the status view.
                holder.uploadingText.visibility = View.GONE
                holder.uploadingIcon.visibility = View.GONE
                holder.groupFailure.visibility = View.GONE
                holder.groupLoading.visibility = View.GONE
                holder.statusView.visibility = View.VISIBLE
            }
        }
    }

    private class RemoveClickListener(
        var message: ImageMessage?,
        private val target: TargetHolder?
    ) :
        View.OnClickListener {
        override fun onClick(p0: View?) {
            // Does nothing when the payload is not a TargetHolder or has no clickListener; retry
            // below behaves the same way.
            target?.clickListener?.onDelete(message)
        }
    }

    private class RetryClickListener(
        var message: ImageMessage?,
        private val target: TargetHolder?
    ) :
        View.OnClickListener {
        override fun onClick(p0: View?) {
            target?.clickListener?.onRetry(message)
        }
    }

    companion object {
        /** Re-applies the upload state to the holder once a message is bound to it. */
        @JvmStatic
        fun bindHolder(target: CustomOutComingImageViewHolder, message: model.MessageItem?,
                       holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?) {
            // If the message is not an ImageMessage it becomes null, which gives the plain sent
            // state. If the holder is null or of another type, target itself is updated.
            target.updateVisibility(message as? ImageMessage, holder as? CustomOutComingImageViewHolder ?: target)
        }
    }
}

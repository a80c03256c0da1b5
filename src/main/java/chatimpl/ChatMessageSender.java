/*
 * Each call records which message an ImageView now shows and picks a source by the form of the
 * file path. It decodes a Bitmap and ends in finish, which sets the image, updates the message
 * status and calls the row's image target. Background loads are posted back on the main handler.
 * They are dropped if the view was rebound in the meantime.
 */
package chatimpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import app.conversation.model.ChatMessage;
import app.conversation.types.MessageStatus;
import payload.HolderPayload;
import sender.MessageSender;

/**
 * Loads message images: a local file path (a picture being sent) at once, a URL (an image from the
 * service) off the main thread. An image from the service that loads is shown as sent or received
 * (NORMAL); one that can't be read fails (ERROR). A picture still being sent keeps its status.
 */
public final class ChatMessageSender implements MessageSender {
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let recycled or destroyed ImageViews be collected; the value is the last message
     * asked for that view.
     */
    private final Map<ImageView, ChatMessage> bound = new WeakHashMap<>();

    @Override
    public void loadImage(final ImageView imageView, final ChatMessage message, final RecyclerView.ViewHolder holder, final Object target) {
        bound.put(imageView, message);
        final String path = message.getFilePath();
        // With no path, finish runs with no bitmap as a service image, so the message is marked
        // ERROR.
        if (TextUtils.isEmpty(path)) {
            finish(imageView, message, holder, target, null, true);
            return;
        }
        final Uri uri = Uri.parse(path);
        // A path with no scheme is a plain local file. It is decoded at once on the caller's
        // thread and treated as a picture being sent.
        if (uri.getScheme() == null) {
            finish(imageView, message, holder, target, BitmapFactory.decodeFile(path), false);
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            // file: URIs are read from disk and anything else through java.net.URL. Any failure
            // leaves the bitmap null.
            try (InputStream in = "file".equals(uri.getScheme())
                    ? new java.io.FileInputStream(uri.getPath()) : new URL(path).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                // Identity check: if the view was bound to another message during the load, this
                // result is discarded and no target is told.
                if (bound.get(imageView) == message) {
                    finish(imageView, message, holder, target, result, true);
                }
            });
        }, "chat-image").start();
    }

    private void finish(ImageView imageView, ChatMessage message, RecyclerView.ViewHolder holder, Object target, Bitmap bitmap, boolean fromService) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // Example: a LOADING image that decodes becomes NORMAL, while a local picture
            // (fromService false) stays UPLOADING.
            if (fromService && (message.status == MessageStatus.LOADING || message.status == MessageStatus.UPLOADING)) {
                message.status = MessageStatus.NORMAL;
            }
        } else if (fromService || message.status != MessageStatus.UPLOADING) {
            message.status = MessageStatus.ERROR;
        }
        if (target instanceof HolderPayload && ((HolderPayload) target).imageTarget != null) {
            ((HolderPayload) target).imageTarget.invoke(message, holder);
        }
    }
}

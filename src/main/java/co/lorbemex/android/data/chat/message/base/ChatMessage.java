package co.lorbemex.android.data.chat.message.base;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.Agent;
import co.lorbemex.android.ChatItem;
import co.lorbemex.android.MessageStatus;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ordering puts sent messages (with a remote ID) before pending ones; within each group, and
 * between two sent messages, order is by createdAt.
 */
public abstract class ChatMessage implements Comparable, ChatItem {
    // Local ID; values start from 1.
    @IntRange(from = 1)
    public int localId;

    /**
     * Remote ID, {@code null} while a local message has not been sent yet.
     * A pending message uses {@link #localTimestamp} for display time and {@link #createdAt}
     * for the comparator.
     */
    @Nullable
    public Long remoteId;
    /**
     * Display timestamp of a local pending message.
     * Messages without it are displayed with {@link #createdAt}.
     */
    @Nullable
    public Date localTimestamp;
    /**
     * Message created / sent at timestamp.
     * Used for sorting.
     */
    @NonNull
    public Date createdAt;
    @NonNull
    public MessageStatus status = MessageStatus.Sending;

    @Keep
    public ChatMessage() {
        this.createdAt = new Date();
    }

    /**
     * The sid argument is never stored. localTimestamp stays null, so the display time falls back
     * to createdAt.
     */
    public ChatMessage(@IntRange(from = 1) int localId, @NonNull String sid, @NonNull Date displayTimestamp, long remoteId) {
        this.localId = localId;
        this.createdAt = displayTimestamp;
        this.remoteId = remoteId;
    }

    /**
     * Pending-message constructor: the same date is used for display and for sorting, and remoteId
     * stays null.
     */
    public ChatMessage(@IntRange(from = 1) int localId, @NonNull Date displayTimestamp) {
        this.localId = localId;
        this.localTimestamp = displayTimestamp;
        this.createdAt = displayTimestamp;
    }

    @Nullable
    public Agent getContent() {
        return null;
    }

    public final void setStatus(@NonNull MessageStatus status) {
        this.status = status;
    }

    /**
     * Uses the local timestamp if set, otherwise the creation timestamp.
     *
     * @return date for display
     */
    public final Date getDisplayTimestamp() {
        return localTimestamp == null ? createdAt : localTimestamp;
    }

    @Override
    public int compareTo(Object object) {
        ChatMessage other = (ChatMessage) object;
        // Covers both null and equal non-null IDs. Two pending messages compare by createdAt.
        if (Intrinsics.areEqual(remoteId, other.remoteId)) {
            return createdAt.compareTo(other.createdAt);
        } else if (remoteId != null && other.remoteId == null) {
            return -1;
        } else if (remoteId == null) {
            return 1;
        } else {
            return createdAt.compareTo(other.createdAt);
        }
    }
}

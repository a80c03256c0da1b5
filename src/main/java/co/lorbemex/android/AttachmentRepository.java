/*
 * Keeps an in-memory list of a session's media files and moves them through their statuses. Photos
 * picked by the user are copied from content URIs into the cache folder and then added as
 * Selected. Videos are added from a path, and screenshots go in as Pending and start uploading at
 * once. Adding a photo or a screenshot sends a local broadcast with the new local id, and nearly
 * every method holds this object's lock while it reads or changes the list.
 */
package co.lorbemex.android;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The media files picked in the current session (photos, screenshots, videos) and their upload
 * status. Files are kept in the app's cache folder under their local id.
 */
public class AttachmentRepository {

    /** Most media files one session may send. */
    public static final int LIMIT = 5;

    public final Context context;
    /**
     * Changed only under this object's lock by the methods here; callers that touch it directly
     * bypass that lock.
     */
    public final List<Attachment> attachments = new ArrayList<>();
    /**
     * Starts at 0, so the ids handed out are 1, 2, 3 and so on, and an id is never reused, even
     * after its file is removed.
     */
    public int lastLocalId;

    public AttachmentRepository(Context context) {
        // Keeps the application context so that the repository does not hold on to a screen.
        this.context = context.getApplicationContext();
    }

    public synchronized int nextLocalId() {
        return ++lastLocalId;
    }

    public String getFileName(int localId) {
        return "ujet_media_" + localId;
    }

    public synchronized boolean hasReachedLimit() {
        // Counts files of every status, whereas addFile checks only Selected files against its
        // max.
        return attachments.size() >= LIMIT;
    }

    /** Adds a photo file if fewer than max are selected; null when it was not added. */
    @Nullable
    public synchronized Attachment add(String path, int max) {
        return addFile(path, Attachment.Type.Photo, max);
    }

    @Nullable
    public Attachment addPhoto(String path, int max) {
        return add(path, max);
    }

    @Nullable
    private synchronized Attachment addFile(String path, Attachment.Type type, int max) {
        // Only Selected files count toward max. With max 5 and five Selected files, the add
        // returns null; Pending or Uploaded files leave room.
        if (path == null || getAttachments(Attachment.Status.Selected).size() >= max) {
            return null;
        }
        // The same path serves as both the file and its thumbnail.
        Attachment attachment = new Attachment(nextLocalId(), path, path, type);
        attachments.add(attachment);
        if (type == Attachment.Type.Photo) {
            notifyConverted("co.lorbemex.broadcast.photo.converted", attachment.localId);
        }
        return attachment;
    }

    /** Tells the request dialogs that a media file is ready to send. */
    private void notifyConverted(String action, int localId) {
        Intent intent = new Intent(action);
        intent.putExtra("local_id", localId);
        // A local broadcast reaches only receivers in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Copies the picked photos (one, or the clip of several) and adds them; returns how many. */
    public int addPhotos(@Nullable Intent data, int max) {
        if (data == null) {
            return 0;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // A multi-pick result comes as ClipData and takes priority; otherwise the single data URI
        // is used. If neither is present, the list stays empty and 0 is returned.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int added = 0;
        for (Uri uri : uris) {
            String path = copy(uri);
            // A failed copy or a refused add is skipped and not counted. For example, three picks
            // with max 2 and nothing Selected add two files and return 2.
            if (path != null && addPhoto(path, max) != null) {
                added++;
            }
        }
        return added;
    }

    /** Adds a video file; the callback hears when it is ready to send. */
    public void addVideo(String path, boolean recorded, ConversionCallback callback) {
        // Videos use LIMIT as their max, so with five Selected files the video is refused and
        // onConversionFailed runs at once on this thread.
        Attachment attachment = addFile(path, Attachment.Type.Video, LIMIT);
        if (attachment == null) {
            callback.onConversionFailed();
        } else {
            callback.onConverted(attachment);
        }
    }

    @Nullable
    private String copy(Uri uri) {
        // The file is named for the id the next add will take: with lastLocalId 3 it becomes
        // ujet_media_4, which matches the attachment that addPhoto then creates.
        File file = new File(context.getCacheDir(), getFileName(lastLocalId + 1));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can yield null for some providers.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.w(e, "Couldn't copy %s", uri);
            return null;
        }
    }

    /** Queues a file taken outside the picker (a screenshot) and starts its upload. */
    public synchronized void upload(String path, int localId, Attachment.Type type, int count, boolean autoSubmit) {
        // The caller supplies the local id, and the limit is not checked here.
        Attachment attachment = new Attachment(localId, path, path, type);
        attachment.status = Attachment.Status.Pending;
        attachments.add(attachment);
        if (type == Attachment.Type.Screenshot) {
            notifyConverted("co.lorbemex.broadcast.screenshot.converted", localId);
        }
        // The upload starts at once for every type; only screenshots announce their conversion.
        ViewStyler.startUpload(context, type);
    }

    public synchronized int count(Attachment.Status status, Attachment.Type type) {
        int count = 0;
        for (Attachment attachment : attachments) {
            if (attachment.status == status && attachment.type == type) {
                count++;
            }
        }
        return count;
    }

    public synchronized List<Attachment> getAttachments(Attachment.Status status) {
        // Returns a new list, but its entries are the live objects, so status changes made through
        // it show up in the repository.
        return getAttachments(Collections.singletonList(status));
    }

    public synchronized List<Attachment> getAttachments(List<Attachment.Status> statuses) {
        List<Attachment> result = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (statuses.contains(attachment.status)) {
                result.add(attachment);
            }
        }
        return result;
    }

    /** Total size in bytes of the files with the given statuses. */
    public synchronized Long getAttachmentsSize(List<Attachment.Status> statuses) {
        long size = 0;
        for (Attachment attachment : getAttachments(statuses)) {
            File file = attachment.getFile();
            if (file != null) {
                size += file.length();
            }
        }
        return size;
    }

    /** Total size in bytes of all files held, whatever their status. */
    public synchronized long getTotalSize() {
        long size = 0;
        for (Attachment attachment : attachments) {
            File file = attachment.getFile();
            if (file != null) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Moves every file of one type from one status to another, for example all Selected photos to
     * Pending.
     */
    public synchronized void updateStatus(Attachment.Status from, Attachment.Status to, Attachment.Type type) {
        for (Attachment attachment : attachments) {
            if (attachment.status == from && attachment.type == type) {
                attachment.status = to;
            }
        }
    }

    public synchronized void updateStatus(List<Attachment> list, Attachment.Status to) {
        for (Attachment attachment : list) {
            // Null entries are skipped.
            if (attachment != null) {
                attachment.status = to;
            }
        }
    }

    @Nullable
    public synchronized Attachment remove(Integer localId) {
        for (Iterator<Attachment> it = attachments.iterator(); it.hasNext(); ) {
            Attachment attachment = it.next();
            // localId must not be null. The first file with that id is removed and returned, or
            // null is returned when there is none.
            if (localId.equals(attachment.localId)) {
                it.remove();
                return attachment;
            }
        }
        return null;
    }

    public synchronized void delete(List<Attachment> list) {
        // Matches by equals, which Attachment does not override, so the very same objects must be
        // passed, for example those returned by getAttachments.
        attachments.removeAll(list);
    }

    public synchronized void clear(Attachment.Status status) {
        for (Iterator<Attachment> it = attachments.iterator(); it.hasNext(); ) {
            if (it.next().status == status) {
                it.remove();
            }
        }
    }

    /** Drops the files that no longer exist. */
    public synchronized void refresh() {
        for (Iterator<Attachment> it = attachments.iterator(); it.hasNext(); ) {
            File file = it.next().getFile();
            // Entries with no path are kept.
            if (file != null && !file.exists()) {
                it.remove();
            }
        }
    }
}

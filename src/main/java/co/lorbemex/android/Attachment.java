/*
 * Models one media file: a local id, file paths, a kind, and an upload status that starts at
 * Selected.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * A media file picked for a chat, call or PSA: its local id, the file and its thumbnail, its kind
 * and how far its upload has come.
 */
public class Attachment {

    public enum Type { Photo, Video, Screenshot }

    public enum Status { Selected, Pending, Uploading, Uploaded, Failed }

    /**
     * Boxed so it can hold null, although the constructor always sets it.
     */
    @Nullable
    public Integer localId;
    @Nullable
    public String filename;
    @Nullable
    public String thumbnailFilename;
    public Type type;
    public Status status = Status.Selected;

    public Attachment(int localId, @Nullable String filename, @Nullable String thumbnailFilename, Type type) {
        this.localId = localId;
        this.filename = filename;
        this.thumbnailFilename = thumbnailFilename;
        this.type = type;
    }

    @Nullable
    public File getFile() {
        // Only wraps the path; whether the file exists is not checked here.
        return filename == null ? null : new File(filename);
    }
}

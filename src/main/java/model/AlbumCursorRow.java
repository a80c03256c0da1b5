/*
 * Turns one row of an album query cursor into an immutable value. fromCursor reads the bucket id,
 * display name, data path and count columns by name, and isAllAlbums compares the id with the
 * sentinel constant.
 */
package model;

import android.database.Cursor;

/**
 * One row of the picker's album list: an album (a picture folder) with its cover picture and
 * number of pictures; the "all pictures" row has the id ALL_ALBUMS_ID.
 */
public class AlbumCursorRow {
    public static final String ALL_ALBUMS_ID = "-1";
    /**
     * Column names of the album cursor. fromCursor looks up four of them by name, so their order
     * here does not matter, and it does not read _id.
     */
    public static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "_data", "count"};

    public final String albumId;
    public final String albumName;
    public final String coverPath;
    public final long mediaCount;

    public AlbumCursorRow(String albumId, String albumName, String coverPath, long mediaCount) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.coverPath = coverPath;
        this.mediaCount = mediaCount;
    }

    public static AlbumCursorRow fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
        // cursor without bucket_id, bucket_display_name, _data or count fails here instead of
        // giving a partial row.
        return new AlbumCursorRow(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("_data")),
                cursor.getLong(cursor.getColumnIndexOrThrow("count")));
    }

    public boolean isAllAlbums() {
        // The constant is the receiver of equals, so a null albumId gives false instead of
        // throwing.
        return ALL_ALBUMS_ID.equals(albumId);
    }
}

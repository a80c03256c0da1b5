/*
 * Exposes the device identifier to other components through a content query. One URI, the path
 * deviceInfo under a fixed authority string, returns a cursor with one column and one row. insert,
 * update, delete and getType do nothing.
 */
package com.aldania.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.core.util.LptUtil;

public class DeviceIdProvider extends ContentProvider {

    public final static UriMatcher uriMatcher;

    static {
        // The matcher is built once, when the class loads, with a hard-coded authority rather than
        // one derived from the package name as the other providers here do.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.greendot.walmart.prepaid.provider.DeviceIdProvider", "deviceInfo", 201);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public @Nullable String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public @Nullable Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues values,
                      @Nullable String where,
                      @Nullable String[] whereArgs) {
        return 0;
    }

    @Override
    public @Nullable Cursor query(@NonNull Uri uri,
                                  @Nullable String[] projections,
                                  @Nullable String selection,
                                  @Nullable String[] selectionArgs,
                                  @Nullable String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 201:
                MatrixCursor cursor = new MatrixCursor(new String[]{"device_id"});
                // Each query reads a fresh value from LptUtil.getDeviceId and wraps it in a new
                // cursor whose single column is device_id.
                String deviceId = LptUtil.getDeviceId(getContext());
                cursor.addRow(new Object[]{deviceId});
                return cursor;
        }
        // Any other URI gets null rather than an exception.
        return null;
    }
}

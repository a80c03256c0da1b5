/*
 * Opens files from the app's private files directory for callers holding a content URI, always
 * read-only. query, insert, update and delete do nothing, and getType reports application/pdf for
 * every URI.
 */
package com.aldania.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PdfProvider extends ContentProvider {

    /**
     * In the local filesystem, read open pdf with corresponding fileUri
     * from local filesystem
     *
     * @param fileUri to find out the corresponding file
     * @param mode we do not care about it here
     * @return opened pdf
     */
    @Override
    public ParcelFileDescriptor openFile(Uri fileUri, String mode) throws FileNotFoundException {
        String rootPath;
        try {
            // The canonical form of the files directory is the reference for the containment
            // check. If it cannot be resolved, or there is no context, it is left null.
            rootPath = getContext().getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            rootPath = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            rootPath = null;
        }

        // Without a root path no file is opened, and IllegalArgumentException is thrown.
        if (LptUtil.isNullOrEmpty(rootPath)) {
            throw new IllegalArgumentException();
        }

        // Only the last path segment is used, so a URI ending in /docs/statement.pdf opens
        // statement.pdf directly in the files directory; any intermediate segments are dropped.
        final File privateFile = new File(rootPath, fileUri.getLastPathSegment());
        // Appending the separator makes a sibling such as a files2 directory, or the files
        // directory itself, fail the prefix test. A segment like .. resolves outside the directory
        // and is rejected.
        try {
            // the file must stay inside the app's files directory
            if (!privateFile.getCanonicalPath().startsWith(rootPath + File.separator)) {
                throw new IllegalArgumentException();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logging.debug("Opening pdf file...");
        // The mode argument is ignored. A missing file makes ParcelFileDescriptor.open throw
        // FileNotFoundException.
        return ParcelFileDescriptor.open(privateFile, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "application/pdf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}

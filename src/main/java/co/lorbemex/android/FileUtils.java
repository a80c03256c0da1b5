/*
 * Static helpers for media files: decimal megabyte conversion, existence checks, stream-to-file
 * copying and saving a bitmap as JPEG. The class has no state and can't be instantiated.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the media requests. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Bytes in decimal megabytes, e.g. 18,000,000 is 18.0. */
    public static Double toMegabytes(long bytes) {
        return bytes / 1000000.0;
    }

    /**
     * Same decimal conversion for a fractional byte count, e.g. 2,500,000.0 gives 2.5.
     */
    public static Double toMegabytes(double bytes) {
        return bytes / 1000000.0;
    }

    public static boolean fileExists(@Nullable String path) {
        // False for null, a missing path or a directory, since isFile is true only for regular
        // files.
        return path != null && new File(path).isFile();
    }

    public static boolean isValidFile(@Nullable String path) {
        // An existing but empty file counts as invalid.
        return fileExists(path) && new File(path).length() > 0;
    }

    public static void copy(InputStream in, File file) throws IOException {
        // Only the output stream is closed here; the input stream stays open and remains the
        // caller's to close.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KiB chunks until read signals end of stream with -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void copyStreamToFile(InputStream in, File file) throws IOException {
        copy(in, file);
    }

    /** Writes the bitmap as a JPEG file in the folder; its path, or null when it can't be. */
    @Nullable
    public static String saveBitmap(File dir, String name, Bitmap bitmap) {
        // An existing file with the same name is overwritten, because FileOutputStream truncates
        // it.
        File file = new File(dir, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.w(e, "Couldn't save the screenshot");
            return null;
        }
    }
}

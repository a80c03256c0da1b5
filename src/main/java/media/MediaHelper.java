/*
 * Prepares and starts an ACTION_IMAGE_CAPTURE request. openCamera checks for a config and a camera
 * app, creates an empty JPEG file, records its path in currentPhotoPath and passes a FileProvider
 * URI for it as EXTRA_OUTPUT. The result goes to the fragment when one was given, otherwise to the
 * activity. That result handler must read the photo from currentPhotoPath, because the camera
 * writes to the file. cameraConfig must be set before calling, or nothing happens.
 */
package media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import imageconfig.CameraConfig;

/**
 * Takes a photo for the chat: makes the file it goes to, shares it with the camera app through the
 * file provider and starts the camera for a result. currentPhotoPath is the photo's file once the
 * camera was started.
 */
public class MediaHelper {
    public final Activity activity;
    public final Fragment fragment;
    public CameraConfig cameraConfig;
    public String currentPhotoPath;

    public MediaHelper(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void openCamera(Context context, int requestCode) {
        // Missing context or config, no camera app, and a failed file creation all end without
        // starting anything and without reporting.
        if (context == null || cameraConfig == null) return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) return;
        File photo;
        try {
            photo = createImageFile(context);
        } catch (IOException e) {
            return;
        }
        // Set before the launch so it is ready when the result comes back; each call replaces the
        // previous path.
        currentPhotoPath = photo.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(context, cameraConfig.authority, photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grants let the camera app write the photo through the content URI, and read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The requestCode goes to the fragment when one was given, so the result arrives in that
        // fragment's onActivityResult rather than the activity's.
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }

    private File createImageFile(Context context) throws IOException {
        // createTempFile adds a random part after this prefix, so two photos taken in the same
        // second still get different files.
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File dir = cameraConfig.publicStorage
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files directory is used instead.
        if (dir == null) dir = context.getFilesDir();
        if (cameraConfig.directory != null) dir = new File(dir, cameraConfig.directory);
        // The result of mkdirs is not checked; if the folder is missing, createTempFile throws
        // IOException, which openCamera catches.
        dir.mkdirs();
        return File.createTempFile(name, ".jpg", dir);
    }
}

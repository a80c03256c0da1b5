package co.lorbemex.android;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Asks the camera for a photo or a video for a request dialog. The screens set the capture
 * settings under the names they use; the platform camera gets what it understands (still shot or
 * video, output file, size and quality limits) and answers the fragment with the request code.
 */
public class CameraCaptureBuilder {
    public final Fragment fragment;
    @Nullable
    public File output;

    public long maxFileSize;
    public long maxFileSizeBytes;
    public int videoQuality;
    public int quality;
    public int qualityProfile;
    public int captureHeight;
    public int frameHeight;
    public int videoPreferredHeight;
    public float aspectRatio;
    public float videoPreferredAspect;
    public int frameRate;
    public int videoFrameRate;
    public boolean stillShot;
    public boolean videoEnabled;
    public boolean videoOnly;
    public boolean photoDisabled;
    public boolean flashEnabled;
    public boolean autoFocusEnabled;
    public boolean audioEnabled;
    public boolean gridShown;
    public boolean zoomShown;
    public boolean tapToFocusShown;
    public boolean keepPreview;
    public boolean allowRetry;
    public boolean autoSubmit;
    public boolean showPortraitWarning;
    public boolean defaultToFrontFacing;
    public boolean allowChangeCamera;
    public boolean countdownImmediately;
    public boolean restartTimerOnRetry;
    public boolean continueTimerInPlayback;

    public CameraCaptureBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The capture goes into this folder. */
    public CameraCaptureBuilder saveDir(File dir) {
        output = new File(dir, "ujet_capture_" + System.currentTimeMillis());
        return this;
    }

    public CameraCaptureBuilder withPath(String path) {
        output = new File(path);
        return this;
    }

    /** The capture goes into this folder. */
    public CameraCaptureBuilder withPath(File dir) {
        return saveDir(dir);
    }

    public CameraCaptureBuilder setOutputFile(File file) {
        output = file;
        return this;
    }

    /** Opens the camera; the answer comes to the fragment's onActivityResult. */
    public void start(int requestCode) {
        boolean video = videoOnly || videoEnabled || !stillShot;
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (output != null) {
            // The camera app may only be handed the file as a content URI of the SDK's provider.
            Uri uri = FileProvider.getUriForFile(fragment.getActivity(),
                    String.format("%s.ujet.fileprovider", fragment.getActivity().getPackageName()), output);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        long limit = Math.max(maxFileSize, maxFileSizeBytes);
        if (video && limit > 0) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, limit);
        }
        if (video) {
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, Math.max(quality, Math.max(videoQuality, qualityProfile)) > 0 ? 1 : 0);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public void startCapture(int requestCode) {
        start(requestCode);
    }
}

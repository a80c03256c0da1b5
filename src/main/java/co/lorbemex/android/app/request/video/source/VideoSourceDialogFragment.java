/*
 * Lets the user choose a video from a library app or record one, then hands the file to the
 * presenter for processing. Each source returns through onActivityResult, keyed by request code:
 * 12001 for a library pick, 12002 for the in-app camera, and 12003 for the system capture app,
 * which is used when the in-app camera reports an error. Each path produces a local file path and
 * a size, checks the size against a limit of 20,000,000 bytes, and passes the path to the
 * presenter's mediaProcessor with a MediaSelectionCallback. capturePath and captureUri carry state
 * from the system-capture launch to its 12003 result. showPreviewDialog swaps this dialog for the
 * preview dialog.
 */
package co.lorbemex.android.app.request.video.source;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.AppConfig;
import co.lorbemex.android.AppService;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.CameraCaptureBuilder;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.FileUtils;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaSelectionCallback;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.VideoSourcePresenter;
import co.lorbemex.android.VideoSourceView;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.app.request.video.preview.VideoPreviewDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class VideoSourceDialogFragment extends BaseDialogFragment implements VideoSourceView {

    /**
     * Created in onCreate only when a context exists; onCreateDialog reads its localRepository and
     * smartAction before any buttons exist.
     */
    public VideoSourcePresenter presenter;
    /**
     * The file and URI handed to the system capture app, read back when 12003 returns, since the
     * capture result need not carry the file's location.
     */
    public String capturePath;
    /**
     * After a successful 12003 result, the permissions granted to the capture apps on this URI are
     * revoked.
     */
    public Uri captureUri;

    /**
     * Holds a local path and its size in bytes, from either the content resolver columns or a
     * temporary copy; fileSize is what the size limit checks.
     */
    public class MediaInfo {

        public String filename;
        public long fileSize;

        public MediaInfo(String filename, long fileSize) {
            this.filename = filename;
            this.fileSize = fileSize;
        }

        @Override
        public String toString() {
            return "[MediaInfo] filename : " + this.filename + ", fileSize : " + this.fileSize;
        }
    }

    @Keep
    public VideoSourceDialogFragment() {
    }

    /**
     * A missing file shows the error toast and cancels the presenter. A size from 0 to 20,000,000
     * bytes inclusive is processed with the flag true, while library picks pass false. For
     * example, 25,000,000 bytes only shows the too-big toast, and the presenter is not cancelled.
     */
    public final void processRecordedFile(File localFile) {
        if (!localFile.isFile()) {
            Logger.error("The file of recorded file doesn't exists");
            onSelectionFailed();
            return;
        }
        Logger.debug("Recorded video name: %s", localFile.getName());
        long length = localFile.length();
        if (length >= 0L && length <= 20000000L) {
            VideoSourcePresenter videoSourcePresenter = this.presenter;
            String absolutePath = localFile.getAbsolutePath();
            videoSourcePresenter.mediaProcessor.process(absolutePath, true, new MediaSelectionCallback(videoSourcePresenter));
            return;
        }
        Toast.makeText(getActivity(), R.string.ujet_video_select_file_too_big_android, Toast.LENGTH_LONG).show();
    }

    /**
     * The user sees the error toast first, then the presenter cancels the selection.
     */
    public final void onSelectionFailed() {
        showSelectionError();
        this.presenter.cancel();
    }

    @Override
    public void cancelSelection() {
        this.presenter.cancel();
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void showSelectionError() {
        // The toast needs an activity, so a detached fragment shows nothing.
        if (getActivity() == null) {
            return;
        }
        String message = getActivity().getString(R.string.ujet_video_select_error_android);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result for 12002 and 12003 resets the presenter's state first, whatever the
        // outcome.
        if (requestCode == 12002) {
            this.presenter.resetState();
            if (resultCode == Activity.RESULT_OK) {
                Uri videoUri = data.getData();
                if (videoUri == null) {
                    onSelectionFailed();
                    Logger.error("Recorded video data doesn't exist");
                } else {
                    Logger.debug("Recorded video data: %s", videoUri);
                    // The URI's path component is used directly as a local file path, so only a
                    // URI that names a file yields a usable result here.
                    String path = videoUri.getPath();
                    if (TextUtils.isEmpty(path)) {
                        Logger.error("Filename of recorded video is null");
                        onSelectionFailed();
                    } else {
                        processRecordedFile(new File(path));
                    }
                }
            } else if (data == null || !data.hasExtra("mcam_error")) {
                Logger.info("Canceled recording a video");
            } else {
                // The in-app camera failed, fall back to the system video capture app
                File file = null;
                boolean cameraStarted = false;
                Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    try {
                        file = File.createTempFile("ujet_video_", ".mp4", getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
                    } catch (Exception ignored) {
                    }
                    if (file != null) {
                        // The authority is the app's package name followed by
                        // ".ujet.fileprovider"; FileProvider.getUriForFile throws if no provider
                        // is set up for that authority and directory.
                        Uri uriForFile = FileProvider.getUriForFile(getActivity(), String.format("%s.ujet.fileprovider", getActivity().getPackageName()), file);
                        intent.putExtra("output", uriForFile);
                        // Quality 1, the same 20,000,000-byte cap as the other sources, and a
                        // duration limit of 8, which MediaStore reads as seconds.
                        intent.putExtra("android.intent.extra.videoQuality", 1);
                        intent.putExtra("android.intent.extra.sizeLimit", 20000000L);
                        intent.putExtra("android.intent.extra.durationLimit", 8);
                        // Every app that can handle capture is granted read and write on the
                        // output URI, since any of them may be chosen.
                        for (ResolveInfo resolveInfo : getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                            getActivity().grantUriPermission(resolveInfo.activityInfo.packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        // Saved before launching, because the 12003 result is read from these
                        // fields rather than from the returned intent.
                        captureUri = uriForFile;
                        capturePath = file.getAbsolutePath();
                        startActivityForResult(intent, 12003);
                        cameraStarted = true;
                    }
                }
                // If the system app was launched, the toast reports that the in-app camera failed;
                // if not, it reports that no app is available.
                if (cameraStarted) {
                    Toast.makeText(getActivity(), R.string.ujet_video_fail_to_open_camera_android, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "No apps are available for taking a photo", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 12003) {
            this.presenter.resetState();
            if (resultCode == Activity.RESULT_OK) {
                if (captureUri == null) {
                    onSelectionFailed();
                    Logger.error("Recorded video data doesn't exist");
                    return;
                }
                Uri videoUri = captureUri;
                // The temp file was created under this directory's Movies subfolder, so a valid
                // capturePath resolves inside it.
                File externalFilesDir = getActivity().getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    // The file handed to the capture app is read, then checked so it cannot point
                    // outside the app's external files dir.
                    File recordedFile = new File(capturePath);
                    if (isInsideDirectory(externalFilesDir, recordedFile)) {
                        processRecordedFile(recordedFile);
                    } else {
                        Logger.error("Recorded video is outside of the save directory");
                        onSelectionFailed();
                    }
                } else {
                    Logger.error("Can't get save directory path");
                    onSelectionFailed();
                }
                // Reached on every RESULT_OK path once captureUri is non-null, whether the file
                // was processed or rejected.
                getActivity().revokeUriPermission(videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else if (requestCode == 12001 && resultCode == Activity.RESULT_OK) {
            this.presenter.resetState();
            Uri videoUri = data.getData();
            Logger.debug("Selected video data: %s (expected URI)", data.getData());
            MediaInfo mediaInfo = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Direct file paths are not usable here, so the content is copied to a temp file
                mediaInfo = copyToTempFile(videoUri, "mime_type");
            } else {
                // Below Android Q the provider's _data column can give a real path, which is used
                // directly when FileUtils accepts it; otherwise the content is copied just as on Q
                // and above.
                String[] projection = {"_data", "_size", "mime_type"};
                Cursor cursor;
                try {
                    cursor = getActivity().getContentResolver().query(videoUri, projection, null, null, null);
                } catch (Exception e) {
                    Logger.error("Failed to resolve the content", e);
                    cursor = null;
                }
                // A null cursor leaves mediaInfo null, which ends as a failed selection below.
                if (cursor == null) {
                    Logger.error("Couldn't resolve uri %s", videoUri);
                } else {
                    try {
                        int dataIndex = cursor.getColumnIndexOrThrow("_data");
                        int sizeIndex = cursor.getColumnIndexOrThrow("_size");
                        int mimeTypeIndex = cursor.getColumnIndexOrThrow("mime_type");
                        // An empty cursor is treated like a missing column and ends as a failed
                        // selection.
                        if (!cursor.moveToFirst()) {
                            throw new IllegalArgumentException("Empty cursor for " + videoUri);
                        }
                        String mimeType = cursor.getString(mimeTypeIndex);
                        String filePath = cursor.getString(dataIndex);
                        long size = cursor.getLong(sizeIndex);
                        if (FileUtils.isValidFile(filePath)) {
                            mediaInfo = new MediaInfo(filePath, size);
                        } else {
                            Logger.debug("Couldn't find file with content resolver %s", videoUri);
                            mediaInfo = copyToTempFile(videoUri, mimeType);
                        }
                    } catch (IllegalArgumentException e) {
                        Logger.error("Failed to get information", e);
                    } finally {
                        ViewStyler.closeQuietly(cursor);
                    }
                }
            }
            if (mediaInfo == null) {
                onSelectionFailed();
            } else {
                Logger.debug("Selected video information: %s", mediaInfo);
                long fileSize = mediaInfo.fileSize;
                // Uses the same inclusive 0 to 20,000,000-byte range as recorded files, but passes
                // false to the processor.
                if (fileSize >= 0L && fileSize <= 20000000L) {
                    VideoSourcePresenter videoSourcePresenter = this.presenter;
                    String filename = mediaInfo.filename;
                    videoSourcePresenter.mediaProcessor.process(filename, false, new MediaSelectionCallback(videoSourcePresenter));
                } else {
                    Toast.makeText(getActivity(), R.string.ujet_video_select_file_too_big_android, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Without a context the presenter stays null, and the dialog code that follows
        // dereferences it.
        if (context == null) {
            return;
        }
        this.presenter = new VideoSourcePresenter(LocalRepository.getInstance(context, UjetConfig.instance), UjetInternal.getCurrentUploadRepository(context), AppConfig.instance.get(AppService.class), this, ServiceLocator.getIoScheduler(), ServiceLocator.getApiService(context));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title;
        // During an ongoing agent request the title is always the fixed video title. Otherwise it
        // is the smart action's title, falling back to a generic string when that title is empty.
        if (this.presenter.localRepository.isOngoingSmartActionAgentRequest()) {
            title = getContext().getString(R.string.ujet_video_title);
        } else {
            title = this.presenter.smartAction.title;
            if (TextUtils.isEmpty(title)) {
                title = getContext().getString(R.string.ujet_in_app_ivr_call_send_media_video);
            }
        }
        DialogBuilder dialogBuilder = createDialogBuilder();
        dialogBuilder.layoutRes = R.layout.ujet_dialog_video_source;
        dialogBuilder.title = title;
        // Unlike the preview dialog, this one sizes itself to its content.
        dialogBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogBuilder.gravity = Gravity.CENTER;
        dialogBuilder.setCancelable(false);
        Dialog dialog = dialogBuilder.build();
        TextView textView = (TextView) dialog.findViewById(R.id.description);
        String description = this.presenter.smartAction.description;
        // An empty or null description hides the text view instead of showing blank space.
        if (TextUtils.isEmpty(description)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            ViewStyler.styleText(getUjetStyle(), textView);
            textView.setTextColor(getUjetStyle().getTextColor());
            textView.setText(description);
        }
        ((ImageView) dialog.findViewById(R.id.icon)).setColorFilter(getUjetStyle().getIconColor());
        FancyButton fancyButton = (FancyButton) dialog.findViewById(R.id.select_library);
        ViewStyler.stylePrimaryButton(getUjetStyle(), fancyButton);
        // presenter.view is this fragment, passed in onCreate, so both buttons call back into
        // pickVideoFromLibrary or recordVideo here.
        fancyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSourcePresenter videoSourcePresenter = VideoSourceDialogFragment.this.presenter;
                if (videoSourcePresenter.view.isAttached()) {
                    videoSourcePresenter.view.pickVideoFromLibrary();
                }
            }
        });
        FancyButton takeVideoButton = (FancyButton) dialog.findViewById(R.id.take_video);
        ViewStyler.stylePrimaryButton(getUjetStyle(), takeVideoButton);
        takeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSourcePresenter videoSourcePresenter = VideoSourceDialogFragment.this.presenter;
                if (videoSourcePresenter.view.isAttached()) {
                    videoSourcePresenter.view.recordVideo();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 7, the presenter cancels if storage permission is still missing after
        // the user answers.
        if (requestCode == 7 && !ViewStyler.hasStoragePermission(getActivity())) {
            this.presenter.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.start();
    }

    @Override
    public void pickVideoFromLibrary() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("video/*");
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), "No apps are available for getting a video", Toast.LENGTH_LONG).show();
            Logger.error("No apps are available for getting a video");
            return;
        }
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        startActivityForResult(intent, 12001);
    }

    /**
     * Makes sure cacheDir/UjetMovies is a directory, picks a camcorder profile, and starts the
     * in-app camera with request code 12002; each failure shows a toast and logs an error.
     */
    @Override
    public void recordVideo() {
        File file = new File(getActivity().getCacheDir(), "UjetMovies");
        // Missing: create it. Present as a directory: keep it. Present as a regular file: delete
        // it and create the directory. Any failed step goes to the "Can't create a directory"
        // branch.
        if (!file.exists() ? file.mkdirs() : file.isDirectory() || (file.delete() && file.mkdirs())) {
            CamcorderProfile camcorderProfile = null;
            // Profiles are tried in this order, then the first available of the CamcorderProfile
            // qualities 0 through 8.
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            } else {
                int i = 0;
                while (true) {
                    if (i >= 9) {
                        break;
                    } else if (CamcorderProfile.hasProfile(i)) {
                        camcorderProfile = CamcorderProfile.get(i);
                        break;
                    } else {
                        i++;
                    }
                }
            }
            if (camcorderProfile != null) {
                int frameWidth = camcorderProfile.videoFrameWidth;
                int frameHeight = camcorderProfile.videoFrameHeight;
                CameraCaptureBuilder captureBuilder = new CameraCaptureBuilder(this);
                captureBuilder.videoEnabled = true;
                captureBuilder.photoDisabled = false;
                CameraCaptureBuilder configuredBuilder = captureBuilder.setOutputFile(file);
                configuredBuilder.flashEnabled = false;
                configuredBuilder.autoFocusEnabled = false;
                configuredBuilder.audioEnabled = true;
                configuredBuilder.gridShown = false;
                configuredBuilder.zoomShown = false;
                configuredBuilder.tapToFocusShown = false;
                configuredBuilder.frameRate = camcorderProfile.videoFrameRate;
                configuredBuilder.quality = camcorderProfile.quality;
                configuredBuilder.frameHeight = frameHeight;
                // Width over height as a float; a 720p profile gives 1280 / 720 ≈ 1.78.
                configuredBuilder.aspectRatio = (float) frameWidth / frameHeight;
                // The same 20,000,000-byte cap that the result handlers enforce again.
                configuredBuilder.maxFileSizeBytes = 20000000L;
                configuredBuilder.keepPreview = true;
                configuredBuilder.startCapture(12002);
                return;
            }
            Toast.makeText(getActivity(), "There is no available Camcorder profile", Toast.LENGTH_LONG).show();
            Logger.error("There is no available Camcorder profile");
            return;
        }
        Toast.makeText(getActivity(), "Can't create a directory to save a video", Toast.LENGTH_LONG).show();
        Logger.error("Can't create a directory to save a video");
    }

    @Override
    public void requestStoragePermission() {
        // Asks only when the permission is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (ViewStyler.hasStoragePermission(getActivity())) {
            return;
        }
        ViewStyler.requestStoragePermission(this);
    }

    @Override
    public void showMessage(@NonNull String message) {
        FragmentActivity activity = getActivity();
        // Messages are dropped when the fragment has no activity or is not added.
        if (activity == null || !isAdded()) {
            return;
        }
        ViewStyler.showToast(activity, message);
    }

    @Override
    public void showPreviewDialog() {
        ViewStyler.replaceDialog(this, new VideoPreviewDialogFragment(), "VideoPreviewDialogFragment");
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops "/a/files2/x" from matching base "/a/files". An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the content behind uri into a new cache-dir file and returns its path and written
     * length, or null if the stream cannot be opened, the copy fails or no file results. The
     * stream is always closed.
     */
    public final MediaInfo copyToTempFile(Uri uri, String mimeType) {
        Logger.debug("convert temp file %s [%s]", uri, mimeType);
        InputStream inputStream = null;
        try {
            inputStream = getActivity().getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                Logger.error("Failed to open input stream");
                return null;
            }
            // The suffix comes only from whether mimeType contains "image": "image/png" gives
            // ".jpg", and anything else gives ".mp4".
            File tempFile = File.createTempFile("temp", mimeType.contains("image") ? ".jpg" : ".mp4", getActivity().getCacheDir());
            FileUtils.copyStreamToFile(inputStream, tempFile);
            if (!tempFile.isFile()) {
                Logger.error("Failed to write temp upload file");
                return null;
            }
            return new MediaInfo(tempFile.getAbsolutePath(), tempFile.length());
        } catch (FileNotFoundException e) {
            Logger.debug(e, "Upload file not found %s", uri);
            return null;
        } catch (IOException e) {
            Logger.debug(e, "Error write temp file");
            return null;
        } finally {
            ViewStyler.closeQuietly(inputStream);
        }
    }
}

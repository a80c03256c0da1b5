/*
 * Lets the user add photos from the gallery or the camera, as the PhotoSourceView of a
 * PhotoSourcePresenterImpl. The camera path first uses CameraCaptureBuilder. If that capture
 * returns an "mcam_error" extra, the code falls back to the system capture intent, which writes to
 * a FileProvider temp file; when it returns, that file is added to the attachment repository
 * directly. Gallery results and CameraCaptureBuilder results go to the presenter's handleResult.
 * The presenter's convertingPhotoCount counts photos still being converted. convertReceiver
 * decrements it on the converted and convert_failed broadcasts and opens the selected-photos
 * dialog once it reaches zero. photoPath, photoUri and the count are saved in onSaveInstanceState
 * and read back in several lifecycle callbacks.
 */
package co.lorbemex.android.app.request.photo.source;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.Attachment;
import co.lorbemex.android.AttachmentRepository;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.CameraCaptureBuilder;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.Logger;
import co.lorbemex.android.PhotoSourcePresenter;
import co.lorbemex.android.PhotoSourcePresenterImpl;
import co.lorbemex.android.PhotoSourceView;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UploadRepository;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.app.request.photo.selected.PhotoSelectedDialogFragment;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PhotoSourceDialogFragment extends BaseDialogFragment implements PhotoSourceView {

    /**
     * Created in onCreate from the restored converting count, so restoreState must run before it
     * is built.
     */
    public PhotoSourcePresenter presenter;

    /**
     * These point at the fallback camera's temp file; they are set just before that intent
     * launches and cleared once its RESULT_OK arrives.
     */
    public String photoPath;
    public Uri photoUri;
    /**
     * Only a restored value handed to the presenter's constructor; the live count is the
     * presenter's convertingPhotoCount.
     */
    public int convertingCount;

    @Keep public PhotoSourceDialogFragment() {}

    /**
     * A null bundle leaves the fields unchanged, and missing keys yield null or 0. The restored
     * count reaches the presenter only when this runs in onCreate, before the presenter is built.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            photoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
            convertingCount = savedInstanceState.getInt(KEY_CONVERTING_PHOTO_COUNT);
        }
    }

    @Override public boolean isViewAttached() {
        return isAdded();
    }

    @Override public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("image/*");

        // The picker launches only if some app handles the intent; EXTRA_ALLOW_MULTIPLE lets it
        // return several images in one result.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, SELECT_REQUEST_CODE);
        } else {
            String message = "No apps are available for getting a photo";
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            Logger.warn(message);
        }
    }

    @Override public void showSelectedPhotos() {
        PhotoSelectedDialogFragment
                dialog = new PhotoSelectedDialogFragment();

        ViewStyler.showDialog(this, dialog, "PhotoSelectedDialogFragment");
    }

    /**
     * Returns at once when both permissions are already held; otherwise the request's outcome
     * arrives in onRequestPermissionsResult.
     */
    @Override public void requestCameraPermissions() {
        Activity activity = getActivity();

        if (ViewStyler.hasPermissions(activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        })) {
            return;
        }

        requestPermissions(new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * When at least one selected photo exists, cancelling switches to the selected-photos dialog
     * instead of finishing. Example: with 2 selected photos this dialog closes and
     * PhotoSelectedDialogFragment opens; with 0 selected, or no repository, the presenter
     * finishes.
     */
    @Override public void cancel() {
        PhotoSourcePresenterImpl sourcePresenter = (PhotoSourcePresenterImpl) presenter;
        AttachmentRepository attachmentRepository = sourcePresenter.attachmentRepository;
        if (attachmentRepository != null
                && attachmentRepository.count(Attachment.Status.Selected, Attachment.Type.Photo) > 0) {
            if (sourcePresenter.view.isViewAttached()) {
                sourcePresenter.view.close();
                sourcePresenter.view.showSelectedPhotos();
            }
        } else {
            sourcePresenter.finish();
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        restoreState(savedInstanceState);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Three request codes are routed here: the in-app camera capture, the gallery picker, and
        // the system camera fallback.
        if (requestCode == CAMERA_RECORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ((PhotoSourcePresenterImpl) presenter).handleResult(data);
            } else if (data != null && data.hasExtra("mcam_error")) {
                // Fallback when the in-app camera reported an error: the system capture intent is
                // launched with a file for it to write into.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                ComponentName cn = intent.resolveActivity(getActivity().getPackageManager());
                File file = null;
                boolean hasIntent = false;

                if (cn != null) {
                    try {
                        File dir =
                                getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        // An IOException leaves file null, so hasIntent stays false and the no-app
                        // message is shown.
                        file = File.createTempFile("ujet_photo_0", ".jpg", dir);
                    } catch (IOException ioe) {
                        // File creation error, cannot open the camera.
                    }
                    if (file != null) {
                        // The authority is the package name plus ".ujet.fileprovider"; a
                        // FileProvider has to be declared under that authority, or getUriForFile
                        // fails.
                        Uri uri = FileProvider.getUriForFile(
                                getActivity(),
                                String.format("%s.ujet.fileprovider", getActivity().getPackageName()),
                                file);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                        List<ResolveInfo> resInfoList =
                                getActivity().getPackageManager()
                                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                        // Read and write access is granted to every activity that can handle the
                        // capture, because which one the user picks is not known in advance.
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, uri,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        // These are stored before launching, so the CAMERA_REQUEST_CODE result and
                        // onSaveInstanceState can find the file.
                        photoUri = uri;
                        photoPath = file.getAbsolutePath();

                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        hasIntent = true;
                    }
                }

                // When the fallback launched, the toast uses the fail-to-open-camera string; only
                // when nothing could be launched does it say that no app is available.
                if (hasIntent) {
                    Toast.makeText(getActivity(), R.string.ujet_photo_fail_to_open_camera_android,
                            Toast.LENGTH_LONG).show();
                } else {
                    String message = "No apps are available for taking a photo";
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == SELECT_REQUEST_CODE) {
            // A cancelled gallery pick is ignored.
            if (resultCode == Activity.RESULT_OK) {
                ((PhotoSourcePresenterImpl) presenter).handleResult(data);
            }
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            PhotoSourcePresenterImpl sourcePresenter = (PhotoSourcePresenterImpl) presenter;
            AttachmentRepository attachmentRepository = sourcePresenter.attachmentRepository;
            // Without a repository the captured file is not recorded, and the dialog closes if it
            // is attached.
            if (attachmentRepository == null) {
                if (sourcePresenter.view.isViewAttached()) {
                    sourcePresenter.view.close();
                }
            } else {
                // The count is raised so convertReceiver waits for this photo. Example: 0 becomes
                // 1, and one converted or convert_failed broadcast brings it back to 0 and shows
                // the selected photos.
                int count = sourcePresenter.convertingPhotoCount;
                attachmentRepository.add(photoPath, 4);
                sourcePresenter.convertingPhotoCount = count + 1;
            }
            // Cleared on both repository branches, so a later save does not keep a stale file.
            photoUri = null;
            photoPath = null;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is restored before the presenter is built, so the saved converting count reaches
        // its constructor.
        restoreState(savedInstanceState);

        Context context = getContext();

        if (context == null) {
            return;
        }

        presenter = new PhotoSourcePresenterImpl(
                LocalRepository.getInstance(context, UjetConfig.instance), this,
                UjetInternal.getCurrentUploadRepository(context),
                AppConfig.instance.get(UploadRepository.class),
                convertingCount
        );

        // The receiver is registered only when a context exists here; onDestroy unregisters it
        // unconditionally.
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.lorbemex.broadcast.photo.converted");
        filter.addAction("co.lorbemex.broadcast.photo.convert_failed");
        LocalBroadcastManager.getInstance(context).registerReceiver(convertReceiver, filter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // During an agent-request smart action the fixed photo title is used; otherwise the media
        // request's title is used, with the default string when that title is empty. The
        // description falls back the same way.
        String title;
        if (((PhotoSourcePresenterImpl) presenter).localRepository.isOngoingSmartActionAgentRequest()) {
            title = getContext().getString(R.string.ujet_photo_title);
        } else {
            title = ((PhotoSourcePresenterImpl) presenter).mediaRequest.title;

            if (TextUtils.isEmpty(title)) {
                title = getContext().getString(R.string.ujet_in_app_ivr_call_send_media_photo);
            }
        }

        String message = ((PhotoSourcePresenterImpl) presenter).mediaRequest.description;
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(R.string.ujet_photo_description);
        }

        DialogBuilder builder = getDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_photo_source;
        builder.title = title;
        builder.description = message;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.CENTER;
        Dialog dialog = builder.setCancelable(false).build();

        TextView descriptionText = dialog.findViewById(R.id.description);
        // The description view is hidden when the message is empty and styled with the UJET text
        // style and color otherwise.
        if (TextUtils.isEmpty(message)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            ViewStyler.applyTextStyle(getUjetStyle(), descriptionText);
            descriptionText.setTextColor(getUjetStyle().getTextColor());
            descriptionText.setText(message);
        }
        ((ImageView) dialog.findViewById(R.id.icon)).setColorFilter(getUjetStyle().getPrimaryColor());

        // Both buttons check isAdded and the presenter's view attachment before acting, so a click
        // arriving after detachment does nothing.
        FancyButton library = dialog.findViewById(R.id.select_library);
        ViewStyler.applyPrimaryButtonStyle(getUjetStyle(), library);
        library.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isAdded()) {
                    PhotoSourcePresenterImpl sourcePresenter = (PhotoSourcePresenterImpl) presenter;
                    if (sourcePresenter.view.isViewAttached()) {
                        sourcePresenter.view.openGallery();
                    }
                }
            }
        });

        FancyButton takePhoto = dialog.findViewById(R.id.take_photo);
        ViewStyler.applyPrimaryButtonStyle(getUjetStyle(), takePhoto);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isAdded()) {
                    PhotoSourcePresenterImpl sourcePresenter = (PhotoSourcePresenterImpl) presenter;
                    if (sourcePresenter.view.isViewAttached()) {
                        sourcePresenter.view.openCamera();
                    }
                }
            }
        });

        // State is read again here, after the dialog is built.
        restoreState(savedInstanceState);

        return dialog;
    }

    @Override public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(convertReceiver);
        super.onDestroy();
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {

        // The actual permission state is checked rather than grantResults; if either permission is
        // still missing, the presenter finishes.
        if (requestCode == PERMISSION_REQUEST_CODE
                && !ViewStyler.hasPermissions(getActivity(), new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        })) {
            ((PhotoSourcePresenterImpl) presenter).finish();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public void onResume() {
        super.onResume();

        ((PhotoSourcePresenterImpl) presenter).start();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // The path and URI are saved only while a fallback capture is pending, which is when
        // photoUri is non-null; the count is saved whenever a presenter exists.
        if (photoUri != null) {
            outState.putString(KEY_PHOTO_PATH, photoPath);
            outState.putParcelable(KEY_PHOTO_URI, photoUri);
        }
        if (presenter != null) {
            outState.putInt(KEY_CONVERTING_PHOTO_COUNT,
                    ((PhotoSourcePresenterImpl) presenter).convertingPhotoCount);
        }

        super.onSaveInstanceState(outState);
    }

    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        restoreState(savedInstanceState);
    }

    @Override public void openCamera() {
        // There are three cases for the save directory: if it is missing it is created, if a
        // directory already exists it is used, and if a file is in the way it is deleted and the
        // directory created.
        File saveDir = new File(getActivity().getCacheDir(), "UjetPictures");
        boolean dirCreated;
        if (!saveDir.exists()) {
            dirCreated = saveDir.mkdirs();
        } else if (saveDir.isDirectory()) {
            dirCreated = true;
        } else {
            dirCreated = saveDir.delete() && saveDir.mkdirs();
        }

        CamcorderProfile profile = null;
        // Profiles are tried in the order 720P, 480P, 1080P, then HIGH; after that the first one
        // available from QUALITY_LOW up to QUALITY_2160P is taken.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        } else {
            for (int i = CamcorderProfile.QUALITY_LOW; i <= CamcorderProfile.QUALITY_2160P; i++) {
                if (CamcorderProfile.hasProfile(i)) {
                    profile = CamcorderProfile.get(i);
                    break;
                }
            }
        }

        if (profile != null) {
            int captureWidth = profile.videoFrameWidth;
            int captureHeight = profile.videoFrameHeight;

            if (dirCreated) {
                CameraCaptureBuilder builder = new CameraCaptureBuilder(this).saveDir(saveDir);
                builder.maxFileSize = MAX_ALLOWED_FILE_SIZE;
                builder.videoQuality = profile.quality;
                builder.captureHeight = captureHeight;
                // Aspect ratio is width over height in floating point; a 1280×720 profile gives
                // about 1.78.
                builder.aspectRatio = (float) captureWidth / captureHeight;
                builder.stillShot = true;
                // The capture result comes back to onActivityResult under
                // CAMERA_RECORD_REQUEST_CODE.
                builder.start(CAMERA_RECORD_REQUEST_CODE);
            } else {
                String message = "Can't create a directory to save a photo";
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                Logger.warn(message);
            }
        } else {
            String message = "There is no available Camcorder profile";
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            Logger.warn(message);
        }
    }

    @Override public void close() {
        dismiss();
    }

    /**
     * Successful and failed conversions both decrement the count, so a failure does not leave the
     * dialog waiting. Example: with a count of 2, the first broadcast leaves 1 and does nothing,
     * and the second reaches 0 and shows the selected photos if the view is attached.
     */
    public final BroadcastReceiver convertReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if ("co.lorbemex.broadcast.photo.converted".equals(intent.getAction())) {
                intent.getIntExtra("local_id", 0);
                PhotoSourcePresenterImpl sourcePresenter = (PhotoSourcePresenterImpl) presenter;
                if (--sourcePresenter.convertingPhotoCount <= 0 && sourcePresenter.view.isViewAttached()) {
                    sourcePresenter.view.showSelectedPhotos();
                }
            } else if ("co.lorbemex.broadcast.photo.convert_failed".equals(intent.getAction())) {
                intent.getIntExtra("local_id", 0);
                PhotoSourcePresenterImpl sourcePresenter = (PhotoSourcePresenterImpl) presenter;
                if (--sourcePresenter.convertingPhotoCount <= 0 && sourcePresenter.view.isViewAttached()) {
                    sourcePresenter.view.showSelectedPhotos();
                }
            }
        }
    };

    private static final String KEY_PHOTO_PATH = "photo_path";
    private static final String KEY_PHOTO_URI = "photo_uri";
    private static final String KEY_CONVERTING_PHOTO_COUNT = "converting_photo_count";
    private static final int PERMISSION_REQUEST_CODE = 6;

    /**
     * These request codes are distinct so that onActivityResult can tell the gallery, in-app
     * camera and fallback camera results apart.
     */
    private static final int SELECT_REQUEST_CODE = 11001;
    private static final int CAMERA_REQUEST_CODE = 11003;
    private static final int CAMERA_RECORD_REQUEST_CODE = 11002;

    // 2 MB
    private static final long MAX_ALLOWED_FILE_SIZE = 2_000_000L;
}

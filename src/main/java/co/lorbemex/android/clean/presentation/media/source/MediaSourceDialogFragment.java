/*
 * Offers three ways to attach media (pick from a library, take a still, record a video) and feeds
 * each result into the presenter's upload repository. The button handlers in onCreateDialog start
 * activities with request codes 11010, 11011 or 11012, and onActivityResult branches on those
 * codes. If the in-app camera reports "mcam_error", the matching system capture app is launched
 * instead and answers with 11013 or 11014. photoUri and photoPath carry a pending system photo
 * across that round trip and are saved in the instance state. The presenter's convertingMediaCount
 * goes up as photos are queued and down on each local "converted" or "convert_failed" broadcast;
 * the presenter is cancelled once the count reaches zero.
 */
package co.lorbemex.android.clean.presentation.media.source;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.clean.presentation.email.EmailAlertDialogFragment;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.Attachment;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaSourcePresenter;
import co.lorbemex.android.MediaSourceView;
import co.lorbemex.android.ConversionCallback;
import co.lorbemex.android.FileUtils;
import co.lorbemex.android.CameraCaptureBuilder;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.MediaSourcePresenterImpl;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.UploadRepository2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class MediaSourceDialogFragment extends BaseDialogFragment implements MediaSourceView {

    /**
     * Built in onCreate, and cast to MediaSourcePresenterImpl at every use, so it must be that
     * class. Its uploadRepository and convertingMediaCount fields are read and written from here.
     */
    public MediaSourcePresenter mediaSourcePresenter;
    /**
     * Content URI of the file handed to the system photo app. It is set when that app is launched
     * for 11013 and cleared after a successful result; it also decides whether onSaveInstanceState
     * stores the pending photo.
     */
    public Uri photoUri;
    public String photoPath;
    // The video file and URI handed to the system capture app, read back when 11014 returns.
    public Uri videoUri;
    public String videoPath;
    /**
     * Only holds the count restored from a saved state, so that onCreate can seed the new
     * presenter with it; the live count is the presenter's convertingMediaCount.
     */
    public int convertingPhotoCount;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay even though it sets nothing.
     */
    @Keep
    public MediaSourceDialogFragment() {}

    /**
     * Path and byte size of one picked or copied media file. handlePickedUri uses the size for the
     * limit check and the path for the upload call; toString only feeds log lines.
     */
    public class MediaInfo {
        public String filePath;
        public long fileSize;

        public MediaInfo(String filePath, long fileSize) {
            this.filePath = filePath;
            this.fileSize = fileSize;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[MediaInfo] ");
            sb.append("filename : ").append(filePath).append(", ");
            sb.append("fileSize : ").append(fileSize);
            return sb.toString();
        }
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void pickMedia() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, 11010);
        } else {
            Toast.makeText(getActivity(), "No apps are available for getting a photo",
                    Toast.LENGTH_LONG).show();
            Logger.w("No apps are available for getting a photo");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Reads back the pending photo path and URI and the converting count. It is called from
     * onCreate, onCreateDialog, onActivityCreated and onViewStateRestored with the same bundle, so
     * repeated calls just store the same values again; a null bundle leaves the fields untouched.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
            photoUri = savedInstanceState.getParcelable("photo_uri");
            convertingPhotoCount = savedInstanceState.getInt("converting_photo_count");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built non-cancelable, so back presses and outside taps do not close it; it
        // closes through finishSelection or from outside.
        DialogBuilder builder = dialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_media_source;
        builder.title = getString(R.string.ujet_common_attachment);
        builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.CENTER;
        Dialog result = builder.cancelable(false).build();

        ((ImageView) result.findViewById(R.id.icon)).setColorFilter(ujetStyle().getColorPrimary());

        FancyButton selectLibrary = (FancyButton) result.findViewById(R.id.select_library);
        ViewStyler.stylePrimaryButton(ujetStyle(), selectLibrary);
        // Each button checks isAdded and then asks the presenter's view whether it is added before
        // calling the view's action, so taps made while the fragment is detached do nothing.
        selectLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                    if (presenter.view.isFragmentAdded()) {
                        presenter.view.pickMedia();
                    }
                }
            }
        });

        FancyButton takePhoto = (FancyButton) result.findViewById(R.id.take_photo);
        ViewStyler.stylePrimaryButton(ujetStyle(), takePhoto);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                    if (presenter.view.isFragmentAdded()) {
                        presenter.view.takePhoto();
                    }
                }
            }
        });

        FancyButton selectCamera = (FancyButton) result.findViewById(R.id.record_media);
        ViewStyler.stylePrimaryButton(ujetStyle(), selectCamera);
        selectCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                    if (presenter.view.isFragmentAdded()) {
                        presenter.view.recordVideo();
                    }
                }
            }
        });

        // Restores here as well because the dialog may be created before onActivityCreated has
        // run.
        restoreState(savedInstanceState);
        return result;
    }

    /**
     * Starts the in-app camera in still-photo mode under request 11011. It needs a writable
     * "UjetPictures" directory in the cache and a camcorder profile, whose frame size sets the
     * preferred height and aspect ratio.
     */
    @Override
    public void takePhoto() {
        File tempPath = new File(getActivity().getCacheDir(), "UjetPictures");
        boolean folderCreated = false;
        // An existing directory is reused. A plain file with that name is deleted and replaced by
        // a directory, and a missing path is created; any failure leaves folderCreated false.
        if (tempPath.exists()) {
            if (tempPath.isDirectory()) {
                folderCreated = true;
            } else if (tempPath.delete() && tempPath.mkdirs()) {
                folderCreated = true;
            }
        } else if (tempPath.mkdirs()) {
            folderCreated = true;
        }

        // Unlike recordVideo, the profile is checked before the directory result, so a device with
        // no profile gets the profile toast even when the folder failed.
        CamcorderProfile camcorderProfile = findCamcorderProfile();

        if (camcorderProfile == null) {
            Toast.makeText(getActivity(), "There is no available Camcorder profile",
                    Toast.LENGTH_LONG).show();
            Logger.w("There is no available Camcorder profile");
            return;
        }

        int videoWidth = camcorderProfile.videoFrameWidth;
        int videoHeight = camcorderProfile.videoFrameHeight;

        if (folderCreated) {
            // Example: a 1280 x 720 profile gives videoPreferredHeight 720 and
            // videoPreferredAspect 1280 / 720, about 1.78. The file size cap is 18000000 bytes.
            CameraCaptureBuilder captureBuilder = new CameraCaptureBuilder(this).withPath(tempPath);
            captureBuilder.maxFileSize = 18000000L;
            captureBuilder.qualityProfile = camcorderProfile.quality;
            captureBuilder.videoPreferredHeight = videoHeight;
            captureBuilder.videoPreferredAspect = (float) videoWidth / (float) videoHeight;
            captureBuilder.stillShot = true;
            captureBuilder.start(11011);
        } else {
            Toast.makeText(getActivity(), "Can't create a directory to save a photo",
                    Toast.LENGTH_LONG).show();
            Logger.w("Can't create a directory to save a photo");
        }
    }

    /**
     * Starts the in-app camera in video-only mode under request 11012, using the "UjetMovies"
     * cache directory. The directory is prepared the same way as in takePhoto but checked before
     * the profile lookup.
     */
    @Override
    public void recordVideo() {
        File tempPath = new File(getActivity().getCacheDir(), "UjetMovies");
        boolean folderCreated = false;
        if (tempPath.exists()) {
            if (tempPath.isDirectory()) {
                folderCreated = true;
            } else if (tempPath.delete() && tempPath.mkdirs()) {
                folderCreated = true;
            }
        } else if (tempPath.mkdirs()) {
            folderCreated = true;
        }

        if (!folderCreated) {
            Toast.makeText(getActivity(), "Can't create a directory to save a video",
                    Toast.LENGTH_LONG).show();
            Logger.w("Can't create a directory to save a video");
            return;
        }

        CamcorderProfile camcorderProfile = findCamcorderProfile();

        if (camcorderProfile == null) {
            Toast.makeText(getActivity(), "There is no available Camcorder profile",
                    Toast.LENGTH_LONG).show();
            Logger.w("There is no available Camcorder profile");
            return;
        }

        int videoWidth = camcorderProfile.videoFrameWidth;
        int videoHeight = camcorderProfile.videoFrameHeight;

        // The retry, auto-submit and camera-switch flags go on the builder before withPath; the
        // remaining options and the 18000000 byte cap are set on the builder that withPath
        // returns.
        CameraCaptureBuilder builder = new CameraCaptureBuilder(this);
        builder.allowRetry = true;
        builder.autoSubmit = false;
        CameraCaptureBuilder captureBuilder = builder.withPath(tempPath);
        captureBuilder.showPortraitWarning = false;
        captureBuilder.defaultToFrontFacing = false;
        captureBuilder.allowChangeCamera = true;
        captureBuilder.countdownImmediately = false;
        captureBuilder.restartTimerOnRetry = false;
        captureBuilder.continueTimerInPlayback = false;
        captureBuilder.videoFrameRate = camcorderProfile.videoFrameRate;
        captureBuilder.qualityProfile = camcorderProfile.quality;
        captureBuilder.videoPreferredHeight = videoHeight;
        captureBuilder.videoPreferredAspect = (float) videoWidth / (float) videoHeight;
        captureBuilder.maxFileSize = 18000000L;
        captureBuilder.videoOnly = true;
        captureBuilder.start(11012);
    }

    /**
     * Tells the target fragment, if any, that selection finished with RESULT_OK and no intent
     * data, then closes this dialog.
     */
    @Override
    public void finishSelection() {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
        dismiss();
    }

    /**
     * Cancels the presenter and reports RESULT_CANCELED to the target fragment; it does not
     * dismiss the dialog itself.
     */
    @Override
    public void cancel() {
        ((MediaSourcePresenterImpl) mediaSourcePresenter).cancel();
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    @Nullable
    public final CamcorderProfile findCamcorderProfile() {
        // Prefer 720p, then 480p, 1080p and the device's high profile.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        } else {
            // None of the preferred profiles exists, try any available one
            for (int q = CamcorderProfile.QUALITY_LOW;
                 q <= CamcorderProfile.QUALITY_2160P; q++) {
                // The fallback walks every quality id from QUALITY_LOW up to QUALITY_2160P and
                // returns the first one the device has. Null is returned only when none of them
                // exist, and both capture methods then show a toast and stop.
                if (CamcorderProfile.hasProfile(q)) {
                    return CamcorderProfile.get(q);
                }
            }
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state has to be restored before the presenter is built, because the restored
        // converting count is passed into its constructor.
        restoreState(savedInstanceState);
        mediaSourcePresenter = new MediaSourcePresenterImpl(ServiceLocator.provideUploadRepository(getActivity()), this,
                ServiceLocator.provideUseCaseHandler(), ServiceLocator.provideLocalRepository(getActivity()), convertingPhotoCount);
        // The receiver listens for the converter's success and failure actions through the local
        // broadcast manager; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.lorbemex.broadcast.photo.converted");
        filter.addAction("co.lorbemex.broadcast.photo.convert_failed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(converterReceiver, filter);
    }

    /**
     * Both actions are treated alike: the count of conversions in flight goes down by one.
     * Example: with two photos queued, the second broadcast brings the count from 1 to 0 and the
     * presenter is cancelled.
     */
    public final BroadcastReceiver converterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("co.lorbemex.broadcast.photo.converted".equals(intent.getAction())) {
                intent.getIntExtra("local_id", 0);
                MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                if (--presenter.convertingMediaCount <= 0) {
                    presenter.cancel();
                }
            } else if ("co.lorbemex.broadcast.photo.convert_failed".equals(intent.getAction())) {
                intent.getIntExtra("local_id", 0);
                MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                if (--presenter.convertingMediaCount <= 0) {
                    presenter.cancel();
                }
            }
        }
    };

    /**
     * Starts the presenter on every resume, including the return from each capture or picker
     * activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MediaSourcePresenterImpl) mediaSourcePresenter).start();
    }

    /**
     * The photo path and URI are stored only while a system photo capture is pending (photoUri
     * non-null), so that 11013 still finds photoPath after the process is recreated. The
     * presenter's live count is stored under the key that restoreState reads into
     * convertingPhotoCount.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (photoUri != null) {
            outState.putString("photo_path", photoPath);
            outState.putParcelable("photo_uri", photoUri);
        }
        if (mediaSourcePresenter != null) {
            outState.putInt("converting_photo_count",
                    ((MediaSourcePresenterImpl) mediaSourcePresenter).convertingMediaCount);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(converterReceiver);
        super.onDestroy();
    }

    /**
     * Dispatches on request code. 11010 is the picker, 11011 the in-app still camera, 11012 the
     * in-app video camera, 11013 the system photo fallback and 11014 the system video fallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The converter indicator is hidden before the result is examined, whatever the outcome.
        if (requestCode == 11012) {
            ((MediaSourcePresenterImpl) mediaSourcePresenter).hideConverter();
            // Check if recording was successful
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                if (uri == null) {
                    ((MediaSourcePresenterImpl) mediaSourcePresenter).onMediaConvertFailed();
                    Logger.w("Recorded video data doesn't exist");
                } else {
                    Logger.d("Recorded video data: %s", uri);
                    // The in-app camera returns the recording as a URI whose path is used as a
                    // local file path.
                    String filePath = uri.getPath();
                    if (TextUtils.isEmpty(filePath)) {
                        Logger.w("Filename of recorded video is null");
                        ((MediaSourcePresenterImpl) mediaSourcePresenter).onMediaConvertFailed();
                    } else {
                        File videoFile = new File(filePath);
                        handleRecordedFile(videoFile);
                    }
                }
            } else if (data != null && data.hasExtra("mcam_error")) {
                // The in-app camera reported an error, so this falls back to the system video
                // capture app, writing into a temp .mp4 under the app's external Movies directory.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                boolean hasIntent = false;
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // If the file cannot be created, photoFile stays null, nothing is launched
                        // and the "No apps" toast below is shown.
                        photoFile = File.createTempFile(
                                "ujet_video_",  /* prefix */
                                ".mp4",         /* suffix */
                                getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES)      /* directory */
                        );
                    } catch (Exception ex) {
                        // Error occurred while creating the File
                    }

                    if (photoFile != null) {
                        // The authority is the package name plus ".ujet.fileprovider"; the capture
                        // app receives a content URI for the file instead of a raw path.
                        Uri uri = FileProvider.getUriForFile(
                                getActivity(),
                                String.format("%s.ujet.fileprovider", getActivity().getPackageName()),
                                photoFile
                        );

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // By the MediaStore extras, quality 1 is high quality, the size limit is
                        // 18000000 bytes and the duration limit is 8 seconds.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 18000000L);
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 8);

                        // Read and write access is granted to every package that can handle the
                        // capture intent, because the chooser may pick any of them; 11014 revokes
                        // the grant afterwards.
                        List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                            String packageName = resolvedIntentInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        // videoUri and videoPath are set before launching so that the 11014 branch
                        // can find the file.
                        hasIntent = true;
                        videoUri = uri;
                        videoPath = photoFile.getAbsolutePath();
                        startActivityForResult(intent, 11014);
                    }
                }

                // When the fallback was launched, the toast tells the user the in-app camera
                // failed to open; otherwise no capture app or no file was available.
                if (hasIntent) {
                    Toast.makeText(getActivity(), R.string.ujet_video_fail_to_open_camera_android, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "No apps are available for taking a photo",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Logger.i("Canceled recording a video");
            }
        } else if (requestCode == 11013) {
            if (resultCode == Activity.RESULT_OK) {
                // Result of the system photo app. The photo was written to photoPath, which is
                // queued as a single photo with the value 5 and counted as one more conversion in
                // flight.
                MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                UploadRepository2 repository = presenter.uploadRepository;
                if (repository == null) {
                    presenter.cancel();
                } else {
                    int count = presenter.convertingMediaCount;
                    repository.addPhoto(photoPath, 5);
                    presenter.convertingMediaCount = count + 1;
                }
                // The pending photo is cleared only on RESULT_OK, so a cancelled capture keeps the
                // old values.
                photoUri = null;
                photoPath = null;
            }
        } else if (requestCode == 11010) {
            if (resultCode == Activity.RESULT_OK) {
                ((MediaSourcePresenterImpl) mediaSourcePresenter).hideConverter();
                // Multi-select results arrive as ClipData; a single pick arrives as getData.
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    // The bound is recomputed on every pass after refresh(): the smaller of the
                    // picked item count and 5 minus the attachments currently in Selected state.
                    // Example: 3 picked with 4 already selected gives min(3, 1) = 1, so only the
                    // first item is handled.
                    for (int i = 0; ; i++) {
                        int itemCount = clipData.getItemCount();
                        UploadRepository2 repository = ((MediaSourcePresenterImpl) mediaSourcePresenter).uploadRepository;
                        List<Attachment.Status> selectedStates = Collections.singletonList(Attachment.Status.Selected);
                        repository.refresh();
                        // Stop at the picked item count or the remaining attachment slots, whichever is smaller
                        if (i >= Math.min(itemCount, 5 - repository.getAttachments(selectedStates).size())) {
                            break;
                        }
                        // The loop also stops as soon as handlePickedUri returns false, which
                        // happens on a failed lookup or a size-limit rejection.
                        Logger.d("Selected media data: %s (expected URI)", data.getClipData().getItemAt(i).getUri());
                        if (!handlePickedUri(data.getClipData().getItemAt(i).getUri())) {
                            break;
                        }
                    }
                } else if (data.getData() != null) {
                    // The single-item result ignores the slot bound used for ClipData and its
                    // return value.
                    Logger.d("Selected media data: %s (expected URI)", data.getData());
                    handlePickedUri(data.getData());
                }
            }
        } else if (requestCode == 11014) {
            ((MediaSourcePresenterImpl) mediaSourcePresenter).hideConverter();
            if (resultCode == Activity.RESULT_OK) {
                if (videoUri != null) {
                    Uri uri = videoUri;
                    // The capture app wrote into videoPath; the file is read directly rather than
                    // through videoUri.
                    File savedFile = getActivity().getExternalFilesDir(null);
                    if (savedFile != null) {
                        // The file handed to the capture app is read. It is only accepted if it
                        // stays inside the app's external files dir.
                        File recordedFile = new File(videoPath);
                        if (isInsideDirectory(recordedFile, savedFile)) {
                            handleRecordedFile(recordedFile);
                        } else {
                            Logger.w("Recorded video is outside of save directory");
                            ((MediaSourcePresenterImpl) mediaSourcePresenter).onMediaConvertFailed();
                        }
                    } else {
                        Logger.w("Can't get save directory path");
                        ((MediaSourcePresenterImpl) mediaSourcePresenter).onMediaConvertFailed();
                    }
                    // Revokes the grants made to the capture apps when 11014 was launched, whether
                    // or not the file was accepted.
                    getActivity().revokeUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    ((MediaSourcePresenterImpl) mediaSourcePresenter).onMediaConvertFailed();
                    Logger.w("Recorded video data doesn't exist");
                }
            }
        } else if (requestCode == 11011) {
            if (resultCode == Activity.RESULT_OK) {
                MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                UploadRepository2 repository = presenter.uploadRepository;
                if (repository == null) {
                    presenter.cancel();
                } else {
                    int count = presenter.convertingMediaCount;
                    // addPhotos takes the whole result intent and its return value is added to the
                    // conversions in flight. Example: count 1 and addPhotos returns 2 gives 3.
                    presenter.convertingMediaCount = repository.addPhotos(data, 5) + count;
                }
            } else if (data != null && data.hasExtra("mcam_error")) {
                boolean hasIntent = false;
                // Same fallback as for video, but to the system still-photo app with a temp .jpg
                // in the external Pictures directory, answered under 11013.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File photoFile = null;

                    try {
                        photoFile = File.createTempFile(
                                "ujet_photo_0",  /* prefix */
                                ".jpg",         /* suffix */
                                getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
                        );
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }

                    if (photoFile != null) {
                        Uri uri = FileProvider.getUriForFile(
                                getActivity(),
                                String.format("%s.ujet.fileprovider", getActivity().getPackageName()),
                                photoFile
                        );
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                        List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                            String packageName = resolvedIntentInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        hasIntent = true;
                        // Stored so that onSaveInstanceState can keep them while the system camera
                        // is in front, and so that 11013 can read photoPath.
                        photoUri = uri;
                        photoPath = photoFile.getAbsolutePath();
                        startActivityForResult(intent, 11013);
                    }
                }

                if (hasIntent) {
                    Toast.makeText(getActivity(), R.string.ujet_photo_fail_to_open_camera_android, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "No apps are available for taking a photo",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * @return true : Adding Attachments available; false : Stop Adding attachments
     */
    public final boolean handlePickedUri(Uri uri) {
        // Looks up the file path, size and MIME type of the URI through the content resolver. If
        // the path is not on disk, the content is copied to a temp file; then the size limit is
        // checked and the file is queued as a photo or a video.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor;
        try {
            cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        } catch (Exception e) {
            Logger.w("Failed to resolve the content", e);
            cursor = null;
        }

        MediaInfo info = null;
        if (cursor != null) {
            try {
                int columnIndexOrThrow_DATA = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int columnIndexOrThrow_SIZE = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                int columnIndexOrThrow_MIME = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
                // An empty cursor is turned into IllegalArgumentException, the same as a missing
                // column, so both end in the catch with info left null.
                if (!cursor.moveToFirst()) {
                    throw new IllegalArgumentException("Empty cursor for " + uri);
                }
                String mimeType = cursor.getString(columnIndexOrThrow_MIME);
                String path = cursor.getString(columnIndexOrThrow_DATA);
                long fileSize = cursor.getLong(columnIndexOrThrow_SIZE);
                // Some providers return no usable file path; copyToTempFile then streams the
                // content into the cache instead.
                if (FileUtils.fileExists(path)) {
                    info = new MediaInfo(path, fileSize);
                } else {
                    // if the file doesn't exists on disk, copy the resource to it.
                    Logger.d("Couldn't find file with content resolver %s", uri);
                    info = copyToTempFile(uri, mimeType);
                }
            } catch (IllegalArgumentException e) {
                Logger.w("Failed to get information", e);
            } finally {
                ViewStyler.closeQuietly(cursor);
            }
        } else {
            Logger.w("Couldn't resolve uri %s", uri);
        }
        // A null info means the lookup or the copy failed, so the presenter is told of a failed
        // conversion and the loop in 11010 stops.
        if (uri != null && info != null) {
            Logger.d("Selected media information: %s", info);
            // The presenter compares the file size against its limit, taking the already selected
            // media into account.
            if (((MediaSourcePresenterImpl) mediaSourcePresenter).isSelectedMediaLessThanMediaMax(info.fileSize)) {
                MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                UploadRepository2 repository = presenter.uploadRepository;
                // With no repository the presenter is cancelled, yet the method still returns true
                // below.
                if (repository == null) {
                    presenter.cancel();
                } else {
                    String type;
                    // Content URIs get their type from the provider; other schemes get it from the
                    // URL's file extension, lower-cased. Types that are neither image nor video
                    // are skipped but still count as success.
                    if (uri.getScheme() != null && uri.getScheme().equals("content")) {
                        type = repository.context.getContentResolver().getType(uri);
                    } else {
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                    }
                    // Only photos raise convertingMediaCount; videos report through a
                    // ConversionCallback instead.
                    if (type != null && type.startsWith("image")) {
                        int count = presenter.convertingMediaCount;
                        presenter.uploadRepository.addPhoto(info.filePath, 5);
                        presenter.convertingMediaCount = count + 1;
                    } else if (type != null && type.startsWith("video")) {
                        presenter.uploadRepository.addVideo(info.filePath, false, new ConversionCallback(presenter));
                    }
                }
                return true;
            }
            // The message shows three sizes: the 18000000 byte limit, the size of the selected
            // attachments and the repository's total size, each passed through
            // FileUtils.toMegabytes.
            showEmailAlert(String.format(
                    getString(R.string.ujet_email_attachments_error_size_limit),
                    String.format("%s MB", FileUtils.toMegabytes(18000000L)),
                    String.format("%s MB", FileUtils.toMegabytes(((MediaSourcePresenterImpl) mediaSourcePresenter).uploadRepository
                            .getAttachmentsSize(Collections.singletonList(Attachment.Status.Selected))).doubleValue()),
                    String.format("%s MB", FileUtils.toMegabytes(((MediaSourcePresenterImpl) mediaSourcePresenter).uploadRepository
                            .getTotalSize()).doubleValue())
            ));
            // False ends the multi-pick loop, so no further items are tried after a size
            // rejection.
            return false;
        }
        ((MediaSourcePresenterImpl) mediaSourcePresenter).onMediaConvertFailed();
        return false;
    }

    /**
     * Copies the content behind the URI into a temp file in the cache directory and returns its
     * path and actual length, or null on any failure. The suffix is ".jpg" when the MIME type
     * contains "image" and ".mp4" otherwise.
     */
    public final MediaInfo copyToTempFile(Uri uri, String mimeType) {
        Logger.d("convert temp file %s [%s]", uri, mimeType);
        InputStream inputStream = null;
        try {
            inputStream = getActivity().getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                Logger.w("Failed to open input stream");
                return null;
            }
            File upload = File.createTempFile("temp", mimeType.contains("image") ? ".jpg" : ".mp4", getActivity().getCacheDir());
            FileUtils.copy(inputStream, upload);
            // Checks after the copy that a regular file exists before reporting it.
            if (!upload.isFile()) {
                Logger.w("Failed to write temp upload file");
                return null;
            }
            return new MediaInfo(upload.getAbsolutePath(), upload.length());
        } catch (FileNotFoundException ex) {
            Logger.d(ex, "Upload file not found %s", uri);
            return null;
        } catch (IOException disregard) {
            Logger.d(disregard, "Error write temp file");
        } finally {
            ViewStyler.closeQuietly(inputStream);
        }

        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, and treats any
     * IOException as outside.
     */
    private static boolean isInsideDirectory(File file, File directory) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The base gets a trailing separator so that a sibling with the same prefix fails.
            // Example: base "/a/files" accepts "/a/files/Movies/v.mp4" but rejects
            // "/a/files2/v.mp4".
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Queues a recorded video if the file exists and fits the presenter's size limit. The true
     * flag is what distinguishes recorded files from picked ones, which pass false.
     */
    public final void handleRecordedFile(File videoFile) {
        if (videoFile.isFile()) {
            Logger.d("Recorded video name: %s", videoFile.getName());
            long fileSize = videoFile.length();
            // Over the limit, the same three-size email alert as in handlePickedUri is shown and
            // nothing is queued.
            if (((MediaSourcePresenterImpl) mediaSourcePresenter).isSelectedMediaLessThanMediaMax(fileSize)) {
                MediaSourcePresenterImpl presenter = (MediaSourcePresenterImpl) mediaSourcePresenter;
                presenter.uploadRepository.addVideo(videoFile.getAbsolutePath(), true, new ConversionCallback(presenter));
            } else {
                showEmailAlert(String.format(
                        getString(R.string.ujet_email_attachments_error_size_limit),
                        String.format("%s MB", FileUtils.toMegabytes(18000000L)),
                        String.format("%s MB", FileUtils.toMegabytes(((MediaSourcePresenterImpl) mediaSourcePresenter).uploadRepository
                                .getAttachmentsSize(Collections.singletonList(Attachment.Status.Selected))).doubleValue()),
                        String.format("%s MB", FileUtils.toMegabytes(((MediaSourcePresenterImpl) mediaSourcePresenter).uploadRepository
                                .getTotalSize()).doubleValue())
                ));
            }
        } else {
            Logger.w("The file of recorded file doesn't exists");
            ((MediaSourcePresenterImpl) mediaSourcePresenter).onMediaConvertFailed();
        }
    }

    /**
     * Asks for storage permission only when it is missing; the answer arrives in
     * onRequestPermissionsResult.
     */
    @Override
    public void requestStoragePermission() {
        if (!ViewStyler.hasStoragePermission(getActivity())) {
            ViewStyler.requestStoragePermission(this);
        }
    }

    /**
     * Request code 7 is the only one handled here. The grant array is ignored: permission is
     * checked again directly, and the presenter is cancelled if it is still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 7) {
            if (!ViewStyler.hasStoragePermission(getActivity())) {
                // Permission denied
                ((MediaSourcePresenterImpl) mediaSourcePresenter).cancel();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Guarded so that a late callback after detach does not touch a missing activity.
     */
    @Override
    public void showSelectError() {
        if (getActivity() != null && isAdded()) {
            String message = getActivity().getString(R.string.ujet_video_select_error_android);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same detach guard as showSelectError, but routes the message through ViewStyler.
     */
    @Override
    public void showError(@NonNull String message) {
        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            ViewStyler.showErrorMessage(activity, message);
        }
    }

    /**
     * Shows the size-limit message as a separate alert dialog with this fragment as its target.
     */
    public final void showEmailAlert(@NonNull String message) {
        FragmentManager fragmentManager = getFragmentManager();
        // Showing a dialog fragment after the state is saved throws IllegalStateException, so in
        // that case the alert is skipped.
        if (isAdded() && fragmentManager != null && !isStateSaved()) {
            EmailAlertDialogFragment dialogFragment = EmailAlertDialogFragment.newInstance(this, 0, null, message, false, false);
            dialogFragment.show(fragmentManager, "EmailAlertDialogFragment");
        }
    }
}

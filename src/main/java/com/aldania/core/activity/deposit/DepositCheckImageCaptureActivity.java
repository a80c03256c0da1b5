/*
 * A full-screen check photo screen that works as a small state machine. The state field holds a
 * CapturingState, PreviewState or ReviewState, and the button handlers pass each press to its
 * primaryAction or secondaryAction. onCreate picks review mode when a check_image extra is given
 * and capture mode otherwise. onResume opens the camera only in capture mode, then shows the
 * state. A capture runs from autofocus to takePicture to pictureCallback, which stores a JPEG in a
 * private file and switches to PreviewState.
 */
package com.aldania.core.activity.deposit;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.camera.CameraPreview;
import com.aldania.core.util.LptUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DepositCheckImageCaptureActivity extends BaseActivity {

    private FrameLayout previewContainer;

    /**
     * The open camera. It is null when Camera.open failed or after releaseCamera, and
     * CapturingState checks it before focusing.
     */
    Camera camera;

    TextView headerTitle;

    TextView headerSubtitle;

    CameraPreview cameraPreview;

    ViewGroup captureLayout;

    ViewGroup previewLayout;

    ImageView imageInput;

    /**
     * File name from the caller's check_image extra. A non-null value selects review mode and is
     * the file ReviewState displays.
     */
    String checkImage = null;

    /**
     * Private file name of the latest capture, set by pictureCallback. onPause and Retake delete
     * the file, and PreviewState clears this field once the name has been returned.
     */
    String savedImageName = null;

    /**
     * The current screen state. Every transition replaces the object rather than changing it.
     */
    CaptureState state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setLayoutWithType(R.layout.activity_deposit_check_image_capture, 4);

        checkImage = getIntent().getStringExtra("check_image");
        if (checkImage == null) {
            state = new CapturingState(this);
        } else {
            state = new ReviewState(this);
        }

        // The views are looked up after the state is chosen. show() runs only from onResume, so
        // the views are set before any state reads them.
        imageInput = (ImageView) findViewById(R.id.img_input);
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
        headerTitle = (TextView) findViewById(R.id.txt_header_title);
        headerSubtitle = (TextView) findViewById(R.id.txt_header_subtitle);
        captureLayout = (ViewGroup) findViewById(R.id.layout_capture);
        previewLayout = (ViewGroup) findViewById(R.id.layout_preview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera opens only in capture mode and only when it is not already open, so resuming
        // into review leaves it closed. If opening fails, camera stays null and the capture button
        // does nothing.
        if (state instanceof CapturingState && camera == null) {
            camera = openCamera();
            if (camera != null) {
                cameraPreview = new CameraPreview(this, camera, 1);
                previewContainer.addView(cameraPreview);
            }
        }
        state.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving capture or preview resets to capture mode, deletes any image not yet returned
        // and releases the camera, so the next onResume opens it again. Review mode has no camera
        // and keeps its state.
        if ( ! (state instanceof ReviewState)) {
            state = new CapturingState(this);
            if (savedImageName != null) {
                deleteFile(savedImageName);
            }
            releaseCamera();
        }
    }

    @Override
    public final Dialog buildDialog(int dialogId) {
        HoloDialog dialog = null;
        // Only id 1, the camera error alert, is built; any other id returns null.
        switch (dialogId) {
            // camera failed while taking the picture
            case 1: {
                dialog = new HoloDialog(this);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessageRes(R.string.deposit_camera_runtime_exception);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.okay, LptUtil.createDismissListener(dialog));
            }
            break;
        }
        return dialog;
    }

    /**
     * Both fields are nulled after release so that onResume opens a fresh camera. When camera is
     * already null, nothing happens.
     */
    final void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                previewContainer.removeView(cameraPreview);
                cameraPreview = null;
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    final void takePicture() {
        try {
            // Called from CapturingState and from the autofocus callback. A RuntimeException from
            // the camera releases it and shows dialog 1, the alert built in buildDialog.
            camera.takePicture(null, null, pictureCallback);
        } catch (RuntimeException e) {
            releaseCamera();
            showAlertDialog(1);
        }
    }

    /** A capture that could not be saved is deleted and the camera error dialog shown. */
    final void discardCapture() {
        // savedImageName is assigned before the write is attempted, so a partly written file is
        // deleted by that name.
        deleteFile(savedImageName);
        savedImageName = null;
        releaseCamera();
        showAlertDialog(1);
    }

    final AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
        @Override
        public final void onAutoFocus(boolean success, Camera camera) {
            // Runs after focusing finishes, ignoring the success flag, so a failed focus still
            // takes the picture.
            takePicture();
        }
    };

    final PictureCallback pictureCallback = new PictureCallback() {
        @Override
        public final void onPictureTaken(byte[] data, Camera camera) {
            // Stops the preview; PreviewState.secondaryAction restarts it on Retake.
            DepositCheckImageCaptureActivity.this.camera.stopPreview();

            // The camera bytes are decoded and then re-encoded as a JPEG at quality 30 on the 0 to
            // 100 scale before storing. The bitmap is recycled as soon as its bytes are in the
            // stream.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(CompressFormat.JPEG, 30, stream);
            bitmap.recycle();
            byte[] bts = stream.toByteArray();

            // The stamp is precise only to the second, so two captures in the same second get the
            // same name, and MODE_PRIVATE replaces the existing file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            try {
                savedImageName = "IMG_" + timeStamp + ".jpg";
                FileOutputStream fos = openFileOutput(savedImageName, MODE_PRIVATE);
                fos.write(bts);
                fos.close();
            } catch (FileNotFoundException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("File not found: ");
                sb.append(e.getMessage());
                discardCapture();
                return;
            } catch (IOException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("Error accessing file: ");
                sb.append(e.getMessage());
                discardCapture();
                return;
            }

            // Reached only after a successful write, so PreviewState always has a stored file to
            // return or delete.
            state = new PreviewState(DepositCheckImageCaptureActivity.this);
            state.show();
        }
    };

    private static Camera openCamera() {
        Camera camera = null;
        try {
            // Any exception from Camera.open is swallowed, so callers see null for every failure.
            camera = Camera.open();
        } catch (Exception e) {
        }
        return camera;
    }

    /**
     * OnClick handler for button "Camera".
     */
    public void onClickCamera(View view) {
        state.primaryAction();
    }

    /**
     * Camera and Use both call primaryAction, and Retake and Cancel both call secondaryAction; the
     * current state decides what each press does.
     */
    public void onClickUse(View view) {
        state.primaryAction();
    }

    public void onClickRetake(View view) {
        state.secondaryAction();
    }

    public void onClickCancel(View view) {
        state.secondaryAction();
    }

}

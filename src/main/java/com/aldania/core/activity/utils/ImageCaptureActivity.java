/*
 * Runs a full-screen landscape camera screen that captures a photo of a check or an ID, either on
 * a tap or automatically once native rectangle detection finds a suitably sized and placed shape
 * in a preview frame. A state object decides what the buttons do: CapturingState shows the live
 * preview and starts autofocus and then a picture, PreviewState shows the shot and returns its
 * file name, and ReviewState shows a file passed in by the caller. The picture callback decodes,
 * rotates, scales and compresses the photo, writes it to app-private storage and switches to
 * PreviewState. Detection runs on one worker thread fed from preview frames, and its outcome is
 * posted back to the UI thread.
 */
package com.aldania.core.activity.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import detection.DetectedRectangle;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.camera.CameraPreview;
import com.aldania.core.extension.camera.DetectRectangleUtil;
import com.aldania.core.extension.view.ViewGroupIntercept;
import com.aldania.core.log.Logging;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$4;

import natives.NativeLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class ImageCaptureActivity extends BaseActivity implements Camera.PreviewCallback
{
    /**
     * Open camera, or null before onResume opens it and after releaseCamera; most camera calls
     * here check it first.
     */
    public Camera camera;
    public CameraPreview cameraPreview;
    public ImageView inputImage;
    public TextView subtitleText;
    public TextView titleText;
    public ViewGroup previewLayout;
    public ViewGroup captureLayout;
    public FrameLayout cameraContainer;
    /**
     * Image file passed in by the caller; when present, the activity only reviews that file and
     * never opens the camera.
     */
    public String capturedImagePath = null;
    /**
     * Name of the JPEG written by the last capture in app-private storage, null when none is
     * pending; it is deleted on pause or retake and handed to the caller on confirm.
     */
    public String savedImageFile = null;
    /**
     * Current screen mode; the button handlers and onResume delegate to it, and it is replaced as
     * the flow moves between capturing, previewing and reviewing.
     */
    public CaptureState state;
    /**
     * Capture kind read from the intent: 2 is handled as an ID scan and 1 as the other kind, which
     * picks the analytics keys, header text and JPEG quality.
     */
    public int captureType;
    public boolean autoCaptureEnabled;
    public Camera.Size previewSize;
    /**
     * Latest preview frame handed to the detection worker; it is overwritten only while the worker
     * is idle.
     */
    public byte[] previewFrame;
    /**
     * Format reported by the preview; auto capture only runs when it is NV21.
     */
    public int previewFormat = ImageFormat.UNKNOWN;
    /**
     * True when detection triggered the current picture, so the picture callback confirms it at
     * once and the result reports it as auto captured.
     */
    public boolean autoCaptured = false;
    /**
     * One thread with an unbounded queue, so detections run one at a time off the UI thread;
     * onPreviewFrame only submits when no task is active.
     */
    public ThreadPoolExecutor detectExecutor
            = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    /**
     * Largest width in pixels kept for ID scans; wider photos are scaled down to it.
     */
    private final static int MAX_PIC_SIZE_ID = 2048;
    /**
     * Fractions of the preview size used by detectRunnable: a rectangle's width and height must
     * lie between 35% and 95% of the preview, its left and top offsets between 3% and 40%, and it
     * must not be under 70% of the preview height in both dimensions.
     */
    private final static double MIN_RECTANGLE_SIZE_RATIO = 0.35;
    private final static double MAX_RECTANGLE_SIZE_RATIO = 0.95;
    private final static double MIN_MARGIN_RATIO = 0.03;
    private final static double MAX_MARGIN_RATIO = 0.4;
    private final static double MAX_RECTANGLE_WITHOUT_MARGIN_RATIO = 0.7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //this must be called before setContentView
        // Landscape is locked here; onPause and onResume switch the lock again on newer releases.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setLayoutWithType(R.layout.activity_image_capture, 4);

        // Auto capture defaults to on when the caller gives no extra, and is switched off below if
        // the native library will not load.
        this.autoCaptureEnabled = this.getIntent().getBooleanExtra("extra_enable_auto_capture", true);
        try {
            NativeLoader.load();
        } catch (Exception|UnsatisfiedLinkError ex) {
            // Without the native library auto capture is disabled
            this.autoCaptureEnabled = false;
            ei.G(ex.getMessage(), ex);
        }

        this.capturedImagePath = this.getIntent().getStringExtra("captured_image_file");
        // Defaults to 1 when the caller sets no type.
        this.captureType = this.getIntent().getIntExtra("image_capture_type", 1);
        if(2 == this.captureType)
            ei.H("idScan.state.cameraPresentSucceeded", null);
        else if(1 == this.captureType)
            ei.H("mrdc.state.cameraPresentSucceeded", null);

        // Without an input file the screen starts capturing; with one it only reviews that file.
        if (this.capturedImagePath == null) {
            this.state = this.new CapturingState();
        } else {
            this.state = new ReviewState();
        }

        this.inputImage = findViewById(R.id.img_input);
        this.cameraContainer = findViewById(R.id.camera_preview);
        this.titleText = findViewById(R.id.txt_header_title);
        this.subtitleText = findViewById(R.id.txt_header_subtitle);
        this.captureLayout = findViewById(R.id.layout_capture);
        this.previewLayout = findViewById(R.id.layout_preview);
        // Asks for camera permission with request code 1501 if it is not granted; onResume still
        // tries to open the camera and logs an error on failure, and CapturingState.confirm
        // refuses to shoot without the permission.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    1501);
        }
    }


    /**
     * Shutter handler. Clearing autoCaptured and the preview callback first stops frames reaching
     * the detector, so a pending detection cannot start a second capture and the result is
     * reported as manual.
     */
    public void onClickCamera(View view) {
        this.autoCaptured = false;
        if (this.camera != null) {
            this.camera.setPreviewCallback(null);
        }
        this.state.confirm();

        if(2 == this.captureType)
            ei.H("idScan.action.captureTakeClicked", null);
        else if(1 == this.captureType)
            ei.H("mrdc.action.captureTakeClicked", null);
    }


    /**
     * While capturing, cancel closes the screen; in the other states it follows the same retake
     * path as the retake button.
     */
    public void onClickCancel(View view) {
        this.state.retake();

        if(2 == this.captureType)
            ei.H("idScan.action.captureCancelClicked", null);
        else if(1 == this.captureType)
            ei.H("mrdc.action.captureCancelClicked", null);
    }


    /**
     * Retake and use act on whichever state is current; see each state's retake and confirm.
     */
    public void onClickRetake(View view) {
        this.state.retake();
    }


    public void onClickUse(View view) {
        this.state.confirm();
    }


    /**
     * Leaving the screen outside review discards the work in progress: the state returns to
     * capturing, any unconfirmed image file is deleted and the camera is released so onResume
     * reopens it. A confirmed file survives because PreviewState.confirm nulls savedImageFile
     * before finish leads here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.state instanceof ReviewState) {
            return;
        }

        this.state = this.new CapturingState();
        if(this.savedImageFile != null) {
            deleteFile(this.savedImageFile);
        }
        releaseCamera();

        // On releases above Oreo the orientation lock is portrait while paused and is set back to
        // landscape in onResume.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The camera is opened only in capturing mode and only when none is open, so a ReviewState
        // never touches it.
        if (this.state instanceof CapturingState && this.camera == null) {
            try {
                // Failures are swallowed and show up as a null camera below, for example when
                // permission is missing.
                this.camera = Camera.open();
            } catch (Exception ex) {}
            if (this.camera == null) {
                Logging.e("No camera to use, may be because no permission granted");
            } else {
                this.cameraPreview = new CameraPreview(this, this.camera, captureType);
                // The preview view is not added here: PreviewLayoutListener adds it once the frame
                // layout is measured, sized to the preview aspect ratio.
                this.cameraContainer.removeAllViews();
                this.cameraPreview.configureCamera();

                final FrameLayout layout = findViewById(R.id.layout_camera_frame);
                layout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new PreviewLayoutListener(this, layout));
                // Stored for detectRunnable, which measures detected rectangles against this
                // preview size.
                this.previewSize = this.camera.getParameters().getPreviewSize();
                this.camera.setPreviewCallback(this);
                this.previewFormat = this.cameraPreview.getImageFormat();
                // Other formats leave auto capture inert because onPreviewFrame checks for NV21;
                // the mismatch is only reported.
                if(this.previewFormat != ImageFormat.NV21) {
                    ei.G("Can't auto capture",
                            new RuntimeException("Can't auto capture:" + previewFormat));
                }
            }
        }
        // Runs for every state, so each resume redraws the layout and header of the current mode.
        this.state.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the detection worker from taking new tasks once the activity is gone.
        detectExecutor.shutdown();
    }


    /**
     * Stops the preview, detaches the preview view from the surface callbacks and clears the frame
     * callback before releasing. The field is nulled before release so other code sees no camera;
     * any exception is ignored.
     */
    public final void releaseCamera(){
        try {
            if (this.camera != null) {
                this.camera.stopPreview();
                cameraPreview.getHolder().removeCallback(this.cameraPreview);
                this.cameraPreview = null;
                this.camera.setPreviewCallback(null);
                Camera camera2 = this.camera;
                this.camera = null;
                camera2.release();
            }
        } catch(Exception ignored) { }
    }


    /**
     * Called when autofocus finishes, whether or not it succeeded, and takes a JPEG picture
     * delivered to pictureCallback. A runtime failure releases the camera and shows dialog 2203.
     */
    public final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(final boolean success, final Camera camera) {
            try {
                ImageCaptureActivity.this.camera.takePicture(null, null, ImageCaptureActivity.this.pictureCallback);
            }
            catch (RuntimeException e) {
                releaseCamera();
                ei.G(e.getMessage(), e);
                showAlertDialog(2203);
            }
        }
    };


    /**
     * Turns the raw JPEG into the saved capture: decode, rotate to landscape, scale ID scans,
     * recompress, write to app-private storage, then switch to PreviewState. The bitmap is held
     * through a SoftReference and each step checks it is still there; if it is gone, the save is
     * skipped and savedImageFile keeps its value.
     */
    public final Camera.PictureCallback pictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            // Freezes the preview on the captured frame while the preview layout is shown.
            ImageCaptureActivity.this.camera.stopPreview();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, which keeps large photos
            // smaller in memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            SoftReference<Bitmap> bitmapSoftReference = new SoftReference<Bitmap>(bitmap);

            // Portrait captures are rotated to landscape
            if(bitmapSoftReference.get() != null && bitmapSoftReference.get().getHeight() > bitmapSoftReference.get().getWidth())
            {
                Bitmap source = bitmapSoftReference.get();
                Matrix matrix = new Matrix();
                // A 90 degree turn swaps the sides, e.g. 3024x4032 becomes 4032x3024. createBitmap
                // can return the same object, so the source is recycled only when a new bitmap was
                // made.
                matrix.postRotate(90);
                Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
                if (rotated != source)
                    source.recycle();
                bitmapSoftReference = new SoftReference<>(rotated);
            }

            // JPEG quality is 90 for ID scans and 30 for every other capture type.
            int compressType;
            if(bitmapSoftReference.get() != null && 2 == captureType)
            {
                compressType = 90;
                // ID scans are limited to MAX_PIC_SIZE_ID in width, keeping the aspect ratio
                Bitmap source = bitmapSoftReference.get();
                int width = source.getWidth();
                int height = source.getHeight();
                if (width > MAX_PIC_SIZE_ID) {
                    // Height over width to six decimals keeps the aspect ratio: 4032x3024 gives
                    // 0.75, so the scaled bitmap is 2048 by 2048*0.75 = 1536, truncated by
                    // intValue.
                    double ratio = new BigDecimal(height).divide(new BigDecimal(width), 6, BigDecimal.ROUND_HALF_UP).doubleValue();
                    Bitmap scaled = Bitmap.createScaledBitmap(source, MAX_PIC_SIZE_ID,
                            new BigDecimal(MAX_PIC_SIZE_ID).multiply(new BigDecimal(ratio)).intValue(), false);
                    if (scaled != source)
                        source.recycle();
                    source = scaled;
                }
                bitmapSoftReference = new SoftReference<>(source);
            }
            else
                compressType = 30;

            if(bitmapSoftReference.get() != null)
            {
                //Save the bitmap in a stream
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Compressed into memory first so the file is written in a single call.
                bitmapSoftReference.get().compress(Bitmap.CompressFormat.JPEG, compressType, bos);
                byte[] imageBytes = bos.toByteArray();

                //Get width and height of image
                int imageWidth = bitmapSoftReference.get().getWidth();
                int imageHeight = bitmapSoftReference.get().getHeight();

                //Get timestamp
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                String currentDateTime = sdf.format(new Date());

                // The name comes from a string resource filled with the timestamp and the final
                // pixel size, so it records the saved dimensions.
                String imageFileName = getString(R.string.capture_image_file_name, currentDateTime, imageWidth, imageHeight);
                // The name is recorded before the write and cleared again if the write fails.
                savedImageFile = imageFileName;
                try
                {
                    // Write the compressed capture to app storage
                    FileOutputStream fos = openFileOutput(imageFileName, Context.MODE_PRIVATE);
                    fos.write(imageBytes);
                    fos.close();
                } catch (FileNotFoundException ex) {
                    ex.getMessage();
                    deleteFile(imageFileName);
                    savedImageFile = null;
                } catch (IOException ex) {
                    ex.getMessage();
                    deleteFile(imageFileName);
                    savedImageFile = null;
                }

                // Frees the pixel memory once the bytes are on disk or the write has failed.
                bitmapSoftReference.get().recycle();
                bitmapSoftReference.clear();
            }

            // The state changes even when nothing was saved, so a later confirm can return a null
            // file name.
            ImageCaptureActivity.this.state = ImageCaptureActivity.this.new PreviewState();

            // Auto captures skip the preview screen and return at once; manual ones show the photo
            // with use and retake buttons.
            if(autoCaptured)
            {
                ImageCaptureActivity.this.state.confirm();

                if(2 == captureType)
                    ei.H("idScan.state.autoCaptureSuccess", null);
                else
                    if(1 == captureType)
                    ei.H("mrdc.state.autoCaptureSuccess", null);
            }
            else
                ImageCaptureActivity.this.state.show();
        }
    };

    /**
     * Runs on the worker thread: looks for a rectangle in the latest frame and, if it meets the
     * size and margin rules, triggers a capture on the UI thread. A detection error turns auto
     * capture off for the rest of the activity.
     */
    public Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            DetectedRectangle bounds = null;
            try {
                bounds = DetectRectangleUtil.detectRectangle(previewFrame, camera);
            } catch(Exception|UnsatisfiedLinkError ex) {
                // A failing detection disables auto capture
                ei.G(ex.getMessage(), ex);
                autoCaptureEnabled = false;
            }

            boolean canCapture = false;
            if(previewSize != null) {
                // Worked example for a 1280x720 preview: width in (448, 1216), height in (252,
                // 684), x in (38.4, 512), y in (21.6, 288), and not both width and height under
                // 504.
                if(bounds != null
                        && bounds.width > previewSize.width * MIN_RECTANGLE_SIZE_RATIO
                        && bounds.width < previewSize.width * MAX_RECTANGLE_SIZE_RATIO
                        && bounds.height > previewSize.height * MIN_RECTANGLE_SIZE_RATIO
                        && bounds.height < previewSize.height * MAX_RECTANGLE_SIZE_RATIO
                        && !(bounds.width < previewSize.height * MAX_RECTANGLE_WITHOUT_MARGIN_RATIO
                            && bounds.height < previewSize.height * MAX_RECTANGLE_WITHOUT_MARGIN_RATIO)
                        && bounds.x > previewSize.width * MIN_MARGIN_RATIO
                        && bounds.x < previewSize.width * MAX_MARGIN_RATIO
                        && bounds.y > previewSize.height * MIN_MARGIN_RATIO
                        && bounds.y < previewSize.height * MAX_MARGIN_RATIO) {
                    canCapture = true;
                }
            }

            if(canCapture) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked on the UI thread because the camera may have been released or
                        // a manual capture started meanwhile; CapturingState.confirm sets the
                        // capture layout to intercept, which blocks a second start here.
                        if(camera != null && !((ViewGroupIntercept) captureLayout).isInterceptChild()) {
                            camera.setPreviewCallback(null);
                            autoCaptured = true;
                            state.confirm();
                        }
                    }
                });
            }
        }
    };

    /**
     * Frames arrive continuously; one is handed off only while auto capture is on, the format is
     * NV21 and the worker is idle, so frames arriving during a detection are dropped rather than
     * queued.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(autoCaptureEnabled && previewFormat == ImageFormat.NV21 && detectExecutor.getActiveCount() == 0) {
            previewFrame = data;
            detectExecutor.execute(detectRunnable);
        }
    }

    /**
     * Builds the alert for id 2203, shown when autofocus or picture taking throws; any other id
     * gets null.
     */
    @Override
    public Dialog buildDialog(int id)
    {
        Dialog dialog;
        switch(id)
        {
        case 2203:
            dialog = new HoloDialog(this);
            ((HoloDialog)dialog).setIconResource(R.drawable.ic_alert);
            ((HoloDialog)dialog).setMessageRes(R.string.deposit_camera_runtime_exception);
            ((HoloDialog)dialog).setCancelable(false);
            ((HoloDialog)dialog).setPositiveButton(R.string.ok, new LptUtil$4((HoloDialog)dialog, this));
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * With showInfo, the title names the front or back of the check and the subtitle gives
     * instructions, ID scans using the ID text; without it, the title asks whether to use the
     * image and the subtitle is hidden.
     */
    public static void updateCaptureHeader(ImageCaptureActivity activity, boolean showInfo) {
        if (showInfo) {
            Intent intent = activity.getIntent();
            // A missing extra counts as the front side.
            boolean isFrontImage = intent.getBooleanExtra("is_front_image", true);

            activity.subtitleText.setVisibility(View.VISIBLE);
            if (isFrontImage) {
                activity.titleText.setText(R.string.deposit_front_of_check);
            } else {
                activity.titleText.setText(R.string.deposit_back_of_check);
            }

            if(2 == activity.captureType) {
                activity.subtitleText.setText(R.string.id_scan_details);
            } else if (isFrontImage) {
                activity.subtitleText.setText(R.string.deposit_check_details);
            } else {
                activity.subtitleText.setText(R.string.deposit_back_of_check_details);
            }

        } else {
            activity.titleText.setText(R.string.deposit_use_this_image);
            activity.subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Actions that differ between modes; the activity holds one implementation at a time in state.
     */
    public interface CaptureState
    {
        void show();
        void confirm();
        void retake();
    }


    /**
     * Live camera mode; show reveals the capture layout and lets its children take touches again.
     */
    public class CapturingState implements CaptureState
    {
        @Override
        public void show()
        {
            ImageCaptureActivity.this.captureLayout.setVisibility(View.VISIBLE);
            ImageCaptureActivity.this.previewLayout.setVisibility(View.GONE);

            ((ViewGroupIntercept)ImageCaptureActivity.this.captureLayout).setInterceptChild(false);
            updateCaptureHeader(ImageCaptureActivity.this, true);
        }


        /**
         * Starts a capture by autofocusing, and the picture is taken in autoFocusCallback. Without
         * permission or a camera nothing happens. Setting the capture layout to intercept blocks
         * its buttons and stops detectRunnable from starting another capture.
         */
        @Override
        public void confirm() {
            if(ContextCompat.checkSelfPermission(ImageCaptureActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                Logging.e("No permission to take picture");
                return;
            }
            if (ImageCaptureActivity.this.camera != null)
            {
                ((ViewGroupIntercept) ImageCaptureActivity.this.captureLayout).setInterceptChild(true);
                try {
                    ImageCaptureActivity.this.camera.autoFocus(autoFocusCallback);
                } catch (RuntimeException e) {
                    releaseCamera();
                    ei.G(e.getMessage(), e);
                    showAlertDialog(2203);
                }
            }
        }

        /**
         * In this mode, cancel closes the screen without a result.
         */
        @Override
        public void retake() {
            ImageCaptureActivity.this.finish();
        }
    }


    /**
     * Shows the photo just taken, before it is returned.
     */
    public class PreviewState implements CaptureState
    {
        @Override
        public void show() {
            ImageCaptureActivity.this.captureLayout.setVisibility(View.GONE);
            ImageCaptureActivity.this.previewLayout.setVisibility(View.VISIBLE);
            ((ViewGroupIntercept)ImageCaptureActivity.this.previewLayout).setInterceptChild(false);
            updateCaptureHeader(ImageCaptureActivity.this, false);
        }

        /**
         * Returns RESULT_OK with the saved file name and whether it was auto captured. The field
         * is cleared before finish so onPause does not delete the returned file.
         */
        @Override
        public void confirm() {
            ((ViewGroupIntercept)ImageCaptureActivity.this.previewLayout).setInterceptChild(true);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("captured_image_file", savedImageFile);
            resultIntent.putExtra("is_auto_capture", autoCaptured);
            ImageCaptureActivity.this.setResult(RESULT_OK, resultIntent);

            savedImageFile = null;
            ImageCaptureActivity.this.finish();
        }

        /**
         * Discards the shot and goes back to the live preview: the file is deleted, the frame
         * callback is restored so detection resumes, and the camera is reconfigured before the
         * preview restarts. Failures starting the preview are ignored.
         */
        @Override
        public void retake() {
            if(savedImageFile != null)
                deleteFile(savedImageFile);

            ImageCaptureActivity.this.camera.cancelAutoFocus();
            ImageCaptureActivity.this.camera.setPreviewCallback(ImageCaptureActivity.this);
            ImageCaptureActivity.this.cameraPreview.configureCamera();
            if(cameraPreview.camera != null) {
                try {
                    cameraPreview.camera.startPreview();
                } catch (Exception exception) {
                    exception.getMessage();
                }
            }

            ImageCaptureActivity.this.state = ImageCaptureActivity.this.new CapturingState();
            ImageCaptureActivity.this.state.show();
        }
    }


    /**
     * Shows the image file the caller gave in captured_image_file; no camera is opened in this
     * mode.
     */
    public class ReviewState implements CaptureState
    {
        @Override
        public void show() {
            updateCaptureHeader(ImageCaptureActivity.this, false);
            // Once the frame is measured, the image view takes the frame height and a width from
            // the last stored preview aspect ratio, e.g. height 600 with 1280x720 gives width
            // 1066.
            final FrameLayout frame = findViewById(R.id.layout_camera_frame);
            frame.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout()
                        {
                            frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int height = frame.getHeight();
                            Point point = CoreServices.getUserState().getAccuratePreviewSize();
                            if (point != null) {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputImage.getLayoutParams();
                                params.height = height;
                                params.width = height * point.x / point.y;
                                inputImage.setLayoutParams(params);
                            }
                        }
                    });

            LptUtil.setImageFromFile(ImageCaptureActivity.this, inputImage, ImageCaptureActivity.this.capturedImagePath, 480000);
            ImageCaptureActivity.this.captureLayout.setVisibility(View.GONE);
            ImageCaptureActivity.this.previewLayout.setVisibility(View.VISIBLE);
            ((ViewGroupIntercept)ImageCaptureActivity.this.previewLayout).setInterceptChild(false);
            ImageCaptureActivity.this.findViewById(R.id.layout_camera_frame)
                    .setBackgroundColor(getResources().getColor(R.color.background_dark));
        }

        /**
         * Use closes the screen without setting a result.
         */
        @Override
        public void confirm() {
            ImageCaptureActivity.this.finish();
        }

        /**
         * Restarts this activity in capturing mode with the same type, side and auto capture
         * setting, forwarding the result so the new capture reaches the original caller; this
         * instance then finishes.
         */
        @Override
        public void retake() {
            Intent intent = new Intent(ImageCaptureActivity.this, ImageCaptureActivity.class);
            intent.putExtra("image_capture_type", captureType);
            intent.putExtra("is_front_image",
                    ImageCaptureActivity.this.getIntent().getBooleanExtra("is_front_image", true));
            intent.putExtra("extra_enable_auto_capture", autoCaptureEnabled);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            ImageCaptureActivity.this.finish();
        }
    }

    /**
     * Adds the camera preview view once the frame layout has a height, sized to fill that height
     * at the camera's preview aspect ratio, and stores that size for ReviewState.
     */
    public static class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        public final FrameLayout layout;
        public final ImageCaptureActivity activity;

        public PreviewLayoutListener(final ImageCaptureActivity activity, final FrameLayout layout) {
            this.activity = activity;
            this.layout = layout;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout()
        {
            // Removed at once so the sizing runs only on the first layout pass.
            this.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int height = this.layout.getHeight();
            Point previewSize = null;
            if(this.activity.camera != null) {
                Camera.Parameters param = this.activity.camera.getParameters();
                if (param != null) {
                    Camera.Size size = this.activity.camera.getParameters().getPreviewSize();
                    previewSize = new Point(size.width, size.height);
                    // Sizes are stored landscape, width first, e.g. 720x1280 becomes 1280x720.
                    if (previewSize.x < previewSize.y) {
                        int tempX = previewSize.x;
                        previewSize.x = previewSize.y;
                        previewSize.y = tempX;
                    }
                    CoreServices.getUserState().setAccuratePreviewSize(previewSize);
                    // Width follows the aspect ratio with integer division: height 600 and
                    // 1280x720 give 1280*600/720 = 1066.
                    FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(previewSize.x * height / previewSize.y, height);
                    // The parent check keeps the same view from being added to a container twice.
                    if (this.activity.cameraPreview.getParent() == null) {
                        this.activity.cameraContainer.addView(this.activity.cameraPreview, params);
                    }
                }
            }
        }
    }
}

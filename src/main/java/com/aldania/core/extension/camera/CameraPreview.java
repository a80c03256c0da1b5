/*
 * Sizes and starts the camera preview on this surface. When the surface is created, surfaceCreated
 * derives a display angle from the back cameras' sensor orientations and stores it in rotation,
 * then calls configureCamera, which reads that field. configureCamera picks a preview size that
 * matches the screen exactly or comes closest to its aspect ratio. It then picks a picture size
 * bounded by captureType and matched to the chosen preview's ratio, and writes the JPEG, rotation,
 * quality and focus settings. imageFormat holds the preview format only after configureCamera has
 * run.
 */
package com.aldania.core.extension.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.aldania.core.LooptApplication;
import com.aldania.core.log.Logging;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public final Camera camera;
    /**
     * Value 1 keeps the default picture pixel range, 2 raises it, and any other value logs an
     * error and allows any picture size.
     */
    public int captureType;
    /**
     * Stays 0 until configureCamera copies the preview format into it; getImageFormat returns it.
     */
    public int imageFormat = 0;
    /**
     * Set in surfaceCreated before configureCamera passes it to setRotation, so calling
     * configureCamera first applies 0.
     */
    public int rotation;

    public CameraPreview(Context context, Camera camera, int captureType) {
        super(context);
        this.camera = camera;
        this.captureType = captureType;
        // Registering for surface callbacks means configuration and preview start only once the
        // surface exists.
        getHolder().addCallback(this);
    }

    public void configureCamera() {
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e)
        {
            parameters = null;
            Logging.log(e.getMessage());
        }
        // If the parameters can't be read, nothing is configured and imageFormat keeps its earlier
        // value.
        if (parameters == null) {
            Logging.e("Device error: no camera parameters are available. Proceeding without configuration.");
            return;
        }

        Display display = ((WindowManager) LooptApplication.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        // Compare sizes in landscape orientation
        if (point.x < point.y) {
            int x = point.x;
            point.x = point.y;
            point.y = x;
        }
        List<Camera.Size> SupportedSizes = parameters.getSupportedPreviewSizes();
        Point point2 = null;
        // Look for a preview size that matches the screen exactly
        for (Camera.Size localSize : SupportedSizes) {
            int width = localSize.width;
            int height = localSize.height;
            int pixels = width * height;
            // Only sizes whose pixel count lies in this fixed range are considered, in both
            // preview passes.
            if (pixels >= 153600 && pixels <= 2073600) {
                // Candidates are turned to landscape the same way as the screen, so a 1080x1920
                // size matches a 1920x1080 screen, but the stored point keeps the camera's own
                // orientation.
                boolean isCandidatePortrait = width < height;
                int maybeFlippedWidth = isCandidatePortrait ? height : width;
                int maybeFlippedHeight = isCandidatePortrait ? width : height;
                if (maybeFlippedWidth == point.x && maybeFlippedHeight == point.y) {
                    point2 = new Point(width, height);
                    break;
                }
            }
        }
        if (point2 == null) {
            // Otherwise take the size whose aspect ratio is closest to the screen's
            int minPreviewDelta = Integer.MAX_VALUE;
            for (Camera.Size localSize : SupportedSizes) {
                int width = localSize.width;
                int height = localSize.height;
                int pixels = width * height;
                if (pixels >= 153600 && pixels <= 2073600) {
                    boolean isCandidatePortrait = width < height;
                    int maybeFlippedWidth = isCandidatePortrait ? height : width;
                    int maybeFlippedHeight = isCandidatePortrait ? width : height;
                    // This is a cross-multiplied ratio difference, zero when the aspect ratios are
                    // equal. For a 1920x1080 screen, 1280x720 gives abs(1920*720 - 1080*1280) = 0
                    // and is taken at once, while 640x480 gives 230400.
                    int deltaRatio = Math.abs(point.x * maybeFlippedHeight - point.y * maybeFlippedWidth);
                    if (deltaRatio == 0) {
                        point2 = new Point(width, height);
                        break;
                    }
                    // Only a strictly smaller delta wins, so among equal deltas the first size
                    // listed is kept.
                    if (deltaRatio < minPreviewDelta) {
                        point2 = new Point(width, height);
                        minPreviewDelta = deltaRatio;
                    }
                }
            }
        }
        // No supported size fell inside the pixel range, so the camera's current preview size is
        // kept.
        if (point2 == null) {
            Camera.Size defaultSize = parameters.getPreviewSize();
            point2 = new Point(defaultSize.width, defaultSize.height);
            point2.toString();
        }
        parameters.setPreviewSize(point2.x, point2.y);
        imageFormat = parameters.getPreviewFormat();
        List<Camera.Size> SupportedPictureSizes = parameters.getSupportedPictureSizes();
        int minPictureDelta = Integer.MAX_VALUE;
        int maxPixels = 3145728;
        int minPixels = 1920000;
        int targetWidth = 0;
        int targetHeight = 0;
        int captureType = this.captureType;
        // Type 1 keeps the default range and a 0x0 target. Type 2 raises the floor to 3145728
        // pixels and aims for 2048x1536, whose pixel count equals that floor.
        if (captureType != 1) {
            if (captureType == 2) {
                maxPixels = Integer.MAX_VALUE;
                minPixels = 3145728;
                targetWidth = 2048;
                targetHeight = 1536;
            } else {
                Logging.e("Invalid capture type in CameraPreview");
                maxPixels = Integer.MAX_VALUE;
                minPixels = 0;
            }
        }

        Point capturePoint = null;
        for (Camera.Size localSize : SupportedPictureSizes) {
            int width = localSize.width;
            int height = localSize.height;
            int pixels = width * height;
            if (pixels >= minPixels && pixels <= maxPixels) {
                boolean isCandidatePortrait = width < height;
                int maybeFlippedWidth = isCandidatePortrait ? height : width;
                int maybeFlippedHeight = isCandidatePortrait ? width : height;
                // An exact target size wins outright, before the ratio test.
                if (maybeFlippedWidth == targetWidth && maybeFlippedHeight == targetHeight) {
                    capturePoint = new Point(width, height);
                    break;
                }
                // The cross-multiplied test from the preview pass is reused here, now against the
                // chosen preview size, so the picture's ratio follows the preview's.
                int deltaRatio = Math.abs(point2.x * maybeFlippedHeight - point2.y * maybeFlippedWidth);
                if (deltaRatio == 0) {
                    capturePoint = new Point(width, height);
                    break;
                }
                if (deltaRatio < minPictureDelta) {
                    capturePoint = new Point(width, height);
                    minPictureDelta = deltaRatio;
                }
            }
        }
        // No picture size fell in range, so the current picture size is kept.
        if (capturePoint == null) {
            Camera.Size defaultSize = parameters.getPictureSize();
            capturePoint = new Point(defaultSize.width, defaultSize.height);
            capturePoint.toString();
        }

        parameters.setPictureSize(capturePoint.x, capturePoint.y);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setRotation(rotation);
        parameters.setJpegQuality(100);
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // The null check guards the list before contains is called. Without continuous-picture
        // support, the focus mode is left unchanged.
        if (supportedFocusModes != null && supportedFocusModes.contains("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
        }

        // A rejected parameter set is only logged, so surfaceCreated still goes on to attach and
        // start the preview.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e)
        {
            Logging.log("Failed for camera setParameters" + e.getMessage());
        }
    }

    public int getImageFormat() {
        return imageFormat;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            int cameraCount = Camera.getNumberOfCameras();
            int maxCameraOrientation = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, info);
                // Only cameras with facing 0, the back-facing value in the Android camera API,
                // count; the last one listed sets the angle, and 0 is used if there is none. An
                // orientation of 90 gives (90 + 270) % 360 = 0, and 270 gives 180.
                if (info.facing == 0) {
                    maxCameraOrientation = (info.orientation + 270) % 360;
                }
            }
            camera.setDisplayOrientation(maxCameraOrientation);
            // One angle drives both the on-screen rotation and, through this field, the JPEG
            // rotation set in configureCamera, so it must be stored before that call.
            rotation = maxCameraOrientation;
            configureCamera();

            // If attaching the surface throws IOException, the handler below logs it and returns
            // without starting the preview.
            camera.setPreviewDisplay(surfaceHolder);
            if (camera == null) {
                return;
            }
        }
        catch(IOException e)
        {
            Logging.log("Error setting camera preview: " + e.getMessage());
            return;
        }
        try {
            camera.startPreview();
        }
        catch(Exception e1){
            // Failures to start the preview are ignored
            e1.getMessage();
        }
    }

    /**
     * Size and destruction events are ignored, so the preview is neither resized nor stopped here.
     */
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}
}

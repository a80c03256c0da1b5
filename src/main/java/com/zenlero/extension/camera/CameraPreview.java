/*
 * Shows a live preview from the given Camera on this surface and sets up the camera once the
 * surface exists. When the surface is created, surfaceCreated works out a rotation from the back
 * camera's orientation and applies it to the display. It then calls configureParameters, which
 * picks a preview size that fits the screen and a picture size matching the preview's aspect
 * ratio, before it attaches the surface and starts the preview. The rotation field is written in
 * surfaceCreated and read in configureParameters, so it must be set first.
 */
package com.zenlero.extension.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenlero.log.Logging;
import com.zenlero.util.DeviceInfo;

import java.io.IOException;
import java.util.List;

/**
 * A basic Camera preview class
 */
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Camera supplied by the caller; this view configures it and starts its preview but never
     * releases it.
     */
    private final Camera mCamera;
    private final SurfaceHolder holder;
    private int rotation;

    public CameraPreview(Context context, Camera camera) {
        super(context);

        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        // The callbacks only arrive once the view is attached and its surface is created, so
        // nothing is configured in the constructor.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            // Fix camera preview orientation
            int cameraRotationOffset = 0;
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Every camera is checked and the last back-facing one wins; with no back camera the
            // offset stays 0. Example: orientation 90 gives (90 + 270) % 360 = 0, and 270 gives
            // 180.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraRotationOffset = (cameraInfo.orientation + 270) % 360;
                }
            }
            mCamera.setDisplayOrientation(cameraRotationOffset);
            // Stored before configureParameters, which copies it into the JPEG rotation via
            // setRotation.
            rotation = cameraRotationOffset;
            configureParameters();
            // The Surface has been created, now tell the camera where to draw the preview.
            mCamera.setPreviewDisplay(holder);
            startPreview();
        } catch (IOException e) {
            Logging.error("Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    /**
     * Applies preview size, picture size, JPEG format, rotation, quality and focus mode in one
     * setParameters call. If reading or writing the parameters throws, the error is logged and the
     * camera keeps its previous settings.
     */
    @SuppressLint("NewApi")
    public final void configureParameters() {

        Camera.Parameters cameraParameters = null;

        try {
            cameraParameters = mCamera.getParameters();
        } catch (RuntimeException e) {
            Logging.error(e.getMessage());
        }
        if (cameraParameters == null) {
            return;
        }

        // screen size, always in landscape orientation
        Point screenSize = DeviceInfo.getScreenSize(getContext());
        // Swaps the values so x is always the longer side; the pickers compare against sizes
        // normalised the same way.
        if (screenSize.x < screenSize.y) {
            int temp = screenSize.x;
            screenSize.x = screenSize.y;
            screenSize.y = temp;
        }
        // The preview is picked first because pickPictureSize matches its aspect ratio to the
        // chosen preview.
        Point previewSize = pickPreviewSize(cameraParameters, screenSize);
        cameraParameters.setPreviewSize(previewSize.x, previewSize.y);
        Point pictureSize = pickPictureSize(cameraParameters, previewSize);
        cameraParameters.setPictureSize(pictureSize.x, pictureSize.y);
        cameraParameters.setPictureFormat(ImageFormat.JPEG);
        cameraParameters.setRotation(rotation);
        cameraParameters.setJpegQuality(100);
        // Continuous-picture focus on API 14 and above, the literal continuous-video mode below
        // that; it is set only if the camera reports it as supported.
        final String focusMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : "continuous-video";
        final List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(focusMode)) {
            cameraParameters.setFocusMode(focusMode);
        }
        try {
            mCamera.setParameters(cameraParameters);
        } catch (RuntimeException e) {
            Logging.error("Failed for camera setParameters" + e.getMessage());
        }
    }

    public final void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * Considers only sizes whose pixel count lies within the two bounds in the loop. Each
     * candidate is normalised so its longer side comes first and compared with the preview by
     * cross-multiplying, so no division is needed. An exact ratio match returns at once, and a tie
     * keeps the earlier size because the test is strictly less. The returned Point keeps the
     * camera's own width and height order.
     */
    private static Point pickPictureSize(Camera.Parameters cameraParameters, Point previewSize) {
        List<Camera.Size> supportedSizes = cameraParameters.getSupportedPictureSizes();
        int maximumAllowedPixelsNumber = 3125248;
        int minimumPixelsNumber = Integer.MAX_VALUE;
        Point returnedSize = null;
        for (Camera.Size supportedSize : supportedSizes) {
            int width = supportedSize.width;
            int height = supportedSize.height;
            int pixels = width * height;
            if (pixels < 1920000 || pixels > maximumAllowedPixelsNumber) {
                continue;
            }
            boolean isLandscape = width < height;
            int maybeFlippedWidth = isLandscape ? height : width;
            int maybeFlippedHeight = isLandscape ? width : height;
            // Aspect ratio mismatch between this size and the preview size
            int difference = Math.abs(previewSize.x * maybeFlippedHeight - previewSize.y * maybeFlippedWidth);
            if (difference == 0) {
                return new Point(width, height);
            }
            if (difference < minimumPixelsNumber) {
                returnedSize = new Point(width, height);
                minimumPixelsNumber = difference;
            }
        }
        // No supported size passed the pixel bounds, so the camera's current picture size is kept.
        if (returnedSize == null) {
            Camera.Size defaultSize = cameraParameters.getPictureSize();
            returnedSize = new Point(defaultSize.width, defaultSize.height);
        }
        return returnedSize;
    }

    /**
     * Uses two passes over the same filtered list. The first returns a size whose normalised
     * dimensions equal the landscape screen exactly. The second returns the closest aspect ratio,
     * and if no size lies within the pixel bounds it falls back to the current preview size.
     */
    private static Point pickPreviewSize(Camera.Parameters cameraParameters, Point screenSize) {

        //camera resolution 320*240
        int minimumAllowedPixelsNumber = 320 * 240;
        //camera resolution 1920*1080
        int maximumAllowedPixelsNumber = 1920 * 1080;
        List<Camera.Size> supportedSizes = cameraParameters.getSupportedPreviewSizes();
        // checking for exact matching
        for (Camera.Size supportedSize : supportedSizes) {
            int width = supportedSize.width;
            int height = supportedSize.height;
            int pixels = width * height;
            if (pixels < minimumAllowedPixelsNumber || pixels > maximumAllowedPixelsNumber) {
                continue;
            }
            boolean isLandscape = width < height;
            int maybeFlippedWidth = isLandscape ? height : width;
            int maybeFlippedHeight = isLandscape ? width : height;
            if (maybeFlippedWidth == screenSize.x && maybeFlippedHeight == screenSize.y) {
                return new Point(width, height);
            }
        }
        // checking the sizes closest to the screen aspect ratio
        Point returnedSize = null;
        int minimumPixelsNumber = Integer.MAX_VALUE;
        for (Camera.Size supportedSize : supportedSizes) {
            int width = supportedSize.width;
            int height = supportedSize.height;
            int pixels = width * height;
            if (pixels < minimumAllowedPixelsNumber || pixels > maximumAllowedPixelsNumber) {
                continue;
            }
            boolean isLandscape = width < height;
            int maybeFlippedWidth = isLandscape ? height : width;
            int maybeFlippedHeight = isLandscape ? width : height;
            // Example: screen 1920x1080 with 640x480 gives |1920*480 - 1080*640| = 230400, while
            // 1280x720 gives 0 and returns immediately.
            int difference = Math.abs(screenSize.x * maybeFlippedHeight - screenSize.y * maybeFlippedWidth);
            if (difference == 0) {
                return new Point(width, height);
            }
            if (difference < minimumPixelsNumber) {
                returnedSize = new Point(width, height);
                minimumPixelsNumber = difference;
            }
        }
        if (returnedSize == null) {
            Camera.Size defaultSize = cameraParameters.getPreviewSize();
            returnedSize = new Point(defaultSize.width, defaultSize.height);
        }
        return returnedSize;
    }
}

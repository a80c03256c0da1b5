package com.aldania.core.activity.utils;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.aldania.core.service.CoreServices;

public class ImageCaptureActivity$1 implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final FrameLayout layout;
    public final ImageCaptureActivity activity;

    public ImageCaptureActivity$1(final ImageCaptureActivity activity, final FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout()
    {
        // Runs once, since a global layout listener would otherwise fire on every layout pass.
        this.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int height = this.layout.getHeight();
        Point previewSize = null;
        if(this.activity.camera != null) {
            Camera.Parameters param = this.activity.camera.getParameters();
            if (param != null) {
                Camera.Size size = this.activity.camera.getParameters().getPreviewSize();
                previewSize = new Point(size.width, size.height);
                // The sizes are swapped so that x is always the long side, to match the landscape
                // screen.
                if (previewSize.x < previewSize.y) {
                    int tempX = previewSize.x;
                    previewSize.x = previewSize.y;
                    previewSize.y = tempX;
                }
                // Stored so that a later review of a saved file can size its image to the same
                // aspect ratio.
                CoreServices.getUserState().setAccuratePreviewSize(previewSize);
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(previewSize.x * height / previewSize.y, height);
                // Adds the view only once, even if layout occurs again.
                if (this.activity.cameraPreview.getParent() == null) {
                    this.activity.cameraContainer.addView(this.activity.cameraPreview, params);
                }
            }
        }
    }
}

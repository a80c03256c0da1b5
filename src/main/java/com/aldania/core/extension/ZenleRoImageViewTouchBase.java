/*
 * Shows a bitmap fitted into the view and lets the user pan with one finger, pinch-zoom and rotate
 * with two. The shown matrix is baseMatrix, which fits and centers the bitmap and is recomputed on
 * every layout, followed by supportMatrix, which accumulates the gestures. setBitmap waits for the
 * view to have a width, re-running from onLayout. Zoom is kept between 1 and maxScale, and each
 * zoom step updates the help text of the activity behind the listener, according to whether the
 * bitmap divided by the zoom still reaches the pixel size checked below.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.customcard.CustomCardCustomizeActivity;
import com.aldania.core.activity.customcard.CustomCardCustomizeActivity.ScaleDimensionsListener;

public final class ZenleRoImageViewTouchBase extends ImageView {
    /**
     * Fit-and-center transform from fitBitmapToView; it holds no user gestures.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Accumulated pan, zoom and rotation, applied after baseMatrix.
     */
    public final Matrix supportMatrix = new Matrix();
    /**
     * Reused output of getImageViewMatrix, rebuilt from the other two on each call.
     */
    public final Matrix displayMatrix = new Matrix();

    public final float[] matrixValues = new float[9];
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    /**
     * Set by setBitmap while the view has no width, then run once and cleared by onLayout.
     */
    public Runnable pendingLayoutAction = null;

    /**
     * Detector factor at the last applied zoom step, used by onScale to skip small changes.
     */
    public float lastScaleFactor = 1.0f;
    /**
     * User zoom relative to the fitted size, kept within [1, maxScale] by onScale.
     */
    public float currentScale = 1.0f;
    public float baseNormalizedScale = 1.0f;

    public float maxScale;

    public int centerX = 0, centerY = 0;
    public ScaleImageDimensionsListener scaleDimensionsListener = null;
    public interface ScaleImageDimensionsListener {
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_PAN = 1;
    private static final int TOUCH_PINCH = 2;
    public float lastTouchX;
    public float lastTouchY;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public int touchMode;

    public ZenleRoImageViewTouchBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // MATRIX scale type is required for setImageMatrix to control drawing.
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
    }

    public final void fitBitmapToView(Bitmap bitmap, Matrix matrix) {
        final float viewWidth = getWidth(); final float viewHeight = getHeight();
        final float w = bitmap.getWidth(); final float h = bitmap.getHeight();

        matrix.reset();

        // Uses the smaller of the width and height ratios, each capped at 3: a 1200x1200 bitmap in
        // a 600x900 view gives min(0.5, 0.75) = 0.5, so the image is 600x600 and shifted down by
        // (900-600)/2 = 150.
        baseNormalizedScale = Math.min(Math.min(viewWidth / w, 3f), Math.min(viewHeight / h, 3f));
        matrix.postScale(baseNormalizedScale, baseNormalizedScale);
        matrix.postTranslate((viewWidth - w * baseNormalizedScale) / 2F, (viewHeight - h * baseNormalizedScale) / 2F);
    }

    public void setBitmap(final Bitmap bitmap, final boolean resetSupportMatrix) {
        final int width = getWidth(); final int height = getHeight();

        // Before layout the width is 0, so the call is saved with the same arguments for onLayout
        // to repeat.
        if (width <= 0) {
            pendingLayoutAction = new Runnable() {
                @Override
                public void run() {
                    setBitmap(bitmap, resetSupportMatrix);
                }
            };
            return;
        }

        // A null or recycled bitmap clears the image and resets the base transform.
        if (bitmap != null && !bitmap.isRecycled()) {
            fitBitmapToView(bitmap, baseMatrix);    // Fit and center the bitmap inside the view.
            setImageBitmap(bitmap);
        }
        else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        // Passing false keeps the user's pan, zoom and rotation when the bitmap is replaced.
        if (resetSupportMatrix) {
            supportMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());   // Center the image appropriately

        // The view center is the pivot for both rotation and zoom.
        centerX = width >> 1;
        centerY = height >> 1;
        maxScale = calculateMaxScale();
    }

    private float calculateMaxScale() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) { return 1.0f; }

        int   viewWidth = getWidth(),   viewHeight = getHeight(),
            bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();

        float desiredImageWidthPx = 200f, desiredImageHeightPx = 313f;
        // Divides the view-to-target ratio by the fit factor: a 600x939 view gives min(3, 3) = 3,
        // and a 1200x1878 bitmap fits at 0.5, so maxScale is 6.
        final float maxScale = Math.min(viewWidth/desiredImageWidthPx, viewHeight/desiredImageHeightPx)
                             /Math.min(Math.min(viewWidth/(float)bitmapWidth, 3f), Math.min(viewHeight/(float)bitmapHeight, 3f));

        return maxScale;
    }


    public float getAbsCorrectedScale() {
        // While a bitmap is fitted, baseMatrix's X scale equals baseNormalizedScale, so this
        // returns currentScale.
        return getAbsScale()/baseNormalizedScale;
    }

    public float getAbsScale() {
        baseMatrix.getValues(matrixValues);
        float curMatrixScale = matrixValues[Matrix.MSCALE_X];
        return curMatrixScale*getScale();
    }

    public float getBaseScale() {
        return baseNormalizedScale;
    }

    public Bitmap getBitmap() {
        final Drawable drawable = getDrawable();
        // Non-bitmap drawables yield null, which makes calculateMaxScale return 1.
        if ((drawable == null) || !(drawable instanceof BitmapDrawable)) { return null; }
        return ((BitmapDrawable)drawable).getBitmap();
    }

    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies the base fit first and the gestures second, so user moves act in view
        // coordinates.
        displayMatrix.postConcat(supportMatrix);
        return displayMatrix;
    }

    public float getScale() {
        return currentScale;
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (pendingLayoutAction != null) {
            final Runnable temp = pendingLayoutAction;
            // Cleared before running, so a call that defers again stores its new runnable without
            // it being wiped.
            pendingLayoutAction = null;
            temp.run();
        }

        Bitmap bItMaP = getBitmap();
        // Center the image whenever the layout is changed
        if ((bItMaP != null) && !bItMaP.isRecycled()) {
            // Refits the base on every layout but leaves supportMatrix, so gestures survive size
            // changes.
            fitBitmapToView(bItMaP, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        // The rotation detector only sees multi-pointer events while no pinch is in progress, so
        // one event never both zooms and rotates.
        if (!scaleDetector.isInProgress() && ev.getPointerCount() > 1) {
            rotateDetector.onTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                final float x = ev.getX(); final float y = ev.getY();
                lastTouchX = x; lastTouchY = y;
                touchMode = TOUCH_PAN;
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                float dx = ev.getX(0)-ev.getX(1); float dy = ev.getY(0)-ev.getY(1);
                double distance = Math.sqrt(dy*dy + dx*dx);
                // A second finger more than 10 px from the first switches to pinch mode, which
                // stops panning; closer fingers keep panning.
                if (distance > 10f) {
                    touchMode = TOUCH_PINCH;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                     touchMode = TOUCH_PAN;
                     final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                     final int pointerId = ev.getPointerId(pointerIndex);
                     // If the lifted pointer was the tracked one, tracking moves to the remaining
                     // pointer among the first two, and its position becomes the new reference so
                     // the next move does not jump.
                     if (pointerId == activePointerId) {
                         final int newPointerIndex = (pointerIndex == 0 ? 1 : 0);
                         lastTouchX = ev.getX(newPointerIndex); lastTouchY = ev.getY(newPointerIndex);
                         activePointerId = ev.getPointerId(newPointerIndex);
                     } else {
                         final int activeIndex = ev.findPointerIndex(activePointerId);
                         if (activeIndex >= 0) {
                             lastTouchX = ev.getX(activeIndex); lastTouchY = ev.getY(activeIndex);
                         }
                     }
                }
                break;

            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_NONE;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_PAN) {
                    final float movedX = ev.getX(); final float movedY = ev.getY();

                    // Delta of pointer index 0 since the last event: moving from (100,200) to
                    // (110,195) pans by (10,-5).
                    float dX = movedX - lastTouchX; float dY = movedY - lastTouchY;

                    supportMatrix.postTranslate(dX, dY);
                    setImageMatrix(getImageViewMatrix());

                    lastTouchX = movedX;
                    lastTouchY = movedY;
                }
                break;
        }
        // Always consumes the event so the view receives the rest of the gesture.
        return true;
    }

    public class RotateListener extends RotateGestureDetector.SimpleRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Rotates about the view center by the degree change the detector reports.
            supportMatrix.postRotate(detector.getRotationDegreesDelta(), centerX, centerY);
            setImageMatrix(getImageViewMatrix());
            return true;
        }
    }

    public void setOnScaleImageDimensionsListener(
            ScaleImageDimensionsListener scaleDimensionsListener) {
        this.scaleDimensionsListener = scaleDimensionsListener;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float deltaScale = detector.getScaleFactor();
            float relativeChange = Math.abs(deltaScale-lastScaleFactor);

            // Changes under 2% of the last applied factor are skipped, e.g. 1.015 against 1.0;
            // returning false lets the detector keep measuring from the earlier span.
            if ((relativeChange/lastScaleFactor) < 0.02) { return false; }
            float originalScale = getScale();

            // Already at a bound and pushing past it, the step is consumed without changing the
            // matrix.
            if ((originalScale >= maxScale && deltaScale > 1f) || (originalScale <= 1f && deltaScale < 1f) ) {
                return true;
            }
            currentScale = Math.max(1f, Math.min(deltaScale * originalScale, maxScale));
            // Clamps, then rescales the step to what was actually allowed: at zoom 5 with maxScale
            // 6, factor 1.4 gives min(7, 6) = 6, so the matrix grows by only 6/5 = 1.2.
            deltaScale = currentScale / originalScale;
            lastScaleFactor = detector.getScaleFactor();
            supportMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
            setImageMatrix(getImageViewMatrix());
            // warn when the visible part of the bitmap is smaller than 600x938 pixels
            if (null != scaleDimensionsListener) {
                float absCurrentScaleFactor = getAbsCorrectedScale();
                // The listener must be a ScaleDimensionsListener, or this cast throws. The
                // bitmap is read from that activity's imageView.
                CustomCardCustomizeActivity activity = ((ScaleDimensionsListener) scaleDimensionsListener).activity;
                float scaledWidth = activity.imageView.getBitmap().getWidth();
                float scaledHeight = activity.imageView.getBitmap().getHeight();
                // Dividing by the zoom gives the bitmap pixels left per visible size: 1200x1878 at
                // zoom 2 gives 600x939, which keeps the normal help text, while zoom 2.1 drops the
                // width to about 571 and shows the warning.
                scaledWidth = scaledWidth/absCurrentScaleFactor;
                scaledHeight = scaledHeight/absCurrentScaleFactor;

                int imagePXWidth = 600;
                int imagePXHeight = 938;

                if (!(scaledWidth < imagePXWidth) && !(scaledHeight < imagePXHeight)) {
                    activity.helpText.setBackgroundColor( activity.getResources().getColor(R.color.zenlero_black_op80));
                    activity.helpText.setText(R.string.registration_card_custom_help_msg);
                    activity.helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_medium));
                } else {
                    activity.helpText.setBackgroundColor( activity.getResources().getColor(R.color.zenlero_warning_op80));
                    activity.helpText.setText(R.string.custom_card_scale_warning);
                    activity.helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_small));
                }
            }
            return true;
        }
    }
}

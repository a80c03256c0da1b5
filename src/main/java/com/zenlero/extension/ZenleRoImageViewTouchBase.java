/*
 * Image view that lets the user pan, pinch-zoom and two-finger rotate a bitmap through an image
 * matrix. The displayed matrix has two parts: baseMatrix fits and centres the bitmap in the view,
 * and suppMatrix collects the user's translation, scaling and rotation and is applied after it.
 * onTouchEvent feeds the scale detector, drives the rotate detector's state inline, then handles
 * one-finger panning. The scale and rotate listeners write straight into suppMatrix, currentScale
 * and lastScaleFactor. setBitmapAndFit needs a laid-out view; before that it parks itself in
 * pendingLayoutAction, which onLayout runs.
 */
package com.zenlero.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public final class ZenleRoImageViewTouchBase extends ImageView
{
    /**
     * Shared by every instance: the lower zoom bound, set to 1 in the static block.
     */
    static float minScale;
    /**
     * Upper zoom bound, recomputed by setBitmapAndFit for each bitmap and view size.
     */
    float maxScale;
    protected Matrix baseMatrix = new Matrix();
    /**
     * User transform (pan, zoom, rotation). It survives relayouts, since onLayout rebuilds only
     * baseMatrix, and is reset by setBitmapAndFit when resetUserTransform is true.
     */
    protected Matrix suppMatrix = new Matrix();
    /**
     * Pinch scale tracked by the scale listener. getScale reports this value rather than reading
     * suppMatrix, so rotation, panning and the zoom-to-base calls leave it unchanged.
     */
    float currentScale;
    /**
     * Factor of the last applied pinch step; it is the reference for the 2% threshold in the scale
     * listener.
     */
    float lastScaleFactor;
    /**
     * Pivot for pinch and rotation, set to half the view size by setBitmapAndFit; it stays at 0,0
     * until then.
     */
    int centerX;
    int centerY;
    /**
     * Set by pan and two-finger touches and cleared by setBitmapAndFit, so callers can tell
     * whether the user changed the view since the last fit.
     */
    public boolean userScaled;
    public boolean userTranslated;
    public ZenleRoImageViewTouchBase$ScaleImageDimensionsListener dimensionsListener;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private boolean gestureBlocked;
    /**
     * Reused output of getImageViewMatrix, so the returned object is overwritten on every call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    /**
     * Fit scale chosen by fitBitmapToView, at most 3; getAbsCorrectedScale divides it back out.
     */
    private float baseScale;
    /**
     * A deferred setBitmapAndFit call, held until the next onLayout. A later deferral replaces an
     * earlier one.
     */
    private Runnable pendingLayoutAction = null;
    /**
     * 0 when no finger is down, 1 while one finger pans, and 2 once a second finger lands more
     * than 10 px from the first.
     */
    private int touchMode;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Id of the pointer that pans, or -1 when none is down.
     */
    private int activePointerId;

    static
    {
        ZenleRoImageViewTouchBase.minScale = 1.0f;
    }

    public ZenleRoImageViewTouchBase(final Context context) {
        super(context);
        this.currentScale = 1.0f;
        this.baseScale = 1.0f;
        this.lastScaleFactor = 1.0f;
        this.centerX = 0;
        this.centerY = 0;
        this.dimensionsListener = null;
        this.gestureBlocked = false;
        this.userScaled = false;
        this.userTranslated = false;
        this.activePointerId = -1;
        this.initialize();
    }

    public ZenleRoImageViewTouchBase(final Context context, final AttributeSet set) {
        super(context, set);
        this.currentScale = 1.0f;
        this.baseScale = 1.0f;
        this.lastScaleFactor = 1.0f;
        this.centerX = 0;
        this.centerY = 0;
        this.dimensionsListener = null;
        this.gestureBlocked = false;
        this.userScaled = false;
        this.userTranslated = false;
        this.activePointerId = -1;
        this.initialize();
    }

    public final void setOnScaleImageDimensionsListener(final ZenleRoImageViewTouchBase$ScaleImageDimensionsListener dimensionsListener) {
        this.dimensionsListener = dimensionsListener;
    }

    protected final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A deferred setBitmapAndFit runs once the view has a size. The field is cleared before
        // running so that, if the width is still 0, the call can park itself again instead of
        // being lost.
        if (this.pendingLayoutAction != null) {
            final Runnable pendingLayoutAction = this.pendingLayoutAction;
            this.pendingLayoutAction = null;
            pendingLayoutAction.run();
        }
        // Each layout refits baseMatrix to the new size, while suppMatrix keeps the user
        // transform.
        final Bitmap bitmap = this.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            this.fitBitmapToView(bitmap, this.baseMatrix);
            this.setImageMatrix(this.getImageViewMatrix());
        }
    }

    private void initialize() {
        // MATRIX is needed for setImageMatrix to take effect; the other scale types make ImageView
        // compute its own matrix.
        this.setScaleType(ImageView.ScaleType.MATRIX);
        this.scaleDetector = new ScaleGestureDetector(this.getContext(), new ZenleRoImageViewTouchBase$ScaleListener(this));
        this.rotateDetector = new RotateGestureDetector(this.getContext(), new ZenleRoImageViewTouchBase$RotateListener(this));
    }

    public final Bitmap getBitmap() {
        final Drawable drawable = this.getDrawable();
        Bitmap bitmap;
        // Only a BitmapDrawable yields a bitmap; any other drawable type, or none, gives null.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            bitmap = null;
        }
        else {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        return bitmap;
    }

    public final Matrix getImageViewMatrix() {
        // The base is applied first and the user transform after it, so pan offsets and rotation
        // pivots are in view coordinates.
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.suppMatrix);
        return this.displayMatrix;
    }

    /**
     * Shows the bitmap fitted and centred. When resetUserTransform is true, user zoom, pan and
     * rotation are discarded as well. A null or recycled bitmap clears the image and the base
     * matrix.
     */
    public final void setBitmapAndFit(final Bitmap bitmap, final boolean resetUserTransform) {
        final int width = this.getWidth();
        final int height = this.getHeight();
        if (width <= 0) {
            // not laid out yet: retry once the view has a size
            this.pendingLayoutAction = new Runnable() {
                @Override
                public final void run() {
                    setBitmapAndFit(bitmap, resetUserTransform);
                }
            };
        }
        else {
            if (bitmap != null && !bitmap.isRecycled()) {
                this.fitBitmapToView(bitmap, this.baseMatrix);
                this.setImageBitmap(bitmap);
            }
            else {
                this.baseMatrix.reset();
                this.setImageBitmap(null);
            }
            if (resetUserTransform) {
                this.suppMatrix.reset();
            }
            this.setImageMatrix(this.getImageViewMatrix());
            // Pinch and rotation pivot about the view centre; >> 1 halves the size, so a width of
            // 1081 px gives 540.
            this.centerX = width >> 1;
            this.centerY = height >> 1;
            final Bitmap currentBitmap = this.getBitmap();
            // With no bitmap the bound stays 1, equal to minScale, so a pinch cannot push the
            // scale above 1.
            float maxScale = 1.0f;
            if (currentBitmap != null) {
                final int viewWidth = this.getWidth();
                final int viewHeight = this.getHeight();
                final int bitmapWidth = currentBitmap.getWidth();
                final int bitmapHeight = currentBitmap.getHeight();
                // The smaller of viewWidth/200 and viewHeight/313 is divided by the same fit scale
                // fitBitmapToView uses. For a 1080×1920 view and a 540×960 bitmap, the fit is 2
                // and the numerator is min(5.4, 6.13) = 5.4, so maxScale = 2.7.
                maxScale = Math.min(viewWidth / 200.0f, viewHeight / 313.0f) / Math.min(Math.min((float) viewWidth / bitmapWidth, 3.0f), Math.min((float) viewHeight / bitmapHeight, 3.0f));
            }
            this.maxScale = maxScale;
            this.userTranslated = false;
            this.userScaled = false;
        }
    }

    private void fitBitmapToView(final Bitmap bitmap, final Matrix matrix) {
        final float viewWidth = this.getWidth();
        final float viewHeight = this.getHeight();
        final float bitmapWidth = bitmap.getWidth();
        final float bitmapHeight = bitmap.getHeight();
        matrix.reset();
        // Largest scale that fits both dimensions, never more than 3. A 200×200 bitmap in a
        // 1000×500 view gets min(3, 2.5) = 2.5.
        this.baseScale = Math.min(Math.min(viewWidth / bitmapWidth, 3.0f), Math.min(viewHeight / bitmapHeight, 3.0f));
        matrix.postScale(this.baseScale, this.baseScale);
        // Centres the scaled bitmap: in that example, (1000 − 500) / 2 = 250 horizontally and 0
        // vertically.
        matrix.postTranslate((viewWidth - bitmapWidth * this.baseScale) / 2.0f, (viewHeight - this.baseScale * bitmapHeight) / 2.0f);
    }

    public final float getScale() {
        return this.currentScale;
    }

    public final float getAbsScale() {
        // When baseMatrix comes from fitBitmapToView, its MSCALE_X entry equals baseScale, so the
        // result is baseScale × currentScale.
        this.baseMatrix.getValues(this.matrixValues);
        return this.matrixValues[0] * this.getScale();
    }

    public final float getAbsCorrectedScale() {
        // Divides the fit back out, so after a normal fit this equals currentScale. This is the
        // value the scale listener reports.
        return this.getAbsScale() / this.baseScale;
    }

    public final void zoomOutToBase() {
        // Scales the user transform by 1/baseScale about the view origin, undoing one fit factor.
        // zoomInToBase is the inverse, and neither call touches currentScale or redisplays the
        // image.
        this.suppMatrix.postScale(1.0f / this.baseScale, 1.0f / this.baseScale);
    }

    public final void zoomInToBase() {
        this.suppMatrix.postScale(this.baseScale, this.baseScale);
    }

    public final float getBaseScale() {
        return this.baseScale;
    }

    protected final void rotateBy(final float degrees, final float px, final float py) {
        // Only suppMatrix changes here; the caller must call setImageMatrix to show the rotation.
        this.suppMatrix.postRotate(degrees, px, py);
    }

    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        final boolean b = true;
        boolean b2;
        // When blocked, false is returned so the event is not consumed by this view.
        if (this.gestureBlocked) {
            b2 = false;
        }
        else {
            // Scale detection always sees the event first. The rotation logic below runs only when
            // no pinch is in progress and at least two pointers are down.
            this.scaleDetector.onTouchEvent(motionEvent);
            if (!this.scaleDetector.isInProgress() && motionEvent.getPointerCount() > 1) {
                final RotateGestureDetector detector = this.rotateDetector;
                final int action = motionEvent.getAction();
                // Until a gesture starts, the detector only watches for two pointers that are both
                // clear of the screen-edge slop.
                if (!detector.gestureInProgress) {
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_MOVE: {
                            // A gesture that began with a pointer inside the slop band starts on
                            // the first move where neither raw position lies in that band.
                            if (detector.sloppyGesture) {
                                // a pointer inside the screen edge slop keeps the rotation from starting
                                final float edgeSlop = detector.edgeSlop;
                                final float rightSlopEdge = detector.rightSlopEdge;
                                final float bottomSlopEdge = detector.bottomSlopEdge;
                                final float rawX = motionEvent.getRawX();
                                final float rawY = motionEvent.getRawY();
                                final float secondRawX = RotateGestureDetector.getSecondPointerRawX(motionEvent);
                                final float secondRawY = RotateGestureDetector.getSecondPointerRawY(motionEvent);
                                final boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlopEdge || rawY > bottomSlopEdge;
                                final boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop || secondRawX > rightSlopEdge || secondRawY > bottomSlopEdge;
                                // validPointer keeps the position of the one pointer outside the
                                // slop, or -1,-1 when both are inside.
                                if (firstSloppy && secondSloppy) {
                                    detector.validPointerX = -1.0f;
                                    detector.validPointerY = -1.0f;
                                }
                                else if (firstSloppy) {
                                    detector.validPointerX = motionEvent.getX(1);
                                    detector.validPointerY = motionEvent.getY(1);
                                }
                                else if (secondSloppy) {
                                    detector.validPointerX = motionEvent.getX(0);
                                    detector.validPointerY = motionEvent.getY(0);
                                }
                                else {
                                    detector.sloppyGesture = false;
                                    detector.gestureInProgress = true;
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            final DisplayMetrics displayMetrics = detector.context.getResources().getDisplayMetrics();
                            // The slop edges are recomputed from the display size for each new
                            // second pointer; for example, a width of 1080 and a slop of 20 give a
                            // right edge of 1060.
                            detector.rightSlopEdge = displayMetrics.widthPixels - detector.edgeSlop;
                            detector.bottomSlopEdge = displayMetrics.heightPixels - detector.edgeSlop;
                            detector.resetState();
                            // A copy is kept because the framework recycles the delivered event.
                            detector.previousEvent = MotionEvent.obtain(motionEvent);
                            detector.timeDelta = 0L;
                            detector.updateStateByEvent(motionEvent);
                            final float edgeSlop = detector.edgeSlop;
                            final float rightSlopEdge = detector.rightSlopEdge;
                            final float bottomSlopEdge = detector.bottomSlopEdge;
                            final float rawX = motionEvent.getRawX();
                            final float rawY = motionEvent.getRawY();
                            final float secondRawX = RotateGestureDetector.getSecondPointerRawX(motionEvent);
                            final float secondRawY = RotateGestureDetector.getSecondPointerRawY(motionEvent);
                            final boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlopEdge || rawY > bottomSlopEdge;
                            final boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop || secondRawX > rightSlopEdge || secondRawY > bottomSlopEdge;
                            if (firstSloppy && secondSloppy) {
                                detector.validPointerX = -1.0f;
                                detector.validPointerY = -1.0f;
                                detector.sloppyGesture = true;
                            }
                            else if (firstSloppy) {
                                detector.validPointerX = motionEvent.getX(1);
                                detector.validPointerY = motionEvent.getY(1);
                                detector.sloppyGesture = true;
                            }
                            else if (secondSloppy) {
                                detector.validPointerX = motionEvent.getX(0);
                                detector.validPointerY = motionEvent.getY(0);
                                detector.sloppyGesture = true;
                            }
                            else {
                                detector.gestureInProgress = true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP: {
                            if (detector.sloppyGesture) {
                                int index;
                                // The masked index is the lifted pointer; the other of the first
                                // two indices is taken as the remaining finger.
                                if ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                                    index = 1;
                                }
                                else {
                                    index = 0;
                                }
                                detector.validPointerX = motionEvent.getX(index);
                                detector.validPointerY = motionEvent.getY(index);
                            }
                            break;
                        }
                    }
                }
                else {
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_MOVE: {
                            detector.updateStateByEvent(motionEvent);
                            // Moves with a pressure ratio of 0.67 or less skip onRotate and keep
                            // the old previous event. Each accepted step is therefore measured
                            // from the last accepted one, not from the skipped move.
                            if (detector.currentPressure / detector.previousPressure > 0.67f && detector.listener.onRotate(detector)) {
                                detector.previousEvent.recycle();
                                detector.previousEvent = MotionEvent.obtain(motionEvent);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            // Cancel ends the rotation gesture.
                            detector.resetState();
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP: {
                            detector.updateStateByEvent(motionEvent);
                            int index;
                            if ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                                index = 1;
                            }
                            else {
                                index = 0;
                            }
                            detector.validPointerX = motionEvent.getX(index);
                            detector.validPointerY = motionEvent.getY(index);
                            // Lifting either finger ends the gesture; rotation needs another
                            // pointer-down to start again.
                            detector.resetState();
                            break;
                        }
                    }
                }
            }
            // Panning and touch-mode tracking run for every event, alongside any pinch or
            // rotation.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = motionEvent.getX();
                    final float y = motionEvent.getY();
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    this.touchMode = 1;
                    this.activePointerId = motionEvent.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Only one-finger mode pans, adding the delta since the last event to
                    // suppMatrix. Moving from (100,200) to (130,190) translates by (30,−10).
                    if (this.touchMode == 1) {
                        final float x = motionEvent.getX();
                        final float y = motionEvent.getY();
                        final float dx = x - this.lastTouchX;
                        final float dy = y - this.lastTouchY;
                        this.userTranslated = true;
                        this.suppMatrix.postTranslate(dx, dy);
                        this.setImageMatrix(this.getImageViewMatrix());
                        this.lastTouchX = x;
                        this.lastTouchY = y;
                        break;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    this.activePointerId = -1;
                    this.touchMode = 0;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger switches to mode 2 and marks the view as user-scaled only if
                    // it lands more than 10 px from the first; otherwise panning stays in mode 1.
                    final float dx = motionEvent.getX(0) - motionEvent.getX(1);
                    final float dy = motionEvent.getY(0) - motionEvent.getY(1);
                    if (Math.sqrt(dx * dx + dy * dy) > 10.0) {
                        this.touchMode = 2;
                        this.userScaled = true;
                        break;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Back to one-finger panning. The last position is rebased onto a remaining
                    // pointer so the next move does not jump by the distance between fingers.
                    this.touchMode = 1;
                    final int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // If the panning pointer lifted, the other of the first two indices takes
                    // over. Otherwise the active pointer's index is looked up again, because
                    // indices shift when pointers leave.
                    if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                        int newPointerIndex;
                        if (pointerIndex == 0) {
                            newPointerIndex = 1;
                        }
                        else {
                            newPointerIndex = 0;
                        }
                        this.lastTouchX = motionEvent.getX(newPointerIndex);
                        this.lastTouchY = motionEvent.getY(newPointerIndex);
                        this.activePointerId = motionEvent.getPointerId(newPointerIndex);
                        break;
                    }
                    final int activeIndex = motionEvent.findPointerIndex(this.activePointerId);
                    if (activeIndex >= 0) {
                        this.lastTouchX = motionEvent.getX(activeIndex);
                        this.lastTouchY = motionEvent.getY(activeIndex);
                    }
                    break;
                }
            }
            // Every event that reaches here is consumed.
            b2 = b;
        }
        return b2;
    }
}

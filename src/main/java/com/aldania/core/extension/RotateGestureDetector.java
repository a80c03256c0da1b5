/*
 * Turns two-finger touch events into rotation callbacks. A gesture starts when a second finger
 * goes down, and that event is copied as the reference. On each move, the vector between the first
 * two pointers is recorded for both the reference and the current event, and
 * getRotationDegreesDelta turns the pair into an angle. The reference advances only when the
 * listener's onRotate returns true, and reset recycles both copied events whenever a gesture ends
 * or restarts.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class RotateGestureDetector {

    public final Context context;
    public final RotateGestureListener listener;
    public final float edgeSlop;

    /**
     * Set from onRotateBegin's result; while false, every event except a pointer-down leaving two
     * fingers is ignored.
     */
    public boolean rotationInProgress;

    public float angle;

    public float prevAngle;

    public boolean invalidGesture;
    public MotionEvent currEvent;
    public MotionEvent prevEvent;
    public float curPressure;
    public float prevPressure;

    /**
     * The current event's finger vector, second pointer minus first.
     */
    public float deltaX2;
    public float deltaY2;

    /**
     * The reference event's finger vector, second pointer minus first.
     */
    public float deltaX1;
    public float deltaY1;

    public RotateGestureDetector(Context context, RotateGestureListener listener) {
        ViewConfiguration viewConfig = ViewConfiguration.get(context);

        this.context = context;
        this.listener = listener;
        this.edgeSlop = viewConfig.getScaledEdgeSlop();
    }

    public interface RotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    /**
     * With these defaults the start is accepted but onRotate returns false, so the reference stays
     * the starting event and each delta is the total turn since the gesture began.
     */
    public static class SimpleRotateGestureListener implements RotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    /**
     * Follows two fingers: a rotation begins when the second finger goes down, each move reports
     * the angle turned since the last report, and lifting a finger ends it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (!rotationInProgress) {
            // A gesture starts only when a pointer-down leaves exactly two fingers on screen.
            if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                reset();
                prevEvent = MotionEvent.obtain(event);
                // Reference and current are the same event here, so the first delta is zero.
                updateRotationState(event);
                rotationInProgress = listener.onRotateBegin(this);
            }
            // Events are always reported as consumed, whether or not a gesture started.
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A move with fewer than two fingers has no second pointer to read.
                if (event.getPointerCount() < 2) {
                    break;
                }
                updateRotationState(event);
                // The previous event is only replaced when the listener took this step.
                if (listener.onRotate(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            // Lifting any one finger ends the gesture, even if others stay down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                listener.onRotateEnd(this);
                reset();
                break;
        }
        return true;
    }

    /**
     * Degrees the line between the two fingers turned from the previous event to the current one;
     * positive is clockwise on screen.
     */
    public float getRotationDegreesDelta() {
        double previous = Math.atan2(deltaY1, deltaX1);
        double current = Math.atan2(deltaY2, deltaX2);
        // IEEEremainder wraps the difference into -180 to 180: going from 170 to -170 degrees
        // gives a raw difference of -340, reported as 20.
        return (float) Math.IEEEremainder(Math.toDegrees(current - previous), 360.0);
    }

    /**
     * The copied events came from MotionEvent.obtain and must be recycled; clearing them also lets
     * the next start begin fresh.
     */
    public final void reset() {
        if (this.prevEvent != null) {
            this.prevEvent.recycle();
            this.prevEvent = null;
        }

        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }

        this.invalidGesture = false;
        this.rotationInProgress = false;
    }

    /**
     * Needs prevEvent set and both events holding at least two pointers; only pointer indices 0
     * and 1 are read, so extra fingers are ignored.
     */
    public final void updateRotationState(MotionEvent event) {
        if (this.currEvent != null) {
            this.currEvent.recycle();

        }
        this.currEvent = MotionEvent.obtain(event);

        MotionEvent prevEvent = this.prevEvent;
        float px0 = prevEvent.getX(0);
        float py0 = prevEvent.getY(0);
        float px1 = prevEvent.getX(1);
        float py1 = prevEvent.getY(1);
        float cx0 = event.getX(0);
        float cy0 = event.getY(0);
        float cx1 = event.getX(1);
        float cy1 = event.getY(1);

        // Example: fingers at (0,0) and (100,0) in the reference and at (0,0) and (0,100) now give
        // vectors (100,0) and (0,100), a delta of 90 degrees.
        this.deltaX1 = px1 - px0;
        this.deltaY1 = py1 - py0;

        this.deltaX2 = cx1-cx0;
        this.deltaY2 = cy1-cy0;

        long cTime = event.getEventTime();
        long pTime = prevEvent.getEventTime();

        this.curPressure = event.getPressure(0) + event.getPressure(1);
        this.prevPressure = prevEvent.getPressure(0) + prevEvent.getPressure(1);
    }
}

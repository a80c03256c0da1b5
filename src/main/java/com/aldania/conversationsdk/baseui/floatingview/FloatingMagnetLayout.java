/*
 * A layout that the user drags vertically and freely sideways, and that glides to the nearest side
 * edge when released. onTouchEvent drives the gesture: ACTION_DOWN records the start points and
 * parent bounds and stops any glide, ACTION_MOVE moves the view, and ACTION_UP snaps it to an
 * edge. A release within 150 ms of the press counts as a click and goes to the listener's attach.
 * On a configuration change the vertical position is saved on entering landscape and restored on
 * the next snap that does not keep Y. The glide itself is run on the main looper by MoveAnimator.
 */
package com.aldania.conversationsdk.baseui.floatingview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import overlay.ViewAdapter;

public class FloatingMagnetLayout extends ConstraintLayout {
    public static final int CLICK_TIME_THRESHOLD = 150;
    public static final int MARGIN = 13;
    public float startX;
    public float startY;
    public float touchRawX;
    public float touchRawY;
    public boolean isOnLeft = true;
    public MoveAnimator moveAnimator;

    /**
     * The vertical range that dragging and snapping allow is minY up to maxY minus the view
     * height. maxX is the largest left coordinate that still keeps the view inside its parent.
     */
    public int minY;
    public int maxX;
    public int maxY;
    public long lastTouchTime;
    /**
     * A value of exactly 0 means nothing is saved, so a saved Y of 0 cannot be told apart from
     * none.
     */
    public float savedY;
    public ViewAdapter<FloatingMagnetLayout> floatingViewListener;

    public FloatingMagnetLayout(Context context) {
        this(context, null);
    }

    public FloatingMagnetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void notifyClick() {
        if (this.floatingViewListener != null) {
            this.floatingViewListener.attach(this);
        }
    }

    public final void initView() {
        moveAnimator = new MoveAnimator();
        minY = 0;
        setClickable(true);
    }

    public final void recordTouch(MotionEvent event) {
        startX = getX();
        startY = getY();
        touchRawX = event.getRawX();
        touchRawY = event.getRawY();
        lastTouchTime = System.currentTimeMillis();
    }

    public final void dragTo(MotionEvent event) {
        // The view keeps its offset from the finger. For example, a view at Y 300 grabbed at raw Y
        // 500 and dragged to raw Y 560 moves to Y 360. X has no limit here, because the snap on
        // release brings the view back inside.
        float newX = event.getRawX() + startX - touchRawX;
        float newY = event.getRawY() + startY - touchRawY;

        if (newY < minY) newY = minY;
        // For example, with maxY 1000 and a height of 100, a target Y of 950 is cut back to 900.
        // maxY is the parent height, so the view height has to be taken off here.
        if (newY > maxY - getHeight()) newY = maxY - getHeight();

        setX(newX);
        setY(newY);
    }

    public void updateBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        // With no parent, the old bounds are kept; before the first update they are all 0.
        if (parent == null) return;
        maxX = parent.getWidth() - getWidth();
        maxY = parent.getHeight();
    }

    public boolean updateLeftSide() {
        // The midpoint uses integer division. For example, with maxX 1001 the midpoint is 500, so
        // an X of 499.9 counts as left.
        int midX = maxX / 2;
        isOnLeft = getX() < midX;
        return isOnLeft;
    }

    public boolean isClickGesture() {
        // This measures only the time since ACTION_DOWN, not how far the view moved. A fast flick
        // released after 120 ms therefore counts as a click.
        return System.currentTimeMillis() - lastTouchTime < CLICK_TIME_THRESHOLD;
    }

    public void snapToEdge() {
        boolean left = updateLeftSide();
        snapToSide(left, false);
    }

    public void snapToSide(boolean left, boolean savePosition) {
        // For example, with maxX 600, a snap to the right aims at 587.
        float targetX = left ? MARGIN : (maxX - MARGIN);
        float targetY = getY();

        // When savePosition is true, the current Y is used and any saved Y is kept for a later
        // snap.
        if (!savePosition && savedY != 0.0F) {
            targetY = savedY;
            clearSavedY();
        }

        // The final Y is kept within 0 to maxY minus the height, even if the saved Y came from a
        // larger landscape layout.
        moveAnimator.start(targetX, Math.min(Math.max(0.0f, targetY), maxY - getHeight()));
    }

    private void updatePosition(boolean keepY) {
        updateBounds();
        snapToSide(isOnLeft, keepY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getParent() != null) {
            // On entering landscape, Y is saved and kept where it is. On the change back, nothing
            // is saved and updatePosition(false) restores the Y saved earlier.
            boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The repositioning is posted through the parent, so it runs after this callback
            // returns and reads the bounds at that later time.
            rememberY(isLand);
            ((ViewGroup) getParent()).post(() -> updatePosition(isLand));
        }
    }

    public final void rememberY(boolean isLand) {
        if (isLand) savedY = getY();
    }

    public final void clearSavedY() {
        savedY = 0.0F;
    }

    public void notifyRelease() {
        if (this.floatingViewListener != null) {
            this.floatingViewListener.detach(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;

        // The method returns true for every action so the view goes on receiving the rest of the
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouch(event);
                updateBounds();
                // Stopping the glide keeps the animation from moving the view while the finger
                // holds it.
                moveAnimator.stop();
                break;

            case MotionEvent.ACTION_MOVE:
                dragTo(event);
                break;

            case MotionEvent.ACTION_UP:
                // Clearing first means a drag discards a Y saved in landscape, so snapToEdge keeps
                // the Y where the user dropped the view.
                clearSavedY();
                snapToEdge();
                if (isClickGesture()) {
                    notifyClick();
                }
                break;
        }

        return true;
    }

    public void setFloatingViewListener(ViewAdapter<FloatingMagnetLayout> listener) {
        this.floatingViewListener = listener;
    }

    // Moves the view toward the target on the main thread until 400 ms have passed
    public class MoveAnimator implements Runnable {
        /**
         * Created on the main looper, so every frame, including the first one posted from
         * onConfigurationChanged, runs on the UI thread.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());
        public float targetX;
        public float targetY;
        public long startTime;

        @Override
        public void run() {
            // If the view's root has no parent, the view is no longer attached, and the animation
            // ends without reposting itself.
            if (getRootView() == null || getRootView().getParent() == null) return;

            // Each frame moves the view by the elapsed fraction of the distance that remains, so
            // it slows down as it nears the target. For example, at 100 ms the fraction is 0.25,
            // and with 200 px left the view moves 50 px. At 400 ms the fraction is 1, so the view
            // lands exactly on the target and stops.
            float elapsed = Math.min(1.0f, (System.currentTimeMillis() - startTime) / 400F);
            float deltaX = (targetX - getX()) * elapsed;
            float deltaY = (targetY - getY()) * elapsed;

            moveBy(deltaX, deltaY);
            if (elapsed < 1.0f) {
                handler.post(this);
            }
        }

        public void start(float x, float y) {
            targetX = x;
            targetY = y;
            // Restarting resets the clock, so a snap issued during a glide gets the full 400 ms
            // again.
            startTime = System.currentTimeMillis();
            handler.post(this);
        }

        public final void stop() {
            // Removes every pending post of this runnable, which halts the glide after its current
            // frame.
            handler.removeCallbacks(this);
        }
    }

    public final void moveBy(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }
}

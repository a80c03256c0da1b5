/*
 * Turns a horizontal scroll view into a row that snaps open or shut. Each press or move is
 * reported to the listener, so the owner learns this row is being slid. Release and cancel skip
 * the normal scroll handling and call settle, which scrolls to the full menu width or back to zero
 * and updates menuOpen.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * History row that slides left to uncover its delete area (the last child of its single inner
 * layout). A slide that ends past half of that area opens it, anything shorter closes it again.
 * Rows that may not be cancelled are not slidable.
 */
public class LeftSlideView extends HorizontalScrollView {

    public boolean menuOpen = false;
    /**
     * When false, onTouchEvent handles nothing and the row never moves.
     */
    public boolean slidable = true;
    public IonSlidingButtonListener slidingButtonListener;

    public LeftSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        slidingButtonListener = listener;
    }

    /** Width of the area uncovered when the row is open; 0 without one. */
    public final int getMenuWidth() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup inner = (ViewGroup) getChildAt(0);
        // Fewer than two inner children leaves nothing to uncover, giving 0.
        return inner.getChildCount() < 2 ? 0 : inner.getChildAt(inner.getChildCount() - 1).getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (slidingButtonListener != null) {
                    slidingButtonListener.onSlidingStarted(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                // Returning here skips HorizontalScrollView's own release handling, so no fling
                // moves the row after settle.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Opens or closes the row depending on how far it was slid. */
    public final void settle() {
        int menuWidth = getMenuWidth();
        // Example: with a 200-pixel menu, a slide of 100 or more opens and 99 closes; a zero width
        // always closes.
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            smoothScrollTo(menuWidth, 0);
            menuOpen = true;
            if (slidingButtonListener != null) {
                slidingButtonListener.onMenuOpened(this);
            }
        } else {
            smoothScrollTo(0, 0);
            // Closing is not reported to the listener; only opening is.
            menuOpen = false;
        }
    }

    public interface IonSlidingButtonListener {
        void onMenuOpened(View leftSlideView);

        void onSlidingStarted(LeftSlideView leftSlideView);
    }
}

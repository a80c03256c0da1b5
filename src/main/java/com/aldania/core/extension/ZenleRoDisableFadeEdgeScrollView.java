/*
 * Turns off this scroll view's fading edges and, while a listener is set, disables a view of the
 * dashboard activity when a press lands below an anchor view, re-enabling it on release; every
 * event still goes on to normal scrolling.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.aldania.core.activity.dashboard.DashboardActivity;

import app.dashboard.listeners.DashboardPnsListener;

public class ZenleRoDisableFadeEdgeScrollView extends ScrollView {

    public interface OnDispatchTouchListener {

    }

    public OnDispatchTouchListener touchListener;

    public ZenleRoDisableFadeEdgeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // Only a DashboardPnsListener may be set here, since the cast reaches its activity for
            // the anchor and toggled views.
            DashboardActivity activity = ((DashboardPnsListener)touchListener).activity;
            int[] viewLocation = new int[2];
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                activity.anchorView.getLocationInWindow(viewLocation);
                // A press below the anchor's top, e.g. raw Y 900 against a top of 800, disables
                // the toggled view until ACTION_UP.
                if (ev.getRawY() > viewLocation[1]) {
                    activity.touchToggledView.setEnabled(false);
                }
            }
            else if (ev.getAction() == MotionEvent.ACTION_UP) {
                activity.touchToggledView.setEnabled(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public float getTopFadingEdgeStrength() {
        // Returning zero from both edge-strength overrides hides the fading edges whatever the
        // layout attributes say.
        return 0;
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return 0;
    }

    public void setDispatchTouchListener(OnDispatchTouchListener listener) {
        touchListener = listener;
    }
}

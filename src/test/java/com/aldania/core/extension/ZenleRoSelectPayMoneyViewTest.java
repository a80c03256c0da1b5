/*
 * Inflates the settings layout that holds the slider, runs the main looper until the slider has
 * computed its marker positions, then sends touch-down events between two markers and checks which
 * marker the progress snaps to and the price the tooltip shows.
 */
package com.aldania.core.extension;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The monthly-fee slider snaps a touch to the nearest price marker and shows that price. */
@RunWith(RobolectricTestRunner.class)
public class ZenleRoSelectPayMoneyViewTest {

    @Test
    public void aTouchSnapsToTheNearestMarker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_settings_pwyw);
        ZenleRoSelectPayMoneyView slider = activity.findViewById(R.id.pwyw_seekbar);
        slider.setMaximum(5);
        // Marker positions are only known after layout, so the main looper is run up to three
        // times until the flag is set; the assertion after the loop fails if it never is.
        for (int i = 0; i < 3 && !slider.markersLaidOut; i++) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(slider.markersLaidOut);

        int two = slider.markerPositions.get(2);
        int three = slider.markerPositions.get(3);
        // A quarter of the gap past marker 2 is nearer 2; a quarter of the gap short of marker 3
        // is nearer 3. For example, markers at 200 and 300 give touches at 225 and 275.
        touch(activity, two + (three - two) / 4);
        assertEquals(2, slider.progress);
        touch(activity, three - (three - two) / 4);
        assertEquals(3, slider.progress);
        // The tooltip is the format string filled with the chosen marker's value.
        assertEquals(activity.getString(R.string.settings_pwyw_tooltip, 3), slider.tooltipText.getText().toString());
    }

    private static void touch(Activity activity, int rawX) {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, so the snap must already happen on touch-down; y is fixed at
        // 1 since only x picks the marker.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rawX, 1, 0);
        activity.findViewById(R.id.frame_slider).dispatchTouchEvent(down);
        down.recycle();
    }
}

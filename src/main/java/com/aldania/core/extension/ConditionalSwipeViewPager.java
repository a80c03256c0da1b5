/*
 * ViewPager that can refuse drags in one direction. Both the intercept and touch handlers record x
 * at ACTION_DOWN, and on each ACTION_MOVE they pass the event to ViewPager only if the direction
 * from that point is enabled. swipeRightEnabled is final true, so only left swipes can be switched
 * off.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A wrapper for {@link ViewPager} that adds the support for disabling the swipe action in either direction.
 */
public class ConditionalSwipeViewPager extends ViewPager {
	public float lastTouchX;
	public final boolean swipeRightEnabled = true;
	public boolean swipeLeftEnabled = true;
	
	public ConditionalSwipeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		//------ conditional swipe handlers --------
		float x = event.getX();
	
		switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	            // Direction is measured from the down point, not the previous move: after a down
	            // at x=300, moves at 280 and then 310 count as left and then right.
	            lastTouchX = x;
	            break;
	        }
	
	        case MotionEvent.ACTION_MOVE: {
	            // When the direction is disabled this returns false without calling super, so
	            // ViewPager never sees that move; an unchanged x falls through to super.
	            if (x < lastTouchX) {
	                //swipe left
	                return swipeLeftEnabled && super.onInterceptTouchEvent(event);
	            } else if (x > lastTouchX) {
	                //swipe right
	                return swipeRightEnabled && super.onInterceptTouchEvent(event);
	            }
	
	            break;
	        }
	    }
	
	    return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
	    switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	            lastTouchX = x;
	            break;
	        }
	
	        case MotionEvent.ACTION_MOVE: {
	            if (x < lastTouchX) {
	                //swipe left
	                return swipeLeftEnabled && super.onTouchEvent(event);
	            } else if (x > lastTouchX) {
	                //swipe right
	                return swipeRightEnabled && super.onTouchEvent(event);
	            }
	
	            break;
	        }
	    }
	
	    return super.onTouchEvent(event);
	}
}

/*
 * View pager whose paging can be blocked per direction. Both touch handlers record the x position
 * on the down event and compare the current x with it on each move. A leftward move is passed on
 * only while swipeLeftEnabled holds, and a rightward one only while swipeRightEnabled does.
 */
package com.zenlero.extension;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ConditionalSwipeViewPager extends ViewPager
{
    public ConditionalSwipeViewPager(Context context)
    {
        this(context, null);
    }

    public ConditionalSwipeViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private float lastTouchX;

    private boolean swipeRightEnabled = true;

    public boolean swipeLeftEnabled = true;

    public boolean onInterceptTouchEvent(android.view.MotionEvent ev)
    {
        float touchX = ev.getX();
 
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Moves are judged against this down position, not the previous move, so the
                // direction is that of the whole drag so far.
                lastTouchX = touchX;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchX < lastTouchX)
                {
                    // Returning false refuses the interception, so the pager does not start
                    // paging.
                    return swipeLeftEnabled ? super.onInterceptTouchEvent(ev) : false;
                }
                else if (touchX > lastTouchX)
                {
                    return swipeRightEnabled ? super.onInterceptTouchEvent(ev) : false;
                }
                // A move with no horizontal change from the down position falls through to default
                // handling.
                break;

            default:
                break;
        }
 
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(android.view.MotionEvent ev)
    {
        float touchX = ev.getX();
 
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = touchX;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchX < lastTouchX)
                {
                    // Returns false without passing the move to the pager, so no page scroll
                    // happens for it.
                    return swipeLeftEnabled ? super.onTouchEvent(ev) : false;
                }
                else if (touchX > lastTouchX)
                {
                    return swipeRightEnabled ? super.onTouchEvent(ev) : false;
                }
                break;

            default:
                break;
        }
 
        return super.onTouchEvent(ev);
    }
}

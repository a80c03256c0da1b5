/*
 * A RelativeLayout gates its children's touches. While interceptChild stays true, which is its
 * initial value, onInterceptTouchEvent takes every touch event, so no child receives one and the
 * events fall to this layout's own onTouchEvent.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.aldania.core.extension.view.ViewGroupIntercept;

public class ZenleRoDisableChildRelativeLayout extends RelativeLayout implements ViewGroupIntercept{

    public boolean interceptChild = true;
    public ZenleRoDisableChildRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The flag is read on each event, so calling setInterceptChild(false) lets the next
        // gesture pass through to the children.
        return interceptChild;
    }

    @Override
    public void setInterceptChild(boolean intercept) {
        interceptChild = intercept;
    }

    @Override
    public boolean isInterceptChild() {
        return interceptChild;
    }
}

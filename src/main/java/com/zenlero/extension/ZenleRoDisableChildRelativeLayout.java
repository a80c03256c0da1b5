/*
 * A RelativeLayout that, while interceptChild is true (the default), claims every touch gesture in
 * onInterceptTouchEvent, so its children receive no touches; setInterceptChild(false) lets touches
 * reach them again.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zenlero.extension.view.ViewGroupIntercept;

public class ZenleRoDisableChildRelativeLayout extends RelativeLayout implements ViewGroupIntercept {

    public boolean interceptChild = true;

    public ZenleRoDisableChildRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptChild;
    }

    @Override
    public void setInterceptChild(boolean intercept) {
        interceptChild = intercept;
    }
}

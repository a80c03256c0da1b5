/*
 * Lays out only the child at index 0, inside insets that leave room for a rounded-rect shadow
 * drawn behind it. The constructor turns the XML attributes into a shadow Paint and the inset and
 * corner settings. onMeasure derives the insets from deltaLength and the child's margins, and
 * onLayout places the child in the resulting space. dispatchDraw paints the shadow at the child's
 * bounds before drawing the child. When round is false, only a top inset is kept and the child
 * sits at the bottom.
 */
package com.aldania.conversationsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

public class ShadowContainer extends ViewGroup {

    public final Paint shadowPaint;

    /**
     * When false, dispatchDraw skips the shadow but still draws the child.
     */
    public boolean shadowEnabled;

    public float deltaLength = 0;

    public final float cornerRadius;

    public final boolean round;

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowContainer);
        int shadowColor = ta.getColor(R.styleable.ShadowContainer_containerShadowColor, 0xffff0000);
        round = ta.getBoolean(R.styleable.ShadowContainer_containerShadowRound, false);
        float shadowRadius = ta.getDimension(R.styleable.ShadowContainer_containerShadowRadius, 0f);
        deltaLength = ta.getDimension(R.styleable.ShadowContainer_containerDeltaLength, 0);
        cornerRadius = ta.getDimension(R.styleable.ShadowContainer_containerCornerRadius, 0);
        float deltaX = ta.getDimension(R.styleable.ShadowContainer_deltaX, 0f);
        float deltaY = ta.getDimension(R.styleable.ShadowContainer_deltaY, 0f);
        shadowEnabled = ta.getBoolean(R.styleable.ShadowContainer_shadowEnable, true);
        // A non-round container reserves no shadow space when
        // ConversationSDKProviderDelegate.isShadowShown() returns false; the paint is still set
        // up.
        if (!round && !ConversationSDKProviderDelegate.isShadowShown()) {
            deltaLength = 0;
        }
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be read.
        ta.recycle();

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);
        // The shadow uses the fill color, with the attribute radius and x and y offsets.
        shadowPaint.setShadowLayer(shadowRadius, deltaX, deltaY, shadowColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (shadowEnabled){
            // Draws in a software layer so the paint's shadow layer is rendered; the check sets
            // the layer type only once instead of on every frame.
            if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            View child = getChildAt(0);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // Drawn before super.dispatchDraw so the child is painted on top of the shadow rect.
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, shadowPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Round centers the child on both axes; otherwise the child is centered horizontally and
        // pinned to the bottom. For a 200x100 container with a 180x90 child, round gives
        // 10,5,190,95 and non-round gives 10,10,190,100.
        if (round) {
            child.layout((parentWidth - childWidth) / 2, (parentHeight - childHeight) / 2, (parentWidth + childWidth) / 2, (parentHeight + childHeight) / 2);
        } else {
            child.layout((parentWidth - childWidth) / 2, parentHeight - childHeight, (parentWidth + childWidth) / 2, parentHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = getMeasuredWidth();// 父布局宽度
        int parentHeight = getMeasuredHeight();
        int MeasureSpecWidthMode = MeasureSpec.getMode(widthMeasureSpec);  // 父布局宽度模式
        int MeasureSpecHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childWidth;
        int childHeight;
        int childWidthMode;
        int childHeightMode;

        int top, bottom, left, right;
        View child = getChildAt(0);

        Boolean flag = child.getLayoutParams() instanceof LayoutParams;

        // If the child's params are not this class's LayoutParams, the method returns without
        // measuring the child and keeps the size set by super.onMeasure.
        if (!flag) {
            return;
        }
        // Each inset is the larger of deltaLength and the matching margin, plus one pixel,
        // truncated to int: deltaLength 12.0 with a top margin of 8 gives a top inset of 13.
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();


        /**
         *
         * shadow
         */
        top = (int) (Math.max(deltaLength, layoutParams.topMargin) + 1);
        left = (int) (Math.max(deltaLength, layoutParams.leftMargin) + 1);
        right = (int) (Math.max(deltaLength, layoutParams.rightMargin) + 1);
        bottom = (int) (Math.max(deltaLength, layoutParams.bottomMargin) + 1);

        // A non-round container keeps only the top inset, which matches the bottom-pinned
        // placement in onLayout.
        if (!round) {
            left = 0;
            bottom = 0;
            right = 0;
        }

        /**
         *
         * child width/height/mode
         */
        if (MeasureSpecWidthMode == MeasureSpec.UNSPECIFIED) {
            // An UNSPECIFIED spec is passed to the child unchanged. Otherwise -1 (MATCH_PARENT)
            // asks for exactly the space inside the insets, -2 (WRAP_CONTENT) for at most that
            // space, and any other value is used as an exact size.
            childWidth = MeasureSpec.getSize(widthMeasureSpec);
            childWidthMode = MeasureSpec.UNSPECIFIED;
        } else if (-1 == layoutParams.width) {
            childWidth = parentWidth - left - right;
            childWidthMode = MeasureSpec.EXACTLY;
        } else if (-2 == layoutParams.width) {
            childWidth = parentWidth - left - right;
            childWidthMode = MeasureSpec.AT_MOST;
        } else {
            childWidth = layoutParams.width;
            childWidthMode = MeasureSpec.EXACTLY;
        }


        if (MeasureSpecHeightMode == MeasureSpec.UNSPECIFIED) {
            // Height follows the same rules, using the top and bottom insets.
            childHeight = MeasureSpec.getSize(heightMeasureSpec);
            childHeightMode = MeasureSpec.UNSPECIFIED;
        } else if (-1 == layoutParams.height) {
            childHeight = parentHeight - bottom - top;
            childHeightMode = MeasureSpec.EXACTLY;
        } else if (-2 == layoutParams.height) {
            childHeight = parentHeight - bottom - top;
            childHeightMode = MeasureSpec.AT_MOST;
        } else {
            childHeightMode = MeasureSpec.EXACTLY;
            childHeight = layoutParams.height;
        }

        // measureChild combines these specs with the child's own layout params and this
        // container's padding.
        measureChild(child, MeasureSpec.makeMeasureSpec(childWidth, childWidthMode), MeasureSpec.makeMeasureSpec(childHeight, childHeightMode));


        int finalWidth = parentWidth;
        int finalHeight = parentHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childViewHeight = child.getMeasuredHeight();
        int childViewWidth = child.getMeasuredWidth();
        // The container shrinks to the child plus insets only in AT_MOST mode: an AT_MOST height
        // of 400, a 90 px child, a top inset of 13 and no bottom inset give 103.
        if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = childViewHeight + top + bottom;
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = childViewWidth + right + left;
        }

        if (finalHeight != parentHeight || finalWidth != parentWidth) {         //  自身大小改变!
            setMeasuredDimension(finalWidth, finalHeight);
        }

    }




    /**
     * Children get this class's LayoutParams, which carry margins, so onMeasure can read them; the
     * default is WRAP_CONTENT both ways.
     */
    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }


    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Forces the root child to MATCH_PARENT both ways, then adds the view only if that root is a
     * ConstraintLayout; any other root just gets the new params.
     */
    public void addDialogView(View view) {
        View rootView = getChildAt(0);
        rootView.setLayoutParams(new LayoutParams(-1, -1));
        if (rootView instanceof ConstraintLayout) {
            ((ConstraintLayout) rootView).addView(view);
        }
    }

    /**
     * Removes the view only when the root child is a ConstraintLayout.
     */
    public void removeDialogView(View view) {
        View rootView = getChildAt(0);
        if (rootView instanceof ConstraintLayout) {
            ((ConstraintLayout) rootView).removeView(view);
        }
    }
}

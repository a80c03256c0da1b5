/*
 * Draws a centered row of filled dots, one per day of a cycle, coloring the first daysSoFar dots
 * as completed and the rest as pending. onMeasure derives spacing, radius and left offset from the
 * given width, and onDraw reads those fields, so each setter requests a new layout before
 * redrawing.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

public class ZenleRoDotView extends View {
    public int billingCycleDots = 30;
    public int daysSoFar;
    public int pendingColor;
    public int completedColor;
    public final Paint paint;
    public float startX;
    public float dotSpacing;
    public float dotRadius;

    public ZenleRoDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenleRoDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZenleRoDotView, 0, 0);

        try {
            // Reads the styleable's first two attributes by index; an unset color falls back to 0,
            // which is fully transparent.
            pendingColor = a.getColor(0, 0);
            completedColor = a.getColor(1, 0);
        }
        finally {
            a.recycle();
        }
        paint = new Paint();
        // This black is only a placeholder, because onDraw sets the color before every dot.
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each dot takes a slot of three spacings, and the first center sits two spacings past
        // startX.
        float x = startX + (dotSpacing * 2);
        float y = getMeasuredHeight()/2;

        for (int i=0; i<billingCycleDots; i++) {
            // Indices below daysSoFar are completed, so 0 leaves every dot pending and any value
            // of at least billingCycleDots fills them all.
            if (i<daysSoFar) {
                paint.setColor(completedColor);
            }
            else {
                paint.setColor(pendingColor);
            }
            canvas.drawCircle(x, y, dotRadius, paint);
            x += 3*dotSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Integer division on ints, with the count floored at 28: width 1080 and 30 dots gives
        // 1080/91 = 11, while 20 dots gives 1080/85 = 12.
        dotSpacing = desiredWidth/((billingCycleDots < 28? 28 : billingCycleDots)*3+1);
        dotSpacing = LptUtil.roundValue(dotSpacing, 1);
        dotRadius = LptUtil.roundValue(dotSpacing, 1);
        // Centers the row's (count*3+1) spacings; with spacing 11 and 30 dots, (1080 - 91*11)/2 =
        // 39.5.
        startX = (desiredWidth - (billingCycleDots*3+1)*dotSpacing)/2;

        // Height is twice the radius, truncated to int, plus 2 pixels.
        setMeasuredDimension(desiredWidth, 2 + 2*(int)dotRadius);
    }

    public void setBillingCycleDots(int days){
        this.billingCycleDots = days;
        // The dot count changes the spacing worked out in onMeasure, so a new layout is needed as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setDaysSoFar(int days){
        this.daysSoFar = days;
        requestLayout();
        invalidate();
    }
}

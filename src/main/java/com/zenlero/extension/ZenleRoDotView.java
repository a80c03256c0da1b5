/*
 * Draws one horizontal row of billingCycleDots filled circles, with the first daysSoFar in one
 * colour and the rest in another. onMeasure derives the spacing, the radius and a centring offset
 * from the given width, and sets the height from the radius. onDraw reads those fields, so drawing
 * relies on a measure pass having run. Each setter requests a new layout and a redraw.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.res.Styleable;
import com.zenlero.util.LptUtil;

public class ZenleRoDotView extends View {

    private int billingCycleDots = 30;
    private int billingCycleDotColor;
    private int daysSoFarColor;
    private final Paint paint;
    private float startOffset;
    private float dotSpacing;
    private float dotRadius;
    private int daysSoFar;

    public ZenleRoDotView(Context context) {
        this(context, null);
    }

    public ZenleRoDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenleRoDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, Styleable.ZenleRoDotView, 0, 0);
        try {
            // A missing colour attribute defaults to 0, which is fully transparent.
            billingCycleDotColor =
                    a.getColor(Styleable.ZenleRoDotView_billingCycleDotColor, 0);

            daysSoFarColor =
                    a.getColor(Styleable.ZenleRoDotView_daysSoFarColor, 0);

        } finally {
            a.recycle();
        }

        // Set up a default Paint object
        paint = new Paint();
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each dot takes three spacing units. The first centre sits two units in, and each later
        // one is three units further on.
        float pos = startOffset + (2 * dotSpacing);

        for (int i = 0; i < billingCycleDots; ++i) {
            // Dots with an index below daysSoFar use daysSoFarColor, so 0 colours none and any
            // value at or above the dot count colours all of them.
            if (i < daysSoFar) {
                paint.setColor(daysSoFarColor);
            } else {
                paint.setColor(billingCycleDotColor);
            }

            canvas.drawCircle(pos, getMeasuredHeight() / 2, dotRadius, paint);
            pos += dotSpacing * 3;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Spacing is sized for at least 28 dots
        int maxDots = billingCycleDots >= 28 ?
                billingCycleDots : 28;
        // Both operands are ints, so the quotient is truncated before it becomes a float: width
        // 850 with 30 dots gives 850 / 91 = 9. Fewer than 28 dots are spaced as if there were 28,
        // so the row is narrower and startOffset centres it.
        dotSpacing = width / (maxDots * 3 + 1);
        dotSpacing = LptUtil.scaleDimension(dotSpacing);
        dotRadius = LptUtil.scaleDimension(dotSpacing);

        // Centres the row: width 850, 30 dots and a spacing of 9 before scaling give (850 - 91 *
        // 9) / 2 = 15.5.
        startOffset = (width - ((billingCycleDots * 3 + 1) * dotSpacing))/2f;

        // The cast applies to dotRadius before doubling, so a radius of 9.6 gives a height of 9 *
        // 2 + 2 = 20.
        setMeasuredDimension(width, (int)dotRadius*2 + 2);
    }
    
    public void setBillingCycleDots(int billingCycleDots) {
        this.billingCycleDots = billingCycleDots;              
        requestLayout();
        invalidate();                
    }
    
    public void setDaysSoFar(int daysSoFar) {
        this.daysSoFar = daysSoFar;
        requestLayout();
        invalidate();
    }

}

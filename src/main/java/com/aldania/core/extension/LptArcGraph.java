/*
 * Draws a ring-shaped arc gauge whose length follows a fraction set from code, starting at the top
 * of the view. Colors come from XML attributes or color resources when the view is inflated. The
 * band is rebuilt on each draw as one closed path: out along the outer circle, back along the
 * inner one. Its size is taken from the view height, and every setter asks for a fresh draw.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;

public class LptArcGraph extends View {
    public int arcColor;
    public float percentage;

    public int thickness;
    public final int colorLow;
    public final int colorMedium;
    public final int colorHigh;

    public LptArcGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Style attribute indices 0 to 3 map to the arc color and the high, low and medium colors. A
     * missing attribute falls back to green for the arc and to the app's color resources for the
     * other three.
     */
    public LptArcGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.arcColor = Color.GREEN;
        this.percentage = 0.01f;
        this.thickness = 20;
        TypedArray a = context.obtainStyledAttributes( attrs, R$styleable.LptArcGraph, 0, 0);
        try {
            arcColor = a.getColor( 0, arcColor );
            colorLow = a.getColor( 2, ContextCompat.getColor(context, R.color.arc_graph_low));
            colorMedium= a.getColor( 3, ContextCompat.getColor(context, R.color.arc_graph_medium));
            colorHigh = a.getColor( 1, ContextCompat.getColor(context, R.color.arc_graph_high));
        } finally {
            a.recycle();
        }
    }


    public int getArcColor()
    {
        return this.arcColor;
    }

    @Override
    public void onDraw(Canvas canvas){
        Paint paint = new Paint();
        paint.setStyle( Paint.Style.FILL_AND_STROKE );
        paint.setColor( arcColor );
        paint.setAntiAlias( true );
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Integer division on the height: a 200 px view gives outer radius 90, band thickness 15
        // and inner radius 75.
        float radisOuter = (getHeight()/2) - 10;
        thickness = (int)(radisOuter/6);
        float radisInner = radisOuter - thickness;
        float startAngle = 270;
        float tmpCenterX = getWidth()/2;
        float tmpCenterY = getHeight()/2;
        // A fraction of 0.5 gives about 180 degrees. Out-of-range fractions are clamped to just
        // under one full turn either way, so the ring's ends never meet exactly.
        float sweepAngle = percentage * 359.9999f;
        if (sweepAngle > 359.9999f)
        {
            sweepAngle = 359.9999f;
        }
        if (sweepAngle < -359.9999f)
        {
            sweepAngle = -359.9999f;
        }

        // draw the arc
        RectF oval = new RectF(
            tmpCenterX - radisOuter,
            tmpCenterY - radisOuter,
            tmpCenterX + radisOuter,
            tmpCenterY + radisOuter);

        RectF rect = new RectF(
            tmpCenterX - radisInner,
            tmpCenterY - radisInner,
            tmpCenterX + radisInner,
            tmpCenterY + radisInner);

        // Start at the inner radius at 270 degrees, which is the top because canvas y grows
        // downward. Step out to the outer radius, then sweep the outer arc. Drop back to the inner
        // radius at the end angle and sweep the inner arc backwards, which closes the band for
        // filling.
        Path path = new Path();
        path.moveTo((float)(((float) radisInner*Math.cos(Math.toRadians(startAngle)))+tmpCenterX),(float)(tmpCenterY+((float) radisInner*Math.sin(Math.toRadians(startAngle)))));
        path.lineTo((float)(((float) radisOuter*Math.cos(Math.toRadians(startAngle)))+tmpCenterX),(float)(tmpCenterY+((float) radisOuter*Math.sin(Math.toRadians(startAngle)))));
        path.arcTo(oval, startAngle, sweepAngle);
        path.lineTo((float)(((float) radisInner*Math.cos(Math.toRadians((double) startAngle + sweepAngle)))+tmpCenterX),(float)(tmpCenterY+((float) radisInner*Math.sin(Math.toRadians((double) startAngle + sweepAngle)))));
        path.arcTo(rect, startAngle + sweepAngle, -sweepAngle);

        canvas.drawPath(path, paint);
    }

    /**
     * postInvalidate only requests a redraw, so these setters can be called from a non-UI thread.
     */
    public void setArcColor(int color) {
        this.arcColor = color;
        postInvalidate();
    }

    public void setPercentage(float p)
    {
        this.percentage = p;
        postInvalidate();
    }

    public void setThickness(int t)
    {
        this.thickness = t;
        postInvalidate();
    }
}

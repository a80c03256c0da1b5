/*
 * Draws a ring segment centered in the view, starting at the top and sweeping through a share of a
 * full circle given by the percentage. Setters store a value and request a redraw from any thread,
 * and onDraw derives the size from the view height each time. The low, medium and high colors are
 * read from attributes for callers to choose from.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.app.res.ColorRes;
import com.app.res.StyleableRes;

public class LptArcGraph extends View
{
	private int arcColor = 0xFF00FF00; //Sets it to green	
	private float percentage = .01F;
	private int thickness = 20;
	
	/**
	 * Read once at construction from attributes, each with a color resource as its fallback.
	 */
	public final int lowColor;
	public final int mediumColor;
	public final int highColor;

	public LptArcGraph(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.LptArcGraph, 0, 0);
		try {
			// Without the attribute the arc keeps the green field value.
			arcColor = a.getColor(StyleableRes.LptArcGraph_circleBackground, arcColor);
			lowColor = a.getColor(StyleableRes.LptArcGraph_lowColor, ContextCompat.getColor(context, ColorRes.arc_graph_low));
			mediumColor = a.getColor(StyleableRes.LptArcGraph_mediumColor, ContextCompat.getColor(context, ColorRes.arc_graph_medium));
			highColor = a.getColor(StyleableRes.LptArcGraph_highColor, ContextCompat.getColor(context, ColorRes.arc_graph_high));
		} finally {
			a.recycle();
		}
	}
	public LptArcGraph(Context context)
	{
		this(context, null);
	}
	public LptArcGraph(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public void setArcColor(int color)
	{
		arcColor = color;
		postInvalidate();
	}
	
	public int getArcColor()
	{
		return arcColor;
	}
	
	public void setPercentage(float perc)
	{
		percentage = perc;
		postInvalidate();
	}
	
	public void setThickness(int thik)
	{
		thickness = thik;
		postInvalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setColor(arcColor); 
		p.setAntiAlias(true);
		p.setStrokeCap(Paint.Cap.ROUND); 
		
		int oROffset = 10;
		
		// Size follows the height only. For a height of 200: the radius is 90, the thickness 15,
		// so the ring spans radii 75 to 90.
		int radius = (this.getHeight() / 2) - oROffset;
		this.thickness = radius / 6;

		float atPosX = this.getWidth() / 2; //X position of shape
		float atPosY = this.getHeight() / 2; //Y position of shape

		float iR = radius - this.thickness; //Inner radius
		float oR = radius; //Outter radius

		//Your degrees
		float degrees = this.percentage * 359.9999f;

		//Never exceed 359 degrees
		if (degrees > 359.9999f)
		{
			degrees = 359.9999f;
		}
		if (degrees < -359.9999f)
		{
			degrees = -359.9999f;
		}

		//The outter and inner bounds of the arc
		RectF outBounds = new RectF(atPosX - oR, atPosY - oR, atPosX + oR, atPosY + oR);
		RectF inBounds = new RectF(atPosX - iR, atPosY - iR, atPosX + iR, atPosY + iR);

		//Generate the arc
		Path p2 = new Path();
		// An angle of 270 degrees points up on a canvas whose y axis grows downward, so the ring
		// starts at 12 o'clock and positive sweeps go clockwise.
		double start = Math.toRadians(270);
		p2.moveTo((float) (atPosX + iR * Math.cos(start)), (float) (atPosY + iR * Math.sin(start)));
		p2.lineTo((float) (atPosX + oR * Math.cos(start)), (float) (atPosY + oR * Math.sin(start)));
		// The outline goes from the inner to the outer edge at the start, along the outer arc,
		// down to the inner edge at the end, then back along the inner arc with the opposite
		// sweep.
		p2.arcTo(outBounds, 270, degrees);
		double end = Math.toRadians(270.0 + degrees);
		p2.lineTo((float) (atPosX + iR * Math.cos(end)), (float) (atPosY + iR * Math.sin(end)));
		p2.arcTo(inBounds, 270 + degrees, -degrees);

		//Draw the arc
		canvas.drawPath(p2, p);
	}
}

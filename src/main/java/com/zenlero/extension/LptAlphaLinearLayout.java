/*
 * Linear layout drawn through an offscreen layer at an alpha set as an int from 0 to 255.
 */
package com.zenlero.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LptAlphaLinearLayout extends LinearLayout
{
	private int alpha = 255;  //from 0 to 255
	
	public LptAlphaLinearLayout(Context context)
	{
		super(context);
		// A layout normally skips onDraw, so this flag is cleared for the alpha layer to be
		// applied.
		this.setWillNotDraw(false);
	}
	
	public LptAlphaLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setWillNotDraw(false);
	}
	
	public int getAlphaInt()
	{
		return this.alpha;
	}

	/**
	 * Takes an int, unlike the float View.setAlpha, and redraws so the new value is used.
	 */
	public void setAlpha(int input)
	{
		this.alpha = input;
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// The layer covers the whole canvas and uses the stored alpha, so 128 draws what follows
		// at about half opacity.
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), this.alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		super.onDraw(canvas);
	}
}

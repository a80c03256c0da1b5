/*
 * ImageView that sizes itself to its drawable's aspect ratio: one side comes from the measure spec
 * and the other is scaled from the drawable's intrinsic size, with the scaleByHeight attribute
 * choosing which side is fixed.
 */
package com.zenlero.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.resources.Styleables;

public class GDResizeableImageView extends ImageView {
	/**
	 * Read once at construction; false, the default, fixes the width.
	 */
	private final boolean scaleByHeight;
	
	
	public GDResizeableImageView(final Context context) {
		this(context,null);
	}
	
	public GDResizeableImageView(final Context context,
								 final AttributeSet attr) {
		this(context,attr,0);
	}
	
	public GDResizeableImageView(final Context context,
								 final AttributeSet attr,
								 final int defStyle) {
		super(context, attr,defStyle); 
		
		final TypedArray ta = context.obtainStyledAttributes(
				attr, Styleables.GDResizeableImageView, 0, 0);
		
		try {
			scaleByHeight =  ta.getBoolean(
					Styleables.GDResizeableImageView_scaleByHeight, false);
		} finally{
			ta.recycle();
		}
	}
	
	
	@Override
	protected void onMeasure(final int widthMeasureSpec,
							 final int heightMeasureSpec) {
		
		final Drawable d = getDrawable();
		
		if (d != null) {
			int width = -1;
			int height = -1;
						
			if (!scaleByHeight) {
				width = View.MeasureSpec.getSize(widthMeasureSpec);
				// The float cast avoids integer division; a 200x100 drawable with width 300 gives
				// 100/200*300 = 150 height. The spec mode is ignored, only its size is used.
				final float scaleHeight = (float)
						d.getIntrinsicHeight()/d.getIntrinsicWidth() * width;
				height = (int)(Math.ceil(scaleHeight));
			}
			else {
				
				height = View.MeasureSpec.getSize(heightMeasureSpec);
				final float scaleWidth = (float)
						d.getIntrinsicWidth()/
						d.getIntrinsicHeight()*
						height;
				width = (int)(Math.ceil(scaleWidth));
			}
			setMeasuredDimension(width, height);
		}
		else {
			// Without a drawable the normal ImageView measurement applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
}

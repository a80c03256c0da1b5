/*
 * Button that applies a custom typeface by key and a shadow whose color follows the button's
 * state. The constructor loads the font and reads the shadow attributes, and every state change
 * reapplies the shadow with the color for the new state.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.app.res.StyleableRes;

public class LptButton extends Button
{
	private ColorStateList shadowColors;
	private float shadowDx;
	private float shadowDy;
	private float shadowRadius;
	
	public LptButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Skipped in the layout editor, so no fonts or attributes are loaded there.
		if (!this.isInEditMode())
		{
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.LptTextView);
			
			String fontKey = a.getString(StyleableRes.LptTextView_customFont);
			// With no customFont attribute, the Roboto-Light key is used.
			if(fontKey == null)
			{
				this.loadTypeface(context, "Roboto-Light");
			}
			else
			{
				this.loadTypeface(context, fontKey);
			}

			a.recycle();
			
			this.applyAttributes(context, attrs);
		}
	}
	
	/**
	 * Returns true only when LptTypefaces supplies a typeface for the key and it was applied; a
	 * missing key or font leaves the current typeface.
	 */
	private boolean loadTypeface(Context context, String key)
	{
		boolean toRet = false;
		
		if (key != null)
		{
			Typeface font = LptTypefaces.getTypeface(context, key);
			
			if (font != null)
			{
				setTypeface(font);
				toRet = true;
			}
		}
		
		return toRet;
	}
	
	private void applyAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.LptButton);
		int index;
		
		// Only attributes actually present are visited, so unset offsets and radius stay 0.
		int N = a.getIndexCount();
		for (int i = 0; i < N; ++i)
		{
			index = a.getIndex(i);
			
			if (index == StyleableRes.LptButton_shadowColors)
			{
				this.shadowColors = a.getColorStateList(index);
			}
			else if (index == StyleableRes.LptButton_android_shadowDx)
			{
				this.shadowDx = a.getFloat(index, 0);
			}
			else if (index == StyleableRes.LptButton_android_shadowDy)
			{
				this.shadowDy = a.getFloat(index, 0);
			}
			else if (index == StyleableRes.LptButton_android_shadowRadius)
			{
				this.shadowRadius = a.getFloat(index, 0);
			}
		}
		
		a.recycle();
		
		this.applyShadow();
	}
	
	public void setShadowColor(ColorStateList list)
	{
		this.shadowColors = list;
	}
	
	private void applyShadow()
	{
		if (this.shadowColors != null)
		{
			// The color is picked for the current drawable state, falling back to 0 when the list
			// has no match for that state.
			this.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColors.getColorForState(getDrawableState(), 0));
			this.invalidate();
		}
	}
	
	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		this.applyShadow();
	}
}

/*
 * Text view whose text is used as a format pattern filled with one color value, then rendered as
 * HTML. The color comes from the formatTextColor attribute, falling back to the app's primary
 * color.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.StyleableRes;

public class HtmlTextView extends TextView
{
	public HtmlTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// The attributes must be read here, after super has already set the text from the layout.
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.HtmlTextView);
		
		int color = ta.getColor(StyleableRes.HtmlTextView_formatTextColor, context.getResources().getColor(ColorRes.primary_color));
		setFormatTextColor(color);
		
		ta.recycle();
	}
	
	public HtmlTextView(Context context)
	{
		super(context);
		setFormatTextColor(context.getResources().getColor(ColorRes.primary_color));
	}

	private void setFormatTextColor(int color)
	{
		// The current text is the format pattern, so a literal percent sign in it must be written
		// as %%; with no text set, the result is empty.
		String text = String.format(this.getText().toString(), color);
		setText(Html.fromHtml(text));
	}
}

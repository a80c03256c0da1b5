package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;

import java.util.Locale;

/**
 * TextView whose text is a format string with an int color argument, rendered as HTML.
 */
public class HtmlTextView extends TextView
{
    public int textColor;

    public HtmlTextView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R$styleable.HtmlTextView);
        // Attribute 0 is the color, with primary_color when it is unset.
        this.textColor = localTypedArray.getColor(0, paramContext.getResources().getColor(R.color.primary_color));
        setFormatTextColor(this.textColor);
        localTypedArray.recycle();
    }

    private void setFormatTextColor(int paramInt)
    {
        // The XML text must contain exactly one int placeholder for the color; other % characters
        // have to be escaped as %%.
        setText(Html.fromHtml(String.format(Locale.US, getText().toString(), paramInt)));
    }

    public void setHtmlText(String paramString)
    {
        // Locale.US keeps the formatted number in ASCII digits whatever the device locale is.
        setText(Html.fromHtml(String.format(Locale.US, paramString, this.textColor)));
    }
}

/*
 * Shows HTML text in which a color value is substituted through String.format. The color comes
 * from the first attribute of the HtmlTextView styleable, falling back to primary_color. The
 * constructor formats the text set in the layout once; setHtmlText formats new text with the same
 * color.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;

import java.util.Locale;

public class HtmlTextView extends TextView
{
    public int textColor;

    public HtmlTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R$styleable.HtmlTextView);
        // Index 0 is the first HtmlTextView styleable attribute. The array is recycled once the
        // color has been read.
        this.textColor = typedArray.getColor(0, context.getResources().getColor(R.color.primary_color));
        setFormatTextColor(this.textColor);
        typedArray.recycle();
    }

    private void setFormatTextColor(int color)
    {
        // The layout's text is used as a format pattern with the color int as its argument, then
        // parsed as HTML. A literal percent sign must therefore be written as %%. Locale.US keeps
        // any formatted digits ASCII.
        setText(Html.fromHtml(String.format(Locale.US, getText().toString(), color)));
    }

    public void setHtmlText(String htmlFormat)
    {
        // The caller's string is the format pattern, and the stored color is the argument.
        setText(Html.fromHtml(String.format(Locale.US, htmlFormat, this.textColor)));
    }
}

/*
 * A TextView whose long press copies its current text to the clipboard as plain text with an empty
 * label, then shows a toast. The toast message comes from an attribute, or from a default string
 * when that is empty. An optional font name attribute is loaded through LptTypefaces.
 */
package com.aldania.core.extension.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.LptTypefaces;
import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

public class LongClickCopyTextView extends TextView
{
    public String copyText;

    public LongClickCopyTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LongClickCopyTextView(final Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                                                               com.greendot.walmart.prepaid.R.styleable.LongClickCopyTextView);

        String tempFontName = null;

        // If reading throws a RuntimeException, it is logged and construction continues with
        // whatever values were read before the failure.
        try
        {
            copyText = typedArray.getString(1);
            tempFontName = typedArray.getString(0);
        }
        catch (RuntimeException e)
        {
            Logging.log(e.getMessage());
        }
        finally
        {
            // Recycled in the finally block, so the array is released even when reading fails.
            typedArray.recycle();
        }

        if (null != tempFontName)
        {
            Typeface tempTypeFace = LptTypefaces.loadTypeface(context,
                                                              tempFontName);
            // The typeface is applied only when the loader returns one, so an unknown name keeps
            // the default font.
            if (tempTypeFace != null)
            {
                this.setTypeface(tempTypeFace);
            }
        }

        if(LptUtil.isEmpty(copyText))
        {
            copyText = context.getString(R.string.toast_long_click_text_view_default);
        }

        this.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // With no clipboard service, nothing is copied and no toast appears, but the long
                // press is still consumed.
                if (clipboard != null)
                {
                    // The copy is taken at press time, so it reflects any text set after
                    // construction.
                    ClipData clip = ClipData.newPlainText("", ((TextView) view).getText());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, copyText, Toast.LENGTH_SHORT).show();
                }
                // Returning true marks the long press as handled, so no further long-click
                // handling runs.
                return true;
            }
        });
    }
}

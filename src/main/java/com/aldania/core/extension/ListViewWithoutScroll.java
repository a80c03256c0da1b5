package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that measures to the full height of its items so a scrolling parent does the scrolling.
 */
public class ListViewWithoutScroll extends ListView
{
    public ListViewWithoutScroll(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public void onMeasure(int paramInt1, int paramInt2)
    {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold, so AT_MOST lets
        // every row be measured.
        super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public ListViewWithoutScroll(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }
}

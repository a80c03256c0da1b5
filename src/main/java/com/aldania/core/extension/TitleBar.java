/*
 * A title bar whose content comes from the item_header_bar layout, inflated straight into this
 * view when inflateContent is invoked; passing true attaches the inflated views to this bar.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.greendot.walmart.prepaid.R;

public class TitleBar extends AbstractTitleBar {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateContent(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.item_header_bar, this, true);
    }
}

/*
 * Compound row that inflates a title-and-description layout into itself and, when built from XML,
 * sets the title from styleable index 1 and the description from index 0. If index 2 holds a
 * positive dimension, both views get that pixel text size. setInfoTitle and setInfoDesc replace
 * the texts later.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

public class ACHPullTransferDetailItem extends LinearLayout {
    public TextView titleView;
    public TextView descView;

    public ACHPullTransferDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ACHPullTransferDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_ach_pull_transfer_info, this);

        titleView = v.findViewById(R.id.info_title);
        descView = v.findViewById(R.id.info_desc);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    com.greendot.walmart.prepaid.R.styleable.ACHPullTransferDetailItem);
            String infoTitle = typedArray.getString(1);
            String infoPeriod = typedArray.getString(0);
            titleView.setText(infoTitle);
            descView.setText(infoPeriod);

            // getDimension returns pixels already scaled for the display, so COMPLEX_UNIT_PX
            // applies the value unchanged. For example, 16sp on a display with a scale factor of 2
            // arrives as 32, and both views use 32px. The default of 0 keeps the layout's own
            // sizes.
            float fontSize = typedArray.getDimension(2, 0);
            if (fontSize > 0.0f) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }

            // recycle returns the TypedArray to a shared pool, so it must come after the last
            // read.
            typedArray.recycle();
        }
    }

    public void setInfoTitle(String title) {
        this.titleView.setText(title);
    }

    public void setInfoDesc(String desc) {
        this.descView.setText(desc);
    }

}

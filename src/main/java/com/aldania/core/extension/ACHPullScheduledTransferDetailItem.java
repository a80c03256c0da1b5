/*
 * Compound row that inflates a title-and-description layout into itself. When built from XML it
 * fills both text views from styleable index 1 (title) and index 0 (description). setInfoTitle and
 * setInfoDesc change either text afterwards.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.greendot.walmart.prepaid.R;

public class ACHPullScheduledTransferDetailItem extends LinearLayout {
    public TextView titleView;
    public TextView descView;

    public ACHPullScheduledTransferDetailItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ACHPullScheduledTransferDetailItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, @Nullable AttributeSet attrs) {
        // With this view as root, the layout's children are attached to this LinearLayout, and the
        // returned view is this item itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ach_pull_transfer_scheduled_info, this);

        titleView = view.findViewById(R.id.info_title);
        descView = view.findViewById(R.id.info_desc);

        if (attrs != null) {
            // getString returns null for an attribute not set in XML, and setText(null) shows
            // empty text.
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    com.greendot.walmart.prepaid.R.styleable.ACHPullScheduledTransferDetailItem);
            String infoTitle = typedArray.getString(1);
            String infoPeriod = typedArray.getString(0);

            titleView.setText(infoTitle);
            descView.setText(infoPeriod);

            // recycle returns the TypedArray to a shared pool; it must not be read after this
            // line.
            typedArray.recycle();
        }
    }

    public void setInfoTitle(String title) {
        this.titleView.setText(title);
    }

    public void setInfoDesc(String desc){
        this.descView.setText(desc);
    }
}

/*
 * Restyles the views of CancelDialog: the content text gets a size from a dimension resource and
 * the default font, and the positive button gets a bold font and a color resource.
 */
package com.aldania.core.activity.settings.dialog;

import android.content.Context;
import android.util.TypedValue;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.ach.pull.CancelDialog;

public class VideoTutorialDialog extends CancelDialog {
    public VideoTutorialDialog(Context context) {
        super(context);
    }
    @Override
    public void styleViews() {
        // COMPLEX_UNIT_PX matches getDimension, which already returns pixels, so the size is not
        // scaled a second time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_small_little_medium));
        contentView.setDefaultDinFont(context);
        positiveButton.setFontBold(context);
        positiveButton.setTextColor(resources.getColor(R.color.primary_color_ach));
    }
}

/*
 * An AlertDialog built around an inflated layout that holds a scrollable pick list and a positive
 * button; these views are exposed as fields for callers to fill and wire up. The dialog has no
 * title and a transparent window background, and touches outside it don't dismiss it.
 * LptUtil.configureDialog runs each time the dialog starts.
 */
package com.aldania.core.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

public class ScrollableDialog extends AlertDialog {

    public final LinearLayout pickListLayout;
    public final ScrollView pickListScroll;
    public final Button positiveButton;

    public ScrollableDialog(final Context context) {
        // A theme of 0 selects the default dialog theme.
        super(context, 0);

        final LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.item_scrollable_dialog, null);
        // Zero spacing places the layout flush with the dialog's content area.
        this.setView(dialogView, 0, 0, 0, 0);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout's own drawing visible.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCanceledOnTouchOutside(false);

        final Resources resources = context.getResources();
        View vButtonDivider = dialogView.findViewById(R.id.choice_divider);
        this.positiveButton = (Button) dialogView.findViewById(R.id.positive_btn);
        this.pickListLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_pick_list_layout);
        this.pickListScroll = (ScrollView) dialogView.findViewById(R.id.dialog_pick_list_scroll);
    }

    @Override
    public void onStart() {
        super.onStart();
        LptUtil.configureDialog(this, this.getContext());
    }
}

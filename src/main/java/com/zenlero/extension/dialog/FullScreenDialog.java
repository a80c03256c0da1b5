/*
 * Builds a no-title dialog that fills the window, from an inflated layout with icon, title,
 * message and a bottom button. The constructor calls initViews, which inflates the views and wires
 * the button; subclasses override it to use another layout. onCreate later installs that content
 * view. show does nothing when the activity is gone or finishing.
 */
package com.zenlero.extension.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.LayoutIds;
import com.app.res.ViewIds;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.utils.UpgradeFont;

/**
 * Full-screen dialog with an icon, a title, a message and a bottom button that dismisses it.
 */
public class FullScreenDialog extends AlertDialog {

    protected BaseActivity activity;
    protected View contentView;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView messageView;
    protected Button bottomButton;

    public FullScreenDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    /**
     * Runs from the superclass constructor, before any subclass field initializers, so overrides
     * must not depend on subclass fields.
     */
    protected void initViews() {
        contentView = LayoutInflater.from(activity).inflate(LayoutIds.dialog_full_screen_base, null);
        iconView = contentView.findViewById(ViewIds.image_icon);
        titleView = contentView.findViewById(ViewIds.txt_title);
        bottomButton = contentView.findViewById(ViewIds.bottom_button);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then forwards the click to clickListener if one was set.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        messageView = contentView.findViewById(ViewIds.txt_message);
        UpgradeFont.apply(getContext(), contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        // Prevents adding a window for an activity that is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        } else {
            super.show();
        }
    }

    /**
     * Package-private, so only code in this package can set it; it is read when the bottom button
     * is clicked.
     */
    View.OnClickListener clickListener;

    /**
     * Takes a string resource id, not literal text.
     */
    public final void setTitleText(int title) {
        titleView.setText(title);
    }

    public final void setMessageText(int message) {
        messageView.setText(message);
    }
}

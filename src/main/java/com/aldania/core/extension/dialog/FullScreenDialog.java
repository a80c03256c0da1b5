/*
 * An AlertDialog that inflates its one layout in the constructor and keeps the title and message
 * text views as public fields, so callers can fill them in before or after showing. Once created,
 * the dialog drops the window title and stretches the window to match the parent. show() does
 * nothing while the owning activity is finishing.
 */
package com.aldania.core.extension.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.UpgradeFont;

/**
 * Dialog that covers the whole screen.
 */
public class FullScreenDialog extends AlertDialog
{
    /**
     * The owning activity; show() checks it before displaying.
     */
    public final BaseActivity activity;
    public View contentView;
    public TextView titleView;
    public TextView messageView;

    public FullScreenDialog(BaseActivity activity)
    {
        super(activity);
        this.activity = activity;

        this.contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_full_screen_loading, null);
        this.titleView = contentView.findViewById(R.id.txt_title);
        this.messageView = contentView.findViewById(R.id.txt_message);

        UpgradeFont.applyFonts(getContext(), contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A window feature has to be requested before super.onCreate and setContentView add
        // content, because requesting it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window window = getWindow();
        // This runs after setContentView so that the window fills the screen whatever size the
        // inflated layout asks for.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show()
    {
        Activity activity = this.activity;
        // Showing a dialog for an activity that is finishing can fail, so a late call just returns
        // and nothing is shown.
        if (activity != null && !activity.isFinishing())
        {
            super.show();
        }
    }
}

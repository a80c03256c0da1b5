package com.aldania.core.extension.dialog;

import app.callbacks.ActionClickListener;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.util.LptUtil;

/**
 * These dialogs are styled slightly differently than normal. The pattern is that...
 * We have 5 things: Title, Body Text, Negative text, icon, and horizontal divider.
 * We ALSO have 2 buttons. Negative and Positive.
 * This class is aware of the various parts and can style them (see: styleViews)
 *
 * IN addition we have these rules
 * 1. Positive button is OPTIONAL
 * 2. Title text is OPTIONAL
 * ---------------------------
 * _ *
 * _ *    icon
 * _ *    title
 * _ *    content
 * _ *    positive text <- Optional
 * _ *    line
 * _ *    negative-text / action2
 * _ *
 * ---------------------------
 */
public class GDVerticalButtonBaseDialog extends Dialog
{
    /**
     * These views are static, so each new dialog replaces them; populate and any listeners always
     * act on the most recently constructed dialog.
     */
    public static LptTextView titleView, contentView, positiveButton, negativeButton;
    public static ImageView iconView;
    public static View dividerView;

    public final Context context;
    public final Resources resources;

    /**
     * For mapping the views
     * The inflated layout is expected to contain the following
     *                  - <ImageView id="R.id.iv_icon"
     *                  - <View id="R.id.v_line"
     *                  - <LptTextView id="R.id.tv_title"/>  <- Optional
     *                  - <LptTextView id="R.id.tv_content"/>
     *                  - <LptTextView id="R.id.tv_positive"/> <- Optional
     *                  - <LptTextView id="R.id.tv_negative"/> <- REQUIRED
     */
    public GDVerticalButtonBaseDialog(Context context)
    {
        // The layout is inflated without a parent so the views can be looked up before
        // setContentView attaches them.
        super(context, R.style.NoTitleDialogStyle);
        this.context = context;
        this.resources = context.getResources();

        View view = LayoutInflater.from(context).inflate(R.layout.layout_ach_pull_delete_dialog, null);

        // Requested before setContentView, which is required for window features to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);

        bindViews(view);

        // Called after the static views are assigned so subclass overrides can style them;
        // subclass fields are not yet initialized at this point.
        styleViews();
        setContentView(view);
        // Users cannot click outside OR back button
        setCancelable(false);
    }

    /**
     * The dialog argument is used only for the negative button's listener; all other views come
     * from the static fields.
     */
    public static void populate(GDVerticalButtonBaseDialog dialog, int iconResource, String title, String textContent,
                         String positiveButtonContent, String negativeButtonText)
    {
        // Every view must be present in the layout, as none are null-checked here.
        iconView.setImageResource(iconResource);
        contentView.setText(textContent);

        /* **Title**
         * Optional */
        if(LptUtil.isNullOrEmpty(title))
        {
            // Hide the title
            titleView.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(title);
        }

        /* **POSITIVE BUTTON - Not in every kind of dialog
         * Why optional?
         * - Sometimes there is only 1 button, if that is the case then we only show the "Negative" button.*/
        // note: positive button is OPTIONAL.
        // if there is a button, we set it, otherwise, hide some things
        if(LptUtil.isNullOrEmpty(positiveButtonContent))
        {
            // Hide the "positive" things
            dividerView.setVisibility(View.GONE);
            // Hiding the divider together with the positive button leaves only the negative button
            // under the content.
            positiveButton.setVisibility(View.GONE);
        }
        else
        {
            positiveButton.setText(positiveButtonContent);
        }

        negativeButton.setText(negativeButtonText);
        // The negative button always gets this listener; callers can replace it afterwards, as the
        // login flow does.
        negativeButton.setOnClickListener(new ActionClickListener(dialog));
    }

    /** Shows the dialog centered, spanning the screen width minus a margin on each side. */
    public GDVerticalButtonBaseDialog showCenteredFullWidth()
    {
        final Window window = getWindow();
        if (window != null)
        {
            final WindowManager.LayoutParams params = window.getAttributes();
            if (params != null)
            {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Screen width minus a 16-unit margin converted by ei.m on each side; for example
                // a 1080 px screen with a 48 px margin gives 984 px.
                params.width = context.getResources().getDisplayMetrics().widthPixels - ei.m(getContext(), 16.0F) * 2;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
        }
        show();
        return this;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (contentView == null)
        {
            bindViews(getWindow().getDecorView());
        }
    }

    /** Points the static views at the ones under root. */
    private static void bindViews(View root)
    {
        GDVerticalButtonBaseDialog.iconView = (ImageView) root.findViewById(R.id.iv_icon);
        GDVerticalButtonBaseDialog.dividerView = root.findViewById(R.id.v_line);
        GDVerticalButtonBaseDialog.titleView = (LptTextView) root.findViewById(R.id.tv_title);
        GDVerticalButtonBaseDialog.contentView = (LptTextView) root.findViewById(R.id.tv_content);
        GDVerticalButtonBaseDialog.positiveButton = (LptTextView) root.findViewById(R.id.tv_positive);
        GDVerticalButtonBaseDialog.negativeButton = (LptTextView) root.findViewById(R.id.tv_negative);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (contentView != null && contentView == findViewById(R.id.tv_content))
        {
            titleView = contentView = positiveButton = negativeButton = null;
            iconView = null;
            dividerView = null;
        }
    }

    /** Hook for subclasses to customize the characteristics of the individual views. */
    public void styleViews()
    {
    }
}

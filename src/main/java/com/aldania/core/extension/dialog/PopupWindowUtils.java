/*
 * Dims an activity's window while a popup is open and undoes the dimming when the popup is
 * dismissed. createPopupWindow builds and returns a popup but does not store it in popupWindow.
 * onPopupShown and CloseClickListener act only through that field, so the popup must be assigned
 * to it before they are used.
 */
package com.aldania.core.extension.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Builds the bottom popups of a screen and dims the screen behind them while they show.
 */
public class PopupWindowUtils {

    /**
     * Stored here but not used by createPopupWindow, which takes its own context both for
     * inflating and for undoing the dimming.
     */
    public final Context context;
    /** The view the popups are shown over. */
    public final View parentView;
    /**
     * Assigned only from outside this class; onPopupShown skips it while it is null, but
     * CloseClickListener calls dismiss on it without a null check.
     */
    public PopupWindow popupWindow;

    public PopupWindowUtils(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * Sets the opacity of the activity's window: below 1 dims the screen behind a popup, 1 restores
     * it.
     */
    public static void setBackgroundAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window alpha runs from 0 to 1; for example, 0.5 makes the whole window half transparent.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Called once the popup is on screen: its content takes the focus, so keys go to the popup.
     */
    public void onPopupShown() {
        if (popupWindow != null) {
            popupWindow.getContentView().requestFocus();
        }
    }

    /**
     * A full-width, focusable popup holding the given layout, with the given animation style; when
     * it is dismissed the screen behind is no longer dimmed.
     */
    public PopupWindow createPopupWindow(final Context context, int layoutId, int animationStyle) {
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        // The last argument makes the popup focusable, so it receives key events such as back.
        PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(animationStyle);
        // This background is fully transparent; together with the outside-touchable setting below,
        // a touch outside the popup dismisses it.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only an Activity context has a window to restore; with any other context the
                // dimming is left as it is.
                if (context instanceof Activity) {
                    setBackgroundAlpha(1.0F, (Activity) context);
                }
            }
        });
        return popup;
    }

    /**
     * Close button of a popup built by PopupWindowUtils: dismisses the popup.
     */
    public static final class CloseClickListener implements View.OnClickListener {

        public final PopupWindowUtils popupUtils;

        public CloseClickListener(PopupWindowUtils popupUtils) {
            this.popupUtils = popupUtils;
        }

        @Override
        public void onClick(View view) {
            // Dismissing also runs the dismiss listener, so for a popup made by createPopupWindow
            // the dimming is lifted too.
            popupUtils.popupWindow.dismiss();
        }
    }
}

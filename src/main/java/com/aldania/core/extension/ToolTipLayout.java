/*
 * A popup container that shows one text tooltip beside a given view. The tooltip is placed
 * vertically by setting the popup's top padding so the message lines up with that view. setupPopup
 * builds a vertical LinearLayout holding a single TextView. showTip and showErrorTip set that
 * view's background and text, then turn the target's on-screen position into an offset within this
 * layout and make the popup visible. assignedView records which view the tip belongs to, so
 * callers can hide it only for that view.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

public class ToolTipLayout extends PopupContainerLayout {
    public TextView messageView;
    /**
     * Extra downward shift added in positionTip. showTip and showErrorTip set it to half the
     * target's measured height.
     */
    public int positionOffset = 0;
    public View assignedView;

    public ToolTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode())
            return;

    }

    @Override
    public LinearLayout createPopupView(final Context context) {
        return new LinearLayout(context);
    }

    @Override
    public void setupPopup(final Context context) {
        Resources res = context.getResources();
        float size = res.getDimension(R.dimen.text_size_small);
        int textColor = res.getColor(R.color.zenlero_white);

        popupView.setOrientation(LinearLayout.VERTICAL);
        LptUtil.configureView(popupView);

        messageView = new TextView(context);
        messageView.setId(R.id.tool_tip_msg);
        LptUtil.configureView(messageView);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        messageView.setTextColor(textColor);
        messageView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The bottom padding reuses hPadding, so the text gets 15dp on top and 10dp on the other
        // three sides.
        int hPadding = dpToPx(10);
        int vPadding = dpToPx(15);
        messageView.setPadding(hPadding, vPadding, hPadding, hPadding);

        LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the message 150dp in from the popup's left edge and 25dp from its right.
        messageParam.setMargins(dpToPx(150), 0, dpToPx(25), 0);

        popupView.addView(messageView, messageParam);
    }

    public void showErrorTip(View view, @StringRes Integer errorTipStringId) {
        // A null id means the input has no error tip, so nothing changes, including the current
        // visibility and assignedView.
        if (null == errorTipStringId)
            return;

        int offset = view.getMeasuredHeight() / 2;
        positionOffset = offset;

        setToolTipBackgroundDrawable(R.drawable.ui_tooltip_error);

        messageView.setText(errorTipStringId);
        setToolTipPosition(view);

        assignedView = view;
    }

    public void showTip(View view, @StringRes int tipStringId) {
        int offset = view.getMeasuredHeight() / 2;
        positionOffset = offset;

        setToolTipBackgroundDrawable(R.drawable.ui_tooltip);

        messageView.setText(tipStringId);
        setToolTipPosition(view);

        assignedView = view;
    }

    /**
     * setBackground can replace the view's padding with the drawable's own padding, so the four
     * values are saved first and restored afterwards.
     */
    private void setToolTipBackgroundDrawable(@DrawableRes int resourceId) {
        int topPadding = messageView.getPaddingTop();
        int bottomPadding = messageView.getPaddingBottom();
        int leftPadding = messageView.getPaddingLeft();
        int rightPadding = messageView.getPaddingRight();

        messageView.setBackground(this.getResources().getDrawable(resourceId));
        messageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * Hides only the popup content, not this layout. Clearing assignedView means later focus-loss
     * checks no longer match any input.
     */
    public void hide() {
        popupView.setVisibility(View.GONE);
        assignedView = null;
    }

    /**
     * The top padding is y plus half the view's height plus positionOffset. For a 40px-tall target
     * at y=100 shown through showTip, that gives 100 + 20 + 20 = 140px.
     */
    public void positionTip(View relativeTo, int y) {

        int offset = relativeTo.getMeasuredHeight() / 2;
        popupView.setPadding(0, y + offset + positionOffset, 0, 0);

        popupView.setVisibility(View.VISIBLE);
    }

    public View getAssignedView() {
        return assignedView;
    }

    public String getErrorTip() {
        return messageView.getText().toString();
    }

    public void setPositionOffset(int offset) {
        this.positionOffset = offset;
    }

    /**
     * Subtracting this layout's screen position makes y relative to its top; a target at screen y
     * 500 with the layout at 200 gives 300. Only the vertical coordinate is used.
     */
    public void setToolTipPosition(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        //getting this location, we need to offset it by the location of this view.
        int layoutLocation[] = new int[2];
        this.getLocationOnScreen(layoutLocation);
        location[1] = location[1] - layoutLocation[1];
        positionTip(v, location[1]);
    }
}

package com.aldania.core.extension;

import android.view.View;

/*
    Focus listener installed by ToolTipLayoutHelper.setFocusListener.
 */
public class ToolTipLayoutHelper$1 implements android.view.View.OnFocusChangeListener
{
    public final ToolTipLayoutHelper owner;
    public final ZenleRoTextInput input;
    public final View.OnFocusChangeListener wrappedListener;
    public ToolTipLayoutHelper$1(ToolTipLayoutHelper owner, ZenleRoTextInput input, View.OnFocusChangeListener wrappedListener) {
        this.owner = owner;
        this.input = input;
        this.wrappedListener = wrappedListener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (!input.getErrorState()) {
                if (owner.emptyTips.containsKey(input) && input.getText().length() == 0) {
                    owner.tooltipLayout.showTip(input, owner.emptyTips.get(input));
                } else {
                    owner.tooltipLayout.hide();
                }
            } else {
                if (owner.errorTips.containsKey(input)) {
                    owner.tooltipLayout.showErrorTip(input, owner.errorTips.get(input));
                } else {
                    owner.tooltipLayout.hide();
                }
            }
        } else {
            View assignedView = owner.tooltipLayout.getAssignedView();
            if (assignedView != null) {
                // Inputs are matched by view id, so inputs that share an id hide each other's tip.
                if (assignedView.getId() == input.getId()) {
                    owner.tooltipLayout.hide();
                }
            }
        }

        // Runs the wrapped listener after the tip is handled.
        if (wrappedListener != null) {
            wrappedListener.onFocusChange(view, hasFocus);
        }
    }
}

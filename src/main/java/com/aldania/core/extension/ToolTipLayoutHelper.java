/*
 * Wires ZenleRoTextInput fields to one shared ToolTipLayout. Each registered input gets a focus
 * listener and a text watcher that choose between its empty-text tip, its error tip, or hiding the
 * tooltip. Tip string ids are kept per input in two maps. attachedInputs ensures listeners are
 * attached once per input, however many tips are registered for it. Registering again replaces
 * that input's earlier id in the same map.
 */
package com.aldania.core.extension;

import android.text.Editable;
import android.view.View;

import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ToolTipLayoutHelper {

    public final ToolTipLayout tooltipLayout;
    /**
     * Keyed by the input view itself; the tip shows while that input has focus and no text.
     */
    public final HashMap<View, Integer> emptyTips = new HashMap<>();
    public final HashMap<View, Integer> errorTips = new HashMap<>();
    public final Set<View> attachedInputs = new HashSet<>();

    public ToolTipLayoutHelper(ToolTipLayout tooltipLayout) {
        this.tooltipLayout = tooltipLayout;
    }

    /**
     * Every edit first clears the input's error state. It then shows the empty tip if the text is
     * now empty and such a tip exists; otherwise it hides the tooltip, even one currently assigned
     * to another input.
     */
    public void addTextWatcher(final ZenleRoTextInput input) {
        input.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (input.getErrorState())
                    input.setErrorState(false);

                if (emptyTips.containsKey(input) && s.length() == 0) {
                    tooltipLayout.showTip(input, emptyTips.get(input));
                } else {
                    tooltipLayout.hide();
                }
            }
        });
    }

    public void setErrorTip(final ZenleRoTextInput input, @StringRes int errorTipStringId) {
        errorTips.put(input, errorTipStringId);
        // A repeat registration only updates the map, so no second watcher or focus listener is
        // added for the same input.
        if (attachedInputs.contains(input))
            return;
        attachedInputs.add(input);
        setFocusListener(input, null);
        addTextWatcher(input);
    }

    public void setEmptyTip(final ZenleRoTextInput input, @StringRes int emptyTipStringId) {
        emptyTips.put(input, emptyTipStringId);
        if (attachedInputs.contains(input))
            return;
        attachedInputs.add(input);
        setFocusListener(input, null);
        addTextWatcher(input);
    }

    public void setFocusListener(final ZenleRoTextInput input, final View.OnFocusChangeListener focusChangeListener) {
        // The TipFocusListener is built with no wrapped listener, and setOnFocusChangeListener
        // replaces any focus listener previously set on the input.
        input.setOnFocusChangeListener(new TipFocusListener(this, input, null));
    }

    /**
     * Only updates the stored id. The new text appears the next time the input gains focus while
     * in error state, and a tooltip already showing is not changed.
     */
    public void updateErrorTip(final ZenleRoTextInput errorTipInputView, int errorTipStringId) {
        errorTips.put(errorTipInputView, errorTipStringId);
    }

    /*
        Focus listener installed by ToolTipLayoutHelper.setFocusListener.
     */
    public static class TipFocusListener implements android.view.View.OnFocusChangeListener
    {
        public final ToolTipLayoutHelper owner;
        public final ZenleRoTextInput input;
        public final View.OnFocusChangeListener wrappedListener;
        public TipFocusListener(ToolTipLayoutHelper owner, ZenleRoTextInput input, View.OnFocusChangeListener wrappedListener) {
            this.owner = owner;
            this.input = input;
            this.wrappedListener = wrappedListener;
        }

        /**
         * On focus gain, the error state decides which map is used: the error tip if the input is
         * in error, otherwise the empty tip when the text is blank, and hiding when there is no
         * entry. On focus loss, it hides only if the tooltip's assigned view has this input's id,
         * so it does not hide a tip another field just showed.
         */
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
                    if (assignedView.getId() == input.getId()) {
                        owner.tooltipLayout.hide();
                    }
                }
            }

            // The wrapped listener runs after the tooltip logic on every focus change.
            if (wrappedListener != null) {
                wrappedListener.onFocusChange(view, hasFocus);
            }
        }
    }

    /*
        Clears the input's error state whenever its text changes.
     */
    public static class ErrorClearingWatcher extends AfterTextChangedWatcher
    {
        public final ZenleRoTextInput input;
        public String lastText = null;
        public ErrorClearingWatcher(ToolTipLayoutHelper owner, ZenleRoTextInput input) {
            this.input = input;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // lastText filters out callbacks where the text did not change, and the first callback
            // always clears the error state.
            if(lastText == null || !lastText.equals(s.toString())) {
                input.setErrorState(false);
                lastText = s.toString();
            }
        }
    }
}

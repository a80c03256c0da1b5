package com.aldania.core.extension;

import android.text.Editable;
import android.view.View;

import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Links inputs to a shared ToolTipLayout, with an empty tip and/or an error tip for each input.
 * Listeners are attached only once per input.
 */
public class ToolTipLayoutHelper {

    public final ToolTipLayout tooltipLayout;
    public final HashMap<View, Integer> emptyTips = new HashMap<>();
    public final HashMap<View, Integer> errorTips = new HashMap<>();
    public final Set<View> attachedInputs = new HashSet<>();

    public ToolTipLayoutHelper(ToolTipLayout tooltipLayout) {
        this.tooltipLayout = tooltipLayout;
    }

    public void addTextWatcher(final ZenleRoTextInput input) {
        input.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error state, so after an edit only the empty tip can show.
                if (input.getErrorState())
                    input.setErrorState(false);

                // Deleting all the text brings back the empty tip; any other edit hides the
                // tooltip.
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
        // Calling this again for the same input only updates the message id, so watchers and
        // listeners are not stacked.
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
        // The passed focusChangeListener is ignored; null is always wrapped, and the input's own
        // focus listener is replaced.
        input.setOnFocusChangeListener(new ToolTipLayoutHelper$1(this, input, null));
    }

    /**
     * Only updates the map; the tip on screen changes on the next focus.
     */
    public void updateErrorTip(final ZenleRoTextInput errorTipInputView, int errorTipStringId) {
        errorTips.put(errorTipInputView, errorTipStringId);
    }
}

/*
 * Builds a clickable button from a label and a spinner, both centred in the same spot of a
 * relative layout. The label text comes from the layout's android:text. Showing the spinner hides
 * the label but keeps its space. The label colour is held in a normal and a pressed field, which
 * applyTextColors turns into a colour state list.
 */
package co.lorbemex.android.libs.FancyButtons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A button made of a centred label and a busy indicator that can stand in for the label.
 */
public class FancyButton extends RelativeLayout {

    /**
     * labelView, below, is set to this same view, so either name reaches the label.
     */
    public final TextView textView;
    public final ProgressBar indicator;
    /** The label's colour. */
    public int textColor;
    /** The label's colour while pressed. */
    public int pressedTextColor;
    /** The label view. */
    public final TextView labelView;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        // Twelve density-independent pixels on each side; at density 2 this is 24 pixels.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(textView, textParams);
        if (attrs != null) {
            CharSequence text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            // A resource reference wins over the raw value, because for a reference the raw value
            // is the reference text rather than the string; with neither, the label's text is set
            // to null.
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            textView.setText(textRes != 0 ? context.getText(textRes) : text);
        }

        labelView = textView;
        // Both colours start from the label's default colour, so calling applyTextColors before a
        // pressed colour is set changes nothing visible.
        textColor = textView.getCurrentTextColor();
        pressedTextColor = textColor;

        indicator = new ProgressBar(context);
        indicator.setVisibility(View.GONE);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(CENTER_IN_PARENT);
        addView(indicator, indicatorParams);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Also resets the pressed colour, so set a different pressedTextColor after this call and then
     * call applyTextColors.
     */
    public void setTextColor(int color) {
        textColor = color;
        pressedTextColor = color;
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Applies the label colours textColor and pressedTextColor. */
    public void applyTextColors() {
        // The pressed state must come first, because the empty state set matches every state and
        // would hide the pressed colour if it came first.
        textView.setTextColor(new android.content.res.ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{pressedTextColor, textColor}));
    }

    public boolean isIndicatorVisible() {
        return indicator.getVisibility() == View.VISIBLE;
    }

    /** Shows the busy indicator in place of the label, or the label again. */
    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the label's space, so a wrap-content button does not
        // shrink while the spinner shows.
        textView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        // Half transparency is the disabled look; the label is disabled too, so its own state
        // colours follow.
        setAlpha(enabled ? 1f : 0.5f);
    }
}

/*
 * Keeps text on one line and, after each layout, shrinks the text size one pixel at a time until
 * it fits or reaches 10sp.
 */
package co.lorbemex.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line text that shrinks its text size (down to 10sp) until the text fits. */
public class AutoResizeTextView extends TextView {
    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getPaddingLeft() - getPaddingRight();
        float size = getTextSize();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        // The width excludes padding and must be positive. For example, text measuring 260px in a
        // 200px width at size 48px drops to 47, then 46 and so on, and is remeasured at each step
        // until it fits or hits 10sp.
        while (width > 0 && size > min && getPaint().measureText(getText().toString()) > width) {
            size -= 1;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}

/*
 * Every instance is switched to indeterminate mode when it is built, whether from code or from
 * layout XML, so it never shows a progress value.
 */
package co.lorbemex.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The SDK's busy indicator: an indeterminate progress bar. */
public class ProgressBar extends android.widget.ProgressBar {
    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

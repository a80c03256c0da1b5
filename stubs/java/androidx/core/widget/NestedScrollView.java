// Stand-in for androidx.core.widget.NestedScrollView: a vertical ScrollView.
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Extends ScrollView; the library's extends FrameLayout.
 */
public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context) { super(context); }

    public NestedScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
}

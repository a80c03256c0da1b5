// Stand-in for androidx.constraintlayout.widget.Guideline: an invisible line (android:orientation
// vertical or horizontal) that ConstraintLayout places by its guide begin/end/percent.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Guideline extends View {
    private final boolean mVertical;

    public Guideline(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library Guideline ignores later setVisibility calls; this stub doesn't.
        setVisibility(GONE);
        mVertical = attrs != null && attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 0) == 1;
    }

    boolean isVertical() { return mVertical; }
}

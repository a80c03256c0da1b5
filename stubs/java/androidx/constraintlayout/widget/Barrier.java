// Stand-in for androidx.constraintlayout.widget.Barrier: a line at the outermost edge (on its
// barrierDirection side) of the siblings it refers to.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Barrier extends ConstraintHelper {
    // barrierDirection values: left 0, right 1, top 2, bottom 3, start 5, end 6.
    private int mDirection;

    public Barrier(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("barrierDirection".equals(attrs.getAttributeName(i))) mDirection = attrs.getAttributeIntValue(i, 0);
        }
    }

    boolean isHorizontalEdge() { return mDirection != 2 && mDirection != 3; }

    /**
     * Start and end are taken as left and right even in a right-to-left layout, where
     * ConstraintLayout mirrors them.
     */
    boolean isFarEdge() { return mDirection == 1 || mDirection == 3 || mDirection == 6; }
}

// Stand-in for androidx.constraintlayout.widget.Group: hands its visibility to the siblings it
// refers to.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Group extends ConstraintHelper {
    public Group(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getParent() instanceof View) ((View) getParent()).requestLayout();
    }

    @Override
    void update(ConstraintLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // Copies visibility only; the library Group also passes on a set elevation.
            if (references(v.getId())) v.setVisibility(getVisibility());
        }
    }
}

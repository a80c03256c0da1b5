// Stand-in for androidx.constraintlayout.widget.ConstraintHelper: an invisible child of a
// ConstraintLayout that refers to siblings listed in constraint_referenced_ids.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public abstract class ConstraintHelper extends View {
    private final ArrayList<Integer> mIds = new ArrayList<>();

    public ConstraintHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (!"constraint_referenced_ids".equals(attrs.getAttributeName(i))) continue;
            // Ids are read only when written on the element itself and are looked up by name in
            // the app's package; a list set in a style is ignored here.
            for (String name : attrs.getAttributeValue(i).split(",")) {
                int id = getResources().getIdentifier(name.trim(), "id", context.getPackageName());
                if (id != 0) mIds.add(id);
            }
        }
    }

    boolean references(int id) { return id != NO_ID && mIds.contains(id); }

    void update(ConstraintLayout parent) { }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { setMeasuredDimension(0, 0); }
}

/*
 * Binds the background layout. The constructor maps three views from the inflated hierarchy and
 * passes the two image views to the base type, and a dirty bitmask records pending work. Its
 * executeBindings reads no theme values, so a rebind just clears the mask.
 */
package theme.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;

public class BackgroundBinding extends AbstractBackgroundBinding {
    /**
     * Maps the two image view ids to slots 1 and 2 of the array that mapBindings returns.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    public BackgroundBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root constraint layout at 0 and the two images listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    // Receives the views mapped once from the layout.
    private BackgroundBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[1]);
        this.mDirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the mask under the lock makes hasPendingBindings report false until the
            // next invalidation.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the theme. Here the value is stored without setting a dirty bit or requesting a
        // rebind.
        if (1 == variableId) {
            this.theme = (ITheme)variable;
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backgroundView, 1);
        sViewsWithIds.put(R.id.backgroundIcon, 2);
    }
}

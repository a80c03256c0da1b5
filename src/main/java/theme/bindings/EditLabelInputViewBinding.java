/*
 * Binds the layout that holds one length-limited input. mapBindings finds the view with the id
 * input, and the private constructor casts it and passes it to the generated superclass.
 */
package theme.bindings;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.aldania.conversationsdk.R;

/**
 * Binding of edit_label_input_view.xml: finds its views by id and holds the theme.
 */
public class EditLabelInputViewBinding extends databinding.EditLabelInputViewBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public EditLabelInputViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: slot 1 holds the input and slot 0 is not read. DialogBottomChatBinding builds
        // this binding directly on the root of its included layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    private EditLabelInputViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.aldania.conversationsdk.view.InputLimitConstraintLayout) bindings[1]);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.input, 1);
    }
}

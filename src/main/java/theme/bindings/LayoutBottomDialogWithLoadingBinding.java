/*
 * Binds the bottom sheet that holds the chat, with its toolbar and loading views. Eleven ids are
 * mapped to slots, gathered from the inflated tree in one pass, and passed in slot order to the
 * generated superclass, from fl_conversation_basic_view at slot 1 to container at slot 11.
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
 * Binding of layout_bottom_dialog_with_loading.xml: finds its views by id and holds the theme.
 */
public class LayoutBottomDialogWithLoadingBinding extends databinding.LayoutBottomDialogWithLoadingBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public LayoutBottomDialogWithLoadingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is one above the last slot (11), so every mapped id has a place in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    private LayoutBottomDialogWithLoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the type of that id's view in the layout, or building the binding
        // throws ClassCastException. For example, bindings[3] is iv_close and bindings[5] is
        // cl_loading.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[1]
                , (android.view.View) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.FrameLayout) bindings[4]
                , (android.view.View) bindings[5]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.view.View) bindings[10]
                , (android.view.View) bindings[11]);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        // Filled at class init, before any instance reads it. An id that is missing from the
        // inflated layout leaves its slot null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_conversation_basic_view, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.iv_close, 3);
        sViewsWithIds.put(R.id.fl_chat_list_container, 4);
        sViewsWithIds.put(R.id.cl_loading, 5);
        sViewsWithIds.put(R.id.iv_loading, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.tv_loading, 8);
        sViewsWithIds.put(R.id.tv_subtitle, 9);
        sViewsWithIds.put(R.id.iv_minimize, 10);
        sViewsWithIds.put(R.id.container, 11);
    }
}

/*
 * Builds the view binding for the bottom chat dialog. The public constructor collects the inflated
 * tree's views listed in sViewsWithIds into an array, and the private one casts each slot to its
 * view type and passes them to the generated superclass in a fixed order. The input area is an
 * included layout with its own EditLabelInputViewBinding, and applyTheme hands the theme only to
 * that binding.
 */
package theme.bindings;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;

/**
 * Binding of dialog_bottom_chat.xml: finds its views by id and holds the theme.
 */
public class DialogBottomChatBinding extends databinding.DialogBottomChatBinding {

    /**
     * Maps each view id to its slot in the bindings array. The static block fills it at class
     * init, before any constructor can read it.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public DialogBottomChatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 11 must be one more than the largest slot in the map (10); slot 0 is not read
        // here. IncludedLayouts is null, so the included input layout is not mapped here and is
        // bound by its own id below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    private DialogBottomChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must follow the slot numbers, from bindings[1] (cl_dialog_content) to
        // bindings[10] (customButton). The 0 means the binding watches no observable fields.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (androidx.core.widget.NestedScrollView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.view.View) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (com.aldania.conversationsdk.view.CustomButton) bindings[10]
                , new theme.bindings.EditLabelInputViewBinding(bindingComponent, root.findViewById(R.id.layout_content)));
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void applyTheme(@Nullable ITheme theme) {
        // Only the included input binding is themed; the other views take no part in this method.
        this.inputLayout.setTheme(theme);
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_dialog_content, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.iv_icon, 3);
        sViewsWithIds.put(R.id.tv_alert_title, 4);
        sViewsWithIds.put(R.id.tv_alert_subTitle, 5);
        sViewsWithIds.put(R.id.nestedScrollView, 6);
        sViewsWithIds.put(R.id.tv_description, 7);
        sViewsWithIds.put(R.id.leave_msg_input, 8);
        sViewsWithIds.put(R.id.tv_error, 9);
        sViewsWithIds.put(R.id.customButton, 10);
    }
}

/*
 * Binds the dialog that offers two chat channels. The public constructor gathers the views listed
 * in sViewsWithIds into an array of 6, and the private one casts slots 1 to 5 to views and text
 * views and passes them to the generated superclass in slot order.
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
 * Binding of dialog_bottom_chat_channels.xml: finds its views by id and holds the theme.
 */
public class DialogBottomChatChannelsBinding extends databinding.DialogBottomChatChannelsBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public DialogBottomChatChannelsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 6 must stay one above the highest slot (5), so an id added to the map needs
        // this count raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    private DialogBottomChatChannelsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.view.View) bindings[3]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[5]);
        this.setRootTag(root);
        // Called after setRootTag so the first binding pass covers every field of the new binding.
        this.invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_item1, 1);
        sViewsWithIds.put(R.id.tv_item_description_1, 2);
        sViewsWithIds.put(R.id.dialogContainer, 3);
        sViewsWithIds.put(R.id.cl_item2, 4);
        sViewsWithIds.put(R.id.tv_item_description_2, 5);
    }
}

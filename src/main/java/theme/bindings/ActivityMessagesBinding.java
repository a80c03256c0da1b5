/*
 * Concrete binding for the messages activity layout. It walks the root's view tree once, takes the
 * list and input views from fixed slots of the resulting array, and hands them to MessagesBinding.
 */
package theme.bindings;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bindings.MessagesBinding;
import com.aldania.conversationsdk.R;

/**
 * Binding of activity_messages.xml: finds its views by id and holds the theme.
 */
public class ActivityMessagesBinding extends MessagesBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public ActivityMessagesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree into an array of 3 slots. sViewsWithIds sends
        // R.id.messagesList to slot 1 and R.id.input to slot 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    private ActivityMessagesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable locals are tracked. The casts assume those ids belong to
        // MessagesList and MessageInput, otherwise a ClassCastException is thrown here.
        super(bindingComponent, root, 0
                , (com.aldania.conversationsdk.chatuikit.messages.MessagesList) bindings[1]
                , (com.aldania.conversationsdk.chatuikit.messages.MessageInput) bindings[2]);
        // setRootTag ties the root to this binding so DataBindingUtil can find it later, and
        // invalidateAll then schedules the first binding pass.
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.messagesList, 1);
        sViewsWithIds.put(R.id.input, 2);
    }
}

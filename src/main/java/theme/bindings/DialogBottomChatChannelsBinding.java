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
 * Binding of dialog_bottom_chat_channels.xml: finds its views by id and holds the theme.
 */
public class DialogBottomChatChannelsBinding extends databinding.DialogBottomChatChannelsBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags;

    public DialogBottomChatChannelsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    private DialogBottomChatChannelsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.view.View) bindings[2]
                , (android.view.View) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[5]
                , (android.view.View) bindings[6]
                , (android.widget.TextView) bindings[7]);
        this.mDirtyFlags = -1L;
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void setTheme(@Nullable ITheme theme) {
        this.theme = theme;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 == variableId) {
            this.setTheme((ITheme) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.cl_item1, 2);
        sViewsWithIds.put(R.id.iv_item_right_arrow_1, 3);
        sViewsWithIds.put(R.id.tv_item_description_1, 4);
        sViewsWithIds.put(R.id.cl_item2, 5);
        sViewsWithIds.put(R.id.iv_item_right_arrow_2, 6);
        sViewsWithIds.put(R.id.tv_item_description_2, 7);
    }
}

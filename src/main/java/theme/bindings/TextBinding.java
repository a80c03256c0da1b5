/*
 * Pads a single text label from the theme's textPadding. Setting the theme variable or calling
 * invalidateAll marks a dirty mask and requests a rebind. executeBindings then clears the mask and
 * passes the padding to ThemeBindings, or null when the theme or its dimens is missing.
 */
package theme.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import chat.binding.ThemeBindings;
import com.aldania.conversationsdk.theme.iface.ITheme;
import themevalues.Dimens;

public class TextBinding extends AbstractTextBinding {
    public long mDirtyFlags;

    public TextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, the label at index 0, taken straight from the array that mapBindings returns.
        super(bindingComponent, root, 0, (TextView) ViewDataBinding.mapBindings(bindingComponent, root, 1, (ViewDataBinding.IncludedLayouts) null, null)[0]);
        this.mDirtyFlags = -1L;
        this.label.setTag((Object) null);
        this.setRootTag(root);
        // Leaves mask 2 with a rebind pending, so the label is padded once before a theme is set.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing under the lock keeps a theme set during this method from being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ITheme theme = this.theme;
        Double textPadding = null;
        long dirtyBits = dirtyFlags & 3L;
        if (dirtyBits != 0L) {
            if (theme != null) {
                Dimens dims = theme.getDimens();
                if (dims != null) {
                    textPadding = dims.textPadding;
                }
            }
        }

        if (dirtyBits != 0L) {
            ThemeBindings.setPaddingFromTheme(this.label, textPadding);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // With no setTheme in this class, the update is done inline: store the theme, set bit 1,
        // notify property 1 and request a rebind.
        if (1 == variableId) {
            this.theme = (ITheme)variable;
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            this.notifyPropertyChanged(1);
            super.requestRebind();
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
}

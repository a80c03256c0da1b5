/*
 * Shared base for the chat's data-binding classes; it does ViewDataBinding's bookkeeping for one
 * variable, the theme. setTheme, or setVariable with id 1, stores the theme, marks the binding
 * dirty and asks for a rebind. When the framework runs executeBindings, the flags are cleared and
 * applyTheme gets the stored theme. Subclasses override applyTheme.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

/**
 * Base of the chat's bindings whose only variable is the theme (BR id 1): setting it marks the
 * binding dirty and rebinds; applyTheme hands it on (to included layouts).
 */
public abstract class ThemedBinding extends ViewDataBinding {

    @Bindable
    public ITheme theme;

    /**
     * Dirty bits: 1 after setTheme and 2 after invalidateAll. The start value of -1 keeps
     * hasPendingBindings true until the first binding pass.
     */
    public long mDirtyFlags = -1L;

    public ThemedBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public void setTheme(@Nullable ITheme theme) {
        this.theme = theme;
        // The flags are only read or written under this instance's lock, as in executeBindings and
        // hasPendingBindings.
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Id 1 is the theme property, so observers of that property are told before the rebind is
        // queued.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    /** Hands the theme on; nothing by default. */
    protected void applyTheme(@Nullable ITheme theme) {
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared before applyTheme runs, so a setTheme made during it marks the
            // binding dirty again.
            this.mDirtyFlags = 0L;
        }
        applyTheme(this.theme);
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
            // This replaces the flags rather than adding a bit; any non-zero value keeps
            // hasPendingBindings true until the next pass.
            this.mDirtyFlags = 2L;
        }
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }
}

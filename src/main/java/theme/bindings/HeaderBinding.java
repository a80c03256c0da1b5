/*
 * Styles a header row from a theme. setTheme or invalidateAll mark a dirty mask and request a
 * rebind, and executeBindings later clears the mask and copies four dimensions, one font and two
 * colours from the theme onto the root layout and its text view. A null theme or missing part
 * leaves those values null before they reach the ThemeBindings helpers.
 */
package theme.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import chat.binding.ThemeBindings;
import com.aldania.conversationsdk.theme.iface.ITheme;
import themevalues.Colors;
import themevalues.Dimens;
import themevalues.FontStyle;
import themevalues.Fonts;

public class HeaderBinding extends AbstractHeaderBinding {

    /**
     * Bit 1 marks a new theme and bit 2 a full invalidation. The value is -1 until the constructor
     * calls invalidateAll.
     */
    public long mDirtyFlags;

    public HeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots and no id table: the root layout at 0 and the text view at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, (ViewDataBinding.IncludedLayouts) null, null));
    }

    // Receives the views mapped once from the layout.
    private HeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag((Object) null);
        this.textView.setTag((Object) null);
        this.setRootTag(root);
        // Leaves the mask at 2 with a rebind scheduled, so the views are styled once even if
        // setTheme is never called.
        this.invalidateAll();
    }

    /**
     * Stores the theme, sets bit 1 under the lock, notifies observers of property 1 and schedules
     * a rebind.
     */
    @Override
    public void setTheme(@Nullable ITheme theme) {
        this.theme = theme;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Snapshotting and clearing under the lock means a theme set during styling triggers a
        // later pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ITheme theme = this.theme;
        Object headerBackgroundColor = null;
        FontStyle headerFont = null;
        Object headerTextColor = null;
        Double headerVerticalMargin = null;
        Double headerHorizontalPadding = null;
        Double headerHorizontalMargin = null;
        Double headerBottomPadding = null;
        // A mask of 1, 2 or 3 restyles; 0 means nothing changed since the last pass.
        long dirtyBits = dirtyFlags & 3L;
        if (dirtyBits != 0L) {
            if (theme != null) {
                Dimens dims = theme.getDimens();
                Fonts fonts = theme.getFonts();
                Colors colors = theme.getColors();
                // The local named headerVerticalMargin holds horizontalSpacing, and
                // headerHorizontalPadding holds verticalSpacing; the names are used as they stand.
                if (dims != null) {
                    headerHorizontalMargin = dims.textPadding;
                    headerVerticalMargin = dims.horizontalSpacing;
                    headerHorizontalPadding = dims.verticalSpacing;
                    headerBottomPadding = dims.bottomPadding;
                }

                if (fonts != null) {
                    headerFont = fonts.primaryFont;
                }

                if (colors != null) {
                    headerTextColor = colors.bodyTextColor;
                    headerBackgroundColor = colors.backgroundColor;
                }
            }
        }

        if (dirtyBits != 0L) {
            // verticalSpacing goes into the first margin slot and horizontalSpacing into the third
            // and fourth. With 16 and 8, the root receives 16 in the first slot and 8 in the third
            // and fourth.
            ThemeBindings.setMarginsFromTheme(this.rootLayout, headerHorizontalPadding, (Double) null, headerVerticalMargin, headerVerticalMargin, (Double) null, (Double) null);
            ThemeBindings.setBackgroundTintFromTheme(this.textView, headerBackgroundColor);
            ThemeBindings.setFontFromTheme(this.textView, headerFont);
            ThemeBindings.setTextColorFromTheme(this.textView, headerTextColor);
            // verticalSpacing fills the first two padding arguments, textPadding the third and
            // bottomPadding the fourth.
            ThemeBindings.setPaddingSidesFromTheme(this.textView, headerHorizontalPadding, headerHorizontalPadding, headerHorizontalMargin, headerBottomPadding);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 routes to setTheme; other ids are rejected with false.
        if (1 == variableId) {
            this.setTheme((ITheme)variable);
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

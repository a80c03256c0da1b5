/*
 * Styles an overlay with an image, two texts, a spacer and two buttons from a theme. setTheme or
 * invalidateAll set a dirty bit and request a rebind. executeBindings then clears the mask, reads
 * two fonts, four dimensions and two colours, and applies them through ThemeBindings to seven
 * views. The constructor maps eight slots with no id table, passes seven views to the base type
 * and keeps the inner constraint layout.
 */
package theme.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import chat.binding.ThemeBindings;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.CustomButton;
import com.aldania.conversationsdk.view.CustomOverlayImageView;
import themevalues.Colors;
import themevalues.Dimens;
import themevalues.FontStyle;
import themevalues.Fonts;

public class OverlayButtonsBinding extends AbstractOverlayButtonsBinding {
    /**
     * Bit 1 is a new theme and bit 2 a full invalidation.
     */
    public long mDirtyFlags;
    /**
     * The constraint layout at slot 1, kept here and styled with both padding and margins.
     */
    @NonNull
    public final ConstraintLayout mboundView1;

    public OverlayButtonsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, 0 to 7, with null for the id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, (ViewDataBinding.IncludedLayouts) null, null));
    }

    // Receives the views mapped once from the layout.
    private OverlayButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order is not sequential (0, 2, 6, 4, 3, 5, 7) and must line up with the base
        // constructor's parameters. The two buttons share a type, so swapping slots 5 and 7 would
        // go unnoticed.
        super(
            bindingComponent,
            root,
            0,
            (FrameLayout) bindings[0],
            (CustomOverlayImageView) bindings[2],
            (Space) bindings[6],
            (TextView) bindings[4],
            (TextView) bindings[3],
            (CustomButton) bindings[5],
            (CustomButton) bindings[7]
        );
        this.mDirtyFlags = -1L;
        this.frameLayout.setTag((Object) null);
        this.overlayImage.setTag((Object) null);
        this.spacer.setTag((Object) null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.textOne.setTag((Object) null);
        this.textTwo.setTag((Object) null);
        this.btnLeft.setTag((Object) null);
        this.btnRight.setTag((Object) null);
        this.setRootTag(root);
        // Mask 2 plus a scheduled rebind styles the overlay once before any theme arrives.
        this.invalidateAll();
    }

    /**
     * Stores the theme, sets bit 1 under the lock, notifies property 1 and schedules a rebind.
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
        // Snapshot and clear in one locked step, so a theme set meanwhile triggers another pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ITheme theme = this.theme;
        FontStyle mediumFont = null;
        FontStyle regularFont = null;
        Double imageInsideMargin = null;
        Double containerMargin = null;
        Double textEndMargin = null;
        Double buttonMarginSide = null;
        Object textColorPrimary = null;
        Object textColorSecondary = null;
        // Masks 1, 2 and 3 all restyle; a null theme or missing part leaves the matching locals
        // null.
        long dirtyBits = dirtyFlags & 3L;
        if (dirtyBits != 0L) {
            if (theme != null) {
                Fonts theFonts = theme.getFonts();
                Dimens dims = theme.getDimens();
                Colors colors = theme.getColors();
                // primaryFont becomes mediumFont and secondaryFont becomes regularFont; only
                // textTwo uses the regular one.
                if (theFonts != null) {
                    regularFont = theFonts.secondaryFont;
                    mediumFont = theFonts.primaryFont;
                }

                // horizontalSpacing, stored as imageInsideMargin, is the most reused value. It
                // sets the image's side margins, the inner layout's padding and margins, and the
                // buttons' second margin slot.
                if (dims != null) {
                    imageInsideMargin = dims.horizontalSpacing;
                    buttonMarginSide = dims.buttonTopSpacing;
                    containerMargin = dims.verticalSpacing;
                    textEndMargin = dims.buttonEndSpacing;
                }

                if (colors != null) {
                    textColorSecondary = colors.bodyTextColor;
                    textColorPrimary = colors.titleTextColor;
                }
            }
        }

        if (dirtyBits != 0L) {
            ThemeBindings.setMarginsFromTheme(this.overlayImage, (Double) null, (Double) null, imageInsideMargin, imageInsideMargin, (Double) null, (Double) null);
            // Padding takes horizontalSpacing in the first, third and fourth arguments and null in
            // the second; with 8 that gives 8, null, 8, 8.
            ThemeBindings.setPaddingSidesFromTheme(this.mboundView1, imageInsideMargin, (Double) null, imageInsideMargin, imageInsideMargin);
            ThemeBindings.setMarginsFromTheme(this.mboundView1, (Double) null, (Double) null, imageInsideMargin, imageInsideMargin, (Double) null, (Double) null);
            // The spacer receives verticalSpacing only in its fifth margin slot.
            ThemeBindings.setMarginsFromTheme(this.spacer, (Double) null, (Double) null, (Double) null, (Double) null, containerMargin, (Double) null);
            ThemeBindings.setFontFromTheme(this.textOne, mediumFont);
            ThemeBindings.setTextColorFromTheme(this.textOne, textColorPrimary);
            ThemeBindings.setMarginsFromTheme(this.textOne, containerMargin, (Double) null, (Double) null, (Double) null, (Double) null, (Double) null);
            ThemeBindings.setFontFromTheme(this.textTwo, regularFont);
            ThemeBindings.setTextColorFromTheme(this.textTwo, textColorSecondary);
            ThemeBindings.setMarginsFromTheme(this.textTwo, containerMargin, (Double) null, (Double) null, (Double) null, (Double) null, (Double) null);
            ThemeBindings.setFontFromTheme(this.btnLeft, mediumFont);
            // Both buttons get identical styling: primaryFont, then buttonTopSpacing first,
            // horizontalSpacing second and buttonEndSpacing in the sixth margin slot.
            ThemeBindings.setMarginsFromTheme(this.btnLeft, buttonMarginSide, imageInsideMargin, (Double) null, (Double) null, (Double) null, textEndMargin);
            ThemeBindings.setFontFromTheme(this.btnRight, mediumFont);
            ThemeBindings.setMarginsFromTheme(this.btnRight, buttonMarginSide, imageInsideMargin, (Double) null, (Double) null, (Double) null, textEndMargin);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 goes through setTheme; other ids return false.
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
            // Replaces any pending bit with 2 before scheduling a rebind.
            this.mDirtyFlags = 2L;
        }

        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Styles the image-loading failure layout from a theme. setTheme or invalidateAll set a dirty bit
 * and request a rebind. executeBindings then clears the mask, reads one font, five dimensions and
 * four colours from the theme, and applies them through ThemeBindings to six views. The
 * constructor maps ten views, passes nine to the base type and keeps the root layout itself.
 */
package theme.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import chat.binding.ThemeBindings;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.chatuikit.utils.RoundedImageView;
import com.aldania.conversationsdk.theme.iface.ITheme;
import themevalues.Colors;
import themevalues.Dimens;
import themevalues.FontStyle;
import themevalues.Fonts;

public class ImageLoadingFailureBinding extends AbstractImageLoadingFailureBinding {
    /**
     * Gives four views fixed slots 6 to 9 in the array that mapBindings returns.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 is a new theme and bit 2 a full invalidation; the constructor's -1 is replaced by 2 in
     * invalidateAll.
     */
    public long mDirtyFlags;
    /**
     * The root constraint layout from slot 0, held here because the base type receives only the
     * inner views.
     */
    @NonNull
    public final ConstraintLayout mboundView0;

    public ImageLoadingFailureBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    // Receives the views mapped once from the layout.
    private ImageLoadingFailureBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the base constructor's parameters. Swapping two views of the same
        // type binds the wrong one without error, and swapping different types throws
        // ClassCastException here.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (TextView) bindings[4], (Guideline) bindings[7], (RoundedImageView) bindings[6], (ImageView) bindings[2], (ImageView) bindings[8], (TextView) bindings[3], (TextView) bindings[5], (Group) bindings[9]);
        this.mDirtyFlags = -1L;
        this.imageContainer.setTag((Object) null);
        this.failureTitle.setTag((Object) null);
        this.guideline.setTag((Object) null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.image.setTag((Object) null);
        this.failureIcon.setTag((Object) null);
        this.setRootTag(root);
        // Starts with mask 2 and a scheduled rebind, so the layout is styled once before any theme
        // arrives.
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
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ITheme theme = this.theme;
        Object containerColor = null;
        Double containerMargin = null;
        Object overlayBackgroundColor = null;
        Double lineSpacerVertical = null;
        FontStyle mediumFont = null;
        Double iconMargin = null;
        Object iconTint = null;
        Double shadowVerticalDiameter = null;
        Object primaryTextColor = null;
        Double shadowHorizontalOffset = null;
        long dirtyBits = dirtyFlags & 3L;
        if (dirtyBits != 0L) {
            // A null theme, or null fonts, dimens or colours, leaves the matching locals null, and
            // they are passed on unchanged.
            if (theme != null) {
                Fonts theFonts = theme.getFonts();
                Dimens theDimensions = theme.getDimens();
                Colors theColors = theme.getColors();
                if (theFonts != null) {
                    mediumFont = theFonts.messageFont;
                }

                // The locals keep their own names: lineSpacerVertical holds innerPadding,
                // iconMargin holds verticalSpacing, shadowVerticalDiameter holds topSpacing and
                // shadowHorizontalOffset holds sideSpacing.
                if (theDimensions != null) {
                    lineSpacerVertical = theDimensions.innerPadding;
                    containerMargin = theDimensions.horizontalSpacing;
                    iconMargin = theDimensions.verticalSpacing;
                    shadowVerticalDiameter = theDimensions.topSpacing;
                    shadowHorizontalOffset = theDimensions.sideSpacing;
                }

                if (theColors != null) {
                    overlayBackgroundColor = theColors.secondaryTextColor;
                    primaryTextColor = theColors.primaryTextColor;
                    iconTint = theColors.hintTextColor;
                    containerColor = theColors.backgroundColor;
                }
            }
        }

        // messageFont reaches the title, the image and the failure icon. horizontalSpacing, as
        // containerMargin, fills the title's third margin slot and the root's third and fourth.
        if (dirtyBits != 0L) {
            ThemeBindings.setBackgroundTintFromTheme(this.imageContainer, containerColor);
            ThemeBindings.setTextColorFromTheme(this.failureTitle, primaryTextColor);
            ThemeBindings.setFontFromTheme(this.failureTitle, mediumFont);
            ThemeBindings.setMarginsFromTheme(this.failureTitle, shadowVerticalDiameter, (Double) null, containerMargin, (Double) null, (Double) null, (Double) null);
            // The guideline receives innerPadding in its second margin slot and nothing else.
            ThemeBindings.setMarginsFromTheme(this.guideline, (Double) null, lineSpacerVertical, (Double) null, (Double) null, (Double) null, (Double) null);
            // With verticalSpacing 12 and horizontalSpacing 16, the root receives 12 in the first
            // slot and 16 in the third and fourth.
            ThemeBindings.setMarginsFromTheme(this.mboundView0, iconMargin, (Double) null, containerMargin, containerMargin, (Double) null, (Double) null);
            ThemeBindings.setFontFromTheme(this.image, mediumFont);
            ThemeBindings.setTextColorFromTheme(this.image, overlayBackgroundColor);
            // innerPadding also feeds the image's first margin slot, so changing it affects both
            // the guideline and the image.
            ThemeBindings.setMarginsFromTheme(this.image, lineSpacerVertical, (Double) null, shadowHorizontalOffset, shadowHorizontalOffset, (Double) null, (Double) null);
            ThemeBindings.setFontFromTheme(this.failureIcon, mediumFont);
            ThemeBindings.setTextColorFromTheme(this.failureIcon, iconTint);
            ThemeBindings.setMarginsFromTheme(this.failureIcon, (Double) null, (Double) null, iconMargin, (Double) null, (Double) null, (Double) null);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 goes through setTheme so it is marked dirty; other ids return false.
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

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 6);
        sViewsWithIds.put(R.id.gl_horizontal_50, 7);
        sViewsWithIds.put(R.id.iv_loading_failure, 8);
        sViewsWithIds.put(R.id.ui_group_failure, 9);
    }
}

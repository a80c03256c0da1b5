/*
 * Applies a theme to the floating minimized view. The primary text takes the title font and
 * primary color, and the secondary text takes the body font and caption color. The constructor
 * maps four views, one of them by resource id, and calls invalidateAll. setTheme marks the theme
 * dirty and requests a rebind, and executeBindings takes and clears the flags before it reads the
 * theme and styles both texts. The background image is passed to the base but receives no theme
 * values here.
 */
package theme.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;

import chat.binding.ThemeBindings;
import themevalues.Colors;
import themevalues.FontStyle;
import themevalues.Fonts;

public class FloatingBgThemeBinding extends BaseFloatingBgThemeBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 3 of the mapped array is filled by looking up the floating background image by its id.
    sViewsWithIds.put(R.id.iv_floating_bg, 3);
  }

  /**
   * Bit 0 records a theme change and bit 1 a full invalidation; invalidateAll in the constructor
   * replaces the starting value of -1.
   */
  public long dirtyFlags = -1;

  public FloatingBgThemeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // the views are mapped once and handed to the private constructor
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private FloatingBgThemeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The root constraint layout in slot 0 is used only to clear its tag, while slots 3, 1 and 2
    // go to the base in its parameter order.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
    );
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.primaryText.setTag(null);
    this.secondaryText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  public void executeBindings() {
    // Taking and zeroing the flags under the lock leaves any bit set meanwhile for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ITheme theme = this.theme;
    Fonts themeFonts = null;
    Colors themeColors = null;
    FontStyle titleFont = null;
    FontStyle bodyFont = null;
    Object primaryColor = null;
    Object captionColor = null;
    // A null theme, or a null font or color group, leaves the matching values null, and they are
    // still handed to the helpers.
    if ((dirtyFlags & 0x3L) != 0) {
      if (theme != null) {
        // read theme.getFonts()
        themeFonts = theme.getFonts();
        // read theme.getColors()
        themeColors = theme.getColors();
      }

      if (themeFonts != null) {
        bodyFont = themeFonts.body;
        titleFont = themeFonts.title;
      }

      if (themeColors != null) {
        primaryColor = themeColors.primary;
        captionColor = themeColors.caption;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ThemeBindings.setFontFromTheme(this.primaryText, titleFont);
      ThemeBindings.setTextColorFromTheme(this.primaryText, primaryColor);
      ThemeBindings.setFontFromTheme(this.secondaryText, bodyFont);
      ThemeBindings.setTextColorFromTheme(this.secondaryText, captionColor);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites a pending theme bit, which the next executeBindings handles the same way as
        // bit 1.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 1, the theme, is accepted; every other id returns false.
    if (1 == variableId) {
      setTheme((ITheme) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTheme(@Nullable ITheme theme) {
    this.theme = theme;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): invalidateAll
    flag mapping end
    */
}

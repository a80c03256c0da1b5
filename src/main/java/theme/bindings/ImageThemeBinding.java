/*
 * Applies theme dimensions to the single image view of the typing message item. The constructor
 * passes that one mapped view straight into the base constructor and calls invalidateAll. setTheme
 * marks the theme dirty and requests a rebind. executeBindings then takes and clears the flags,
 * reads four dimension values, and sets the image's padding and margins from them.
 */
package theme.bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

import chat.binding.ThemeBindings;
import themevalues.Dimens;

public class ImageThemeBinding extends BaseImageThemeBinding  {

  public long dirtyFlags = -1;

  public ImageThemeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The one-slot mapped array holds only the image view at index 0, so it is read inline without
    // a private constructor.
    super(bindingComponent, root, 0
        , (AppCompatImageView) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]
    );
    this.imageView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ITheme theme = this.theme;
    Dimens themeDimens = null;
    Double contentPadding = null;
    Double innerPadding = null;
    Double bottomPadding = null;
    Double outerSpacing = null;
    // Only dimensions are read; this binding uses no fonts or colors.
    if ((dirtyFlags & 0x3L) != 0) {
      if (theme != null) {
        // read theme.getDimens()
        themeDimens = theme.getDimens();
      }

      if (themeDimens != null) {
        innerPadding = themeDimens.innerPadding;
        bottomPadding = themeDimens.bottomPadding;
        outerSpacing = themeDimens.outerSpacing;
        contentPadding = themeDimens.contentPadding;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Content padding fills the first two padding slots, bottom padding the third and inner
      // padding the fourth, in the helper's parameter order.
      ThemeBindings.setPaddingSidesFromTheme(this.imageView, contentPadding, contentPadding, bottomPadding, innerPadding);
      // The margins use content padding in the first slot and outer spacing in the third, with the
      // rest left null.
      ThemeBindings.setMarginsFromTheme(this.imageView, contentPadding, null, outerSpacing, null, null, null);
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
        // Replaces any pending theme bit with bit 1, which triggers the same full pass.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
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

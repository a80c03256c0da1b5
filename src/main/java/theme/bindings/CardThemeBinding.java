/*
 * Applies a theme to a card that holds a title text and a subtitle text. The constructor maps the
 * three views from the root and calls invalidateAll, while setTheme sets a dirty bit and requests
 * a rebind. executeBindings then takes and clears the bits under the lock and reads padding, the
 * emphasis font and the card text color from the theme. It pushes those values to the card and
 * both texts through the shared theme binding helpers.
 */
package theme.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

import chat.binding.ThemeBindings;
import themevalues.Colors;
import themevalues.Dimens;
import themevalues.FontStyle;
import themevalues.Fonts;

public class CardThemeBinding extends BaseTextThemeBinding  {

  /**
   * Bit 0 marks a theme change and bit 1 a full invalidation; invalidateAll replaces the starting
   * value of -1 at the end of construction.
   */
  public long dirtyFlags = -1;

  @NonNull
  public final CardView cardView;

  public CardThemeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // the views are mapped once and handed to the private constructor
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
  }

  private CardThemeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Index 0 of the mapped array is the card root, and indexes 1 and 2 are the title and
    // subtitle, which the base stores.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
    );
    this.cardView = (CardView) bindings[0];
    this.cardView.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  public void executeBindings() {
    // Copying and clearing the flags inside the lock means a bit set by setTheme from another
    // thread during this pass is left for a later pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ITheme theme = this.theme;
    Dimens themeDimens = null;
    Fonts themeFonts = null;
    Colors themeColors = null;
    Double innerPadding = null;
    FontStyle emphasisFont = null;
    Object cardTextColor = null;
    // Either bit triggers the same work. A null theme, or a theme that returns null groups, leaves
    // these values null, and they are still passed on below.
    if ((dirtyFlags & 0x3L) != 0) {
      if (theme != null) {
        // read theme.getDimens()
        themeDimens = theme.getDimens();
        // read theme.getFonts()
        themeFonts = theme.getFonts();
        // read theme.getColors()
        themeColors = theme.getColors();
      }

      if (themeDimens != null) {
        innerPadding = themeDimens.innerPadding;
      }

      if (themeFonts != null) {
        emphasisFont = themeFonts.emphasis;
      }

      if (themeColors != null) {
        cardTextColor = themeColors.cardText;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // The card receives the inner padding in its first three padding slots and null in the
        // fourth, while the texts below use it only in the last two slots.
        ThemeBindings.setPaddingSidesFromTheme(this.cardView, innerPadding, innerPadding, innerPadding, null);
        ThemeBindings.setFontFromTheme(this.titleView, emphasisFont);
        ThemeBindings.setTextColorFromTheme(this.titleView, cardTextColor);
        ThemeBindings.setPaddingSidesFromTheme(this.titleView, null, null, innerPadding, innerPadding);
        ThemeBindings.setFontFromTheme(this.subtitleView, emphasisFont);
        ThemeBindings.setTextColorFromTheme(this.subtitleView, cardTextColor);
        ThemeBindings.setPaddingSidesFromTheme(this.subtitleView, null, null, innerPadding, innerPadding);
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
        // Overwrites any pending theme bit with bit 1; executeBindings handles both bits the same
        // way, so the next pass still rereads the whole theme.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Variable id 1 is the theme, the same id setTheme passes to notifyPropertyChanged; any other
    // id is refused with false.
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

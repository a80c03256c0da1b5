/*
 * Applies a theme to the message input bar, which is a container with a left icon, a text field, a
 * right icon and a hint text. The constructor maps the five views and calls invalidateAll;
 * setTheme marks the theme dirty and requests a rebind. executeBindings takes and clears the
 * flags, reads fonts, dimensions and colors from the theme, and styles the icons, field, hint and
 * container through the shared theme binding helpers. This includes a cursor drawable passed
 * together with the theme's cursor color.
 */
package theme.bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.CustomOverlayImageView;

import chat.binding.ThemeBindings;
import themevalues.Colors;
import themevalues.Dimens;
import themevalues.FontStyle;
import themevalues.Fonts;

public class InputViewThemeBinding extends BaseInputThemeBinding  {

  /**
   * Bit 0 is a theme change and bit 1 a full invalidation; invalidateAll in the constructor
   * replaces the starting value of -1.
   */
  public long dirtyFlags = -1;

  public InputViewThemeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // the views are mapped once and handed to the private constructor
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, null));
  }

  private InputViewThemeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base expects the left icon, field, right icon, container and hint in that order, so
    // slots 2, 1, 3, 0 and 4 are passed; slot 0 is the root container.
    super(bindingComponent, root, 0
        , (CustomOverlayImageView) bindings[2]
        , (EditText) bindings[1]
        , (CustomOverlayImageView) bindings[3]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[4]
    );
    this.leftIcon.setTag(null);
    this.inputField.setTag(null);
    this.rightIcon.setTag(null);
    this.container.setTag(null);
    this.hintText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  public void executeBindings() {
    // Reading and clearing the flags together under the lock leaves any bit set during this pass
    // for the next one.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ITheme theme = this.theme;
    Fonts themeFonts = null;
    Dimens themeDimens = null;
    Colors themeColors = null;
    FontStyle bodyFont = null;
    FontStyle inputFont = null;
    Double itemSpacing = null;
    Double outerSpacing = null;
    Double contentPadding = null;
    Double inputMargin = null;
    Double containerPadding = null;
    Object inputTextColor = null;
    Object cursorColor = null;
    Object primaryColor = null;
    Object onPrimaryColor = null;
    Object labelColor = null;
    Object hintColor = null;
    // With a null theme, every value below stays null and the helpers are still called with nulls.
    if ((dirtyFlags & 0x3L) != 0) {
      if (theme != null) {
        // read theme.getFonts()
        themeFonts = theme.getFonts();
        // read theme.getDimens()
        themeDimens = theme.getDimens();
        // read theme.getColors()
        themeColors = theme.getColors();
      }

      if (themeFonts != null) {
        bodyFont = themeFonts.body;
        inputFont = themeFonts.input;
      }

      if (themeDimens != null) {
        itemSpacing = themeDimens.itemSpacing;
        outerSpacing = themeDimens.outerSpacing;
        contentPadding = themeDimens.contentPadding;
        inputMargin = themeDimens.inputMargin;
        containerPadding = themeDimens.containerPadding;
      }

      if (themeColors != null) {
        inputTextColor = themeColors.inputText;
        cursorColor = themeColors.cursor;
        primaryColor = themeColors.primary;
        onPrimaryColor = themeColors.onPrimary;
        labelColor = themeColors.label;
        hintColor = themeColors.hint;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        ThemeBindings.setMarginsFromTheme(this.leftIcon, itemSpacing, null, null, contentPadding, null, null);
        // The left icon gets only the primary color, in the second color slot, while the right
        // icon below uses all four slots.
        ThemeBindings.setIconColorsFromTheme(this.leftIcon, null, primaryColor, null, null);
        ThemeBindings.setFontFromTheme(this.inputField, inputFont);
        ThemeBindings.setTextHintColorFromTheme(this.inputField, hintColor);
        ThemeBindings.setTextColorFromTheme(this.inputField, inputTextColor);
        EditText input = this.inputField;
        // The cursor drawable is loaded from resources on every pass using the field's own context
        // and is handed to the helper with the theme's cursor color.
        ThemeBindings.setCursorDrawableFromTheme(input,
            AppCompatResources.getDrawable(input.getContext(),
            R.drawable.conversation_shape_input_view_custom_cursor), cursorColor);
        ThemeBindings.setMarginsFromTheme(this.inputField, null, null, null, inputMargin, null, null);
        ThemeBindings.setPaddingSidesFromTheme(this.inputField, null, null, outerSpacing, null);
        // The right icon uses the primary color in the first slot and the on-primary color in both
        // the second and fourth slots.
        ThemeBindings.setIconColorsFromTheme(this.rightIcon, primaryColor, onPrimaryColor, null, onPrimaryColor);
        ThemeBindings.setMarginsFromTheme(this.rightIcon, itemSpacing, null, null, contentPadding, null, null);
        // The container takes item spacing in its first margin slot and outer spacing in the next
        // three, then container padding in its first two padding slots.
        ThemeBindings.setMarginsFromTheme(this.container, itemSpacing, outerSpacing, outerSpacing, outerSpacing, null, null);
        ThemeBindings.setPaddingSidesFromTheme(this.container, containerPadding, containerPadding, null, null);
        ThemeBindings.setFontFromTheme(this.hintText, bodyFont);
        ThemeBindings.setTextColorFromTheme(this.hintText, labelColor);
        // Like the icons, the hint text puts content padding in the fourth slot, but it places
        // item spacing second instead of first.
        ThemeBindings.setMarginsFromTheme(this.hintText, null, itemSpacing, null, contentPadding, null, null);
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
        // Assigning bit 1 drops a pending theme bit; both bits lead to the same full pass.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is the theme, the same id passed to notifyPropertyChanged in setTheme; any other id
    // returns false.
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

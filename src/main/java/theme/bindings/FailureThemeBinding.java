/*
 * Applies a theme to a failure screen made of a message text, an action button, an info text, a
 * detail text and a divider inside a constraint layout. The constructor maps the views, including
 * one found by resource id, and calls invalidateAll; setTheme marks the theme dirty and requests a
 * rebind. executeBindings then takes and clears the dirty bits and reads fonts, dimensions and
 * colors from the theme. It derives the button's bottom padding and applies everything through the
 * shared theme binding helpers.
 */
package theme.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;

import chat.binding.ThemeBindings;
import themevalues.Colors;
import themevalues.Dimens;
import themevalues.FontStyle;
import themevalues.Fonts;

public class FailureThemeBinding extends BaseThemeBinding  {

  /**
   * Maps the failure group's view id to slot 6 of the binding array, so mapBindings fills that
   * slot by id rather than by binding tag.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ui_group_failure, 6);
  }

  /**
   * Bit 0 is a theme change and bit 1 a full invalidation; invalidateAll in the constructor
   * overwrites the starting value of -1.
   */
  public long dirtyFlags = -1;

  @NonNull
  public final ConstraintLayout rootLayout;

  public FailureThemeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // the views are mapped once and handed to the private constructor
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private FailureThemeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base receives slots 2, 1, 5, 3, 6 and 4 in that order to match its parameter list, while
    // slot 0, the root layout, is kept in this class.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        , (Group) bindings[6]
        , (View) bindings[4]
    );
    // Tags are cleared on every mapped view except the group from slot 6, which was found by id
    // and not by tag.
    this.messageText.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.actionButton.setTag(null);
    this.infoText.setTag(null);
    this.detailText.setTag(null);
    this.divider.setTag(null);
    setRootTag(root);
    // Runs last, so the first rebind is requested only after every view field has been assigned.
    invalidateAll();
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

  @Override
  public void executeBindings() {
    // The flags are read and cleared in one locked step, so a bit set concurrently is left for the
    // next pass.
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
    FontStyle emphasisFont = null;
    Double topMargin = null;
    Double itemSpacing = null;
    Double outerSpacing = null;
    Double contentPadding = null;
    Double innerPadding = null;
    Double bottomPadding = null;
    Object dividerColor = null;
    Object headingColor = null;
    Object primaryColor = null;
    Object bodyColor = null;
    Object onPrimaryColor = null;
    double actionBottomPadding = 0.0;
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
        emphasisFont = themeFonts.emphasis;
      }

      // Each of these stays null if the theme or its dimensions are null, and the helpers below
      // are then called with null.
      if (themeDimens != null) {
        itemSpacing = themeDimens.itemSpacing;
        outerSpacing = themeDimens.outerSpacing;
        contentPadding = themeDimens.contentPadding;
        innerPadding = themeDimens.innerPadding;
        bottomPadding = themeDimens.bottomPadding;
        topMargin = themeDimens.topMargin;
      }

      if (themeColors != null) {
        dividerColor = themeColors.divider;
        headingColor = themeColors.heading;
        primaryColor = themeColors.primary;
        bodyColor = themeColors.body;
        onPrimaryColor = themeColors.onPrimary;
      }

      // the action button's bottom padding adds both spacing values
      actionBottomPadding = ViewDataBinding.safeUnbox(bottomPadding) + ViewDataBinding.safeUnbox(itemSpacing);
    }
    // With a bottom padding of 8.0 and an item spacing of 4.0, the action button gets 12.0 as its
    // last padding value. Because safeUnbox turns null into 0.0, a missing theme yields 0.0 there
    // rather than null.
    if ((dirtyFlags & 0x3L) != 0) {
      ThemeBindings.setTextColorFromTheme(this.messageText, headingColor);
      ThemeBindings.setFontFromTheme(this.messageText, bodyFont);
      ThemeBindings.setMarginsFromTheme(this.messageText, null, null, null, contentPadding, null, null);
      // The root layout's margins use content padding in the first slot and outer spacing in the
      // third and fourth slots.
      ThemeBindings.setMarginsFromTheme(this.rootLayout, contentPadding, null, outerSpacing, outerSpacing, null, null);
      ThemeBindings.setBackgroundTintFromTheme(this.actionButton, primaryColor);
      ThemeBindings.setFontFromTheme(this.actionButton, emphasisFont);
      ThemeBindings.setTextColorFromTheme(this.actionButton, onPrimaryColor);
      ThemeBindings.setPaddingSidesFromTheme(this.actionButton, contentPadding, contentPadding, innerPadding, actionBottomPadding);
      ThemeBindings.setFontFromTheme(this.infoText, bodyFont);
      ThemeBindings.setTextColorFromTheme(this.infoText, bodyColor);
      ThemeBindings.setMarginsFromTheme(this.infoText, topMargin, null, null, outerSpacing, null, null);
      ThemeBindings.setFontFromTheme(this.detailText, bodyFont);
      ThemeBindings.setTextColorFromTheme(this.detailText, bodyColor);
      ThemeBindings.setMarginsFromTheme(this.detailText, null, null, null, itemSpacing, null, null);
      ThemeBindings.setBackgroundColorFromTheme(this.divider, dividerColor);
      ThemeBindings.setMarginsFromTheme(this.divider, null, null, null, itemSpacing, null, null);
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
        // Assigning bit 1 replaces a pending theme bit, and nothing is lost because both bits lead
        // to the same full pass.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 stands for the theme, matching notifyPropertyChanged(1) in setTheme; other ids return
    // false and change nothing.
    if (1 == variableId) {
      setTheme((ITheme) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): invalidateAll
    flag mapping end
    */
}

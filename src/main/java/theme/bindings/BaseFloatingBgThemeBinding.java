/*
 * Abstract base for the binding of the floating minimized conversation layout. It keeps two text
 * views and a bindable theme, and leaves setTheme to a subclass. Its inflate helpers ask the data
 * binding library to inflate that layout and return the binding as this type.
 */
package theme.bindings;

import com.aldania.conversationsdk.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class BaseFloatingBgThemeBinding extends ViewDataBinding {
  public static final int DEFAULT_FLAGS;

  /**
   * Subclasses write this in setTheme and read it when their bindings execute, so assigning the
   * field directly does not schedule a rebind.
   */
  @Bindable
  public ITheme theme;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  static {
    DEFAULT_FLAGS = 0;
  }

  public BaseFloatingBgThemeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivFloatingBg, TextView primaryText, TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static BaseFloatingBgThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.conversation_minimize_floating_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BaseFloatingBgThemeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // container itself.
        return inflate(inflater, null, false);
    }
}

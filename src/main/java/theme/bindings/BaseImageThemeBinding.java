/*
 * Abstract base for the binding of the typing message item layout, which exposes one image view
 * and a bindable theme. Subclasses implement setTheme and apply the theme to the image. The static
 * inflate helpers inflate that layout through the data binding library and return its binding as
 * this type.
 */
package theme.bindings;

import com.aldania.conversationsdk.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class BaseImageThemeBinding extends ViewDataBinding {
  public static final int DEFAULT_FLAGS;

  /**
   * Subclasses read this during executeBindings; set it through setTheme so that a rebind is
   * requested.
   */
  @Bindable
  public ITheme theme;

  @NonNull
  public final AppCompatImageView imageView;

  static {
    DEFAULT_FLAGS = 0;
  }

  public BaseImageThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static BaseImageThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.conversation_item_typing_message, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BaseImageThemeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}

/*
 * Abstract base for a binding that exposes a title text view, a subtitle text view and a bindable
 * theme; subclasses implement setTheme and style the two texts. The static inflate helpers inflate
 * the dialog attachment layout through the data binding library and return the result as this
 * type.
 */
package theme.bindings;

import com.aldania.conversationsdk.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class BaseTextThemeBinding extends ViewDataBinding {
  /**
   * Written by setTheme in subclasses and read when their bindings execute.
   */
  @Bindable
  public ITheme theme;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  public BaseTextThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static BaseTextThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_attachment_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BaseTextThemeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent.
        return inflate(inflater, null, false);
    }
}

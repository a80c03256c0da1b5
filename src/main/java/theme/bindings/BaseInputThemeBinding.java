/*
 * Abstract base for the binding of the message input layout. The layout is a container holding a
 * text field, a hint text and an icon on each side, plus a bindable theme. A subclass implements
 * setTheme and styles the five views from the theme. The static inflate helpers inflate that
 * layout through the data binding library and return its binding as this type.
 */
package theme.bindings;

import com.aldania.conversationsdk.R;
import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;
import com.aldania.conversationsdk.view.CustomOverlayImageView;

public abstract class BaseInputThemeBinding extends ViewDataBinding {
  public static final int DEFAULT_FLAGS;

  @Bindable
  public ITheme theme;

  @NonNull
  public final CustomOverlayImageView leftIcon;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final CustomOverlayImageView rightIcon;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView hintText;

  static {
    DEFAULT_FLAGS = 0;
  }

  /**
   * Stores the five view references a subclass has already mapped from the root; subclasses must
   * pass them in this parameter order.
   */
  public BaseInputThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomOverlayImageView leftIcon, EditText inputField, CustomOverlayImageView rightIcon,
      ConstraintLayout container, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.inputField = inputField;
    this.rightIcon = rightIcon;
    this.container = container;
    this.hintText = hintText;
  }

  public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static BaseInputThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.conversation_view_message_input, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BaseInputThemeBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut that uses no parent view and does not attach.
        return inflate(inflater, null, false);
    }
}

/*
 * Base binding for a header made of a constraint layout holding one text view. Its static
 * factories inflate a layout through DataBindingUtil and hand the binding back typed as this
 * class, and concrete subclasses store the theme through setTheme.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class AbstractHeaderBinding extends ViewDataBinding {

    public static final int DEFAULT_INDEX = 0;

    @Bindable
    public ITheme theme;

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView textView;

    public AbstractHeaderBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.textView = textView;
    }

    /**
     * Implementations store the theme and mark it dirty, so the next rebind restyles the views.
     */
    public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static AbstractHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.conversation_item_incoming_text_message, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AbstractHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}

/*
 * Base binding for a layout whose only bound view is a text label, plus a replaceable theme that
 * TextBinding reads to set the label's padding.
 */
package theme.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class AbstractTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView label;
    @Bindable
    public ITheme theme;

    public AbstractTextBinding(Object bindingComponent, View root, int localFieldCount, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.label = label;
    }
}

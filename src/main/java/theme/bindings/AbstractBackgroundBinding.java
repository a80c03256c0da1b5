/*
 * Base binding for a layout with a background image and an icon image. Both views are fixed at
 * construction, while the theme field can be replaced later and is read by subclasses when they
 * rebind.
 */
package theme.bindings;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.theme.iface.ITheme;

public abstract class AbstractBackgroundBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backgroundIcon;
    @NonNull
    public final ImageView backgroundView;
    @Bindable
    public ITheme theme;

    public AbstractBackgroundBinding(Object bindingComponent, View root, int localFieldCount, ImageView backgroundIcon, ImageView backgroundView) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundIcon = backgroundIcon;
        this.backgroundView = backgroundView;
    }
}

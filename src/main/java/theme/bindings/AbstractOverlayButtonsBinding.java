/*
 * Data-binding base class for the alert dialog layout. It holds the icon, the two texts and the
 * two custom buttons as final fields next to a bindable theme. Inflation goes through
 * DataBindingUtil with the default component, and setTheme is implemented by the generated
 * subclass.
 */
package theme.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.theme.iface.ITheme;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;
import com.aldania.conversationsdk.view.CustomButton;
import com.aldania.conversationsdk.view.CustomOverlayImageView;

/**
 * Binding of the chat's alert: icon, title, message and two buttons.
 */
public abstract class AbstractOverlayButtonsBinding extends ViewDataBinding {

    /**
     * The theme that the alert's layout expressions read. It is set through the abstract setTheme.
     */
    @Bindable
    public ITheme theme;

    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final CustomOverlayImageView overlayImage;
    @NonNull
    public final Space spacer;
    @NonNull
    public final TextView textOne;
    @NonNull
    public final TextView textTwo;
    @NonNull
    public final CustomButton btnLeft;
    @NonNull
    public final CustomButton btnRight;

    /**
     * Stores the views passed in by the generated subclass. localFieldCount is handed straight to
     * ViewDataBinding as the number of observable locals it tracks.
     */
    public AbstractOverlayButtonsBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameLayout, CustomOverlayImageView overlayImage, Space spacer, TextView textOne, TextView textTwo, CustomButton btnLeft, CustomButton btnRight) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
        this.overlayImage = overlayImage;
        this.spacer = spacer;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
    }

    public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static AbstractOverlayButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, the caller must add the returned root view, for example as a
        // dialog's content.
        return DataBindingUtil.inflate(inflater, R.layout.alert_dialog_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AbstractOverlayButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the alert root has no parent layout params until it is placed.
        return inflate(inflater, null, false);
    }
}

/*
 * Data-binding base class for the incoming image message layout. It keeps the row's views,
 * including the failure group and the retry text, as final fields next to a bindable theme. The
 * generated subclass implements setTheme, and the static inflate methods pick it through
 * DataBindingUtil with the default component.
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
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import com.aldania.conversationsdk.chatuikit.utils.RoundedImageView;

/**
 * Binding of an incoming picture row: the picture, its loading state and the failure line with retry.
 */
public abstract class AbstractImageLoadingFailureBinding extends ViewDataBinding {

    /**
     * The theme that the layout's binding expressions read. It is changed through setTheme in the
     * subclass.
     */
    @Bindable
    public ITheme theme;

    @NonNull
    public final ConstraintLayout imageContainer;
    @NonNull
    public final TextView failureTitle;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final RoundedImageView image;
    @NonNull
    public final ImageView failureIcon;
    @NonNull
    public final ImageView loadingFailureIcon;
    @NonNull
    public final TextView loadingText;
    @NonNull
    public final TextView retryText;
    @NonNull
    public final Group failureGroup;

    /**
     * Takes views that have already been located and keeps them as final fields. localFieldCount
     * goes unchanged to ViewDataBinding as the number of observable locals.
     */
    public AbstractImageLoadingFailureBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout imageContainer, TextView failureTitle, Guideline guideline, RoundedImageView image, ImageView failureIcon, ImageView loadingFailureIcon, TextView loadingText, TextView retryText, Group failureGroup) {
        super(bindingComponent, root, localFieldCount);
        this.imageContainer = imageContainer;
        this.failureTitle = failureTitle;
        this.guideline = guideline;
        this.image = image;
        this.failureIcon = failureIcon;
        this.loadingFailureIcon = loadingFailureIcon;
        this.loadingText = loadingText;
        this.retryText = retryText;
        this.failureGroup = failureGroup;
    }

    public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static AbstractImageLoadingFailureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot false returns an unattached root that the caller places itself. root, when
        // given, only provides layout params.
        return DataBindingUtil.inflate(inflater, R.layout.conversation_item_incoming_image_message, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AbstractImageLoadingFailureBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so parent-derived layout params are lost
        // until the view is added.
        return inflate(inflater, null, false);
    }
}

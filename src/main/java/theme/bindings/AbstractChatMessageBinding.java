/*
 * Data-binding base class for the outgoing image message layout. It keeps the inflated row's views
 * as final fields next to a bindable theme, while the generated subclass provides setTheme.
 * inflate goes through DataBindingUtil with the default component, which chooses the generated
 * implementation registered for that layout. Callers read the view fields and assign the theme to
 * style the row.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.aldania.conversationsdk.chatuikit.utils.RoundedImageView;

/**
 * Binding of an outgoing picture row: the picture, its upload state, and the failure line with retry and remove.
 */
public abstract class AbstractChatMessageBinding extends ViewDataBinding {

    /**
     * The theme that the layout's expressions read. It is assigned through setTheme, whose body is
     * in the concrete subclass.
     */
    @Bindable
    public ITheme theme;

    @NonNull
    public final TextView bodyText;
    @NonNull
    public final RoundedImageView image;
    @NonNull
    public final Barrier imageFailedSetBarrier;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView imageLoadingFailed;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView timestampText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout bubble;
    @NonNull
    public final ConstraintLayout background;
    @NonNull
    public final View footerText;

    /**
     * Receives views that have already been found by id and stores them unchanged. localFieldCount
     * is the number of observable locals the binding tracks, passed straight to ViewDataBinding.
     */
    public AbstractChatMessageBinding(Object bindingComponent, View root, int localFieldCount, TextView bodyText, RoundedImageView image, Barrier imageFailedSetBarrier, TextView titleText, ImageView imageLoadingFailed, ImageView avatar, TextView statusText, TextView timestampText, TextView subtitleText, LinearLayout bubble, ConstraintLayout background, View footerText) {
        super(bindingComponent, root, localFieldCount);
        this.bodyText = bodyText;
        this.image = image;
        this.imageFailedSetBarrier = imageFailedSetBarrier;
        this.titleText = titleText;
        this.imageLoadingFailed = imageLoadingFailed;
        this.avatar = avatar;
        this.statusText = statusText;
        this.timestampText = timestampText;
        this.subtitleText = subtitleText;
        this.bubble = bubble;
        this.background = background;
        this.footerText = footerText;
    }

    public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static AbstractChatMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the root only supplies layout params, so the caller must add
        // the returned root view itself, as a RecyclerView adapter does when it creates rows.
        return DataBindingUtil.inflate(inflater, R.layout.conversation_item_outcoming_image_message, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AbstractChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the row gets no parent layout params until it is attached
        // somewhere.
        return inflate(inflater, null, false);
    }
}

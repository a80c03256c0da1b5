/*
 * Data-binding class for layout_bottom_dialog_with_loading, the frame the chat pages sit in. It
 * exposes the header with its close button, the chatListContainer FrameLayout that holds the
 * current page, and the status overlay views: image, title, subtitle, loading text, action button
 * and progress view. Like the other chat bindings, it is built by the static inflate methods and
 * themed through ThemedBinding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.aldania.conversationsdk.R;

/**
 * Binding of the chat's frame: a header with minimize and close buttons, the container of the current page, and the status overlay (loading, connecting, error).
 */
public abstract class LayoutBottomDialogWithLoadingBinding extends ThemedBinding {

    @NonNull
    public final android.widget.FrameLayout shadowContainer;
    @NonNull
    public final android.view.View headerView;
    @NonNull
    public final android.widget.ImageView closeButton;
    /**
     * The FrameLayout that takes the current page as its child.
     */
    @NonNull
    public final android.widget.FrameLayout chatListContainer;
    /**
     * Parent of the status views listed after it.
     */
    @NonNull
    public final android.view.View statusLayout;
    @NonNull
    public final android.widget.ImageView statusImage;
    @NonNull
    public final android.widget.TextView statusTitle;
    @NonNull
    public final android.widget.TextView loadingText;
    @NonNull
    public final android.widget.TextView statusSubtitle;
    @NonNull
    public final android.view.View actionButton;
    /**
     * Typed as a plain View, so any progress widget in the layout fits.
     */
    @NonNull
    public final android.view.View progressView;

    /**
     * Stores the views the generated subclass looked up; the first three arguments go unchanged to
     * ThemedBinding.
     */
    public LayoutBottomDialogWithLoadingBinding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout shadowContainer, android.view.View headerView, android.widget.ImageView closeButton, android.widget.FrameLayout chatListContainer, android.view.View statusLayout, android.widget.ImageView statusImage, android.widget.TextView statusTitle, android.widget.TextView loadingText, android.widget.TextView statusSubtitle, android.view.View actionButton, android.view.View progressView) {
        super(bindingComponent, root, localFieldCount);
        this.shadowContainer = shadowContainer;
        this.headerView = headerView;
        this.closeButton = closeButton;
        this.chatListContainer = chatListContainer;
        this.statusLayout = statusLayout;
        this.statusImage = statusImage;
        this.statusTitle = statusTitle;
        this.loadingText = loadingText;
        this.statusSubtitle = statusSubtitle;
        this.actionButton = actionButton;
        this.progressView = progressView;
    }

    @NonNull
    public static LayoutBottomDialogWithLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil builds the generated subclass for layout_bottom_dialog_with_loading;
        // with attachToRoot false the frame is not added to root.
        return DataBindingUtil.inflate(inflater, R.layout.layout_bottom_dialog_with_loading, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutBottomDialogWithLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached; the caller adds getRoot() where the frame belongs.
        return inflate(inflater, null, false);
    }
}

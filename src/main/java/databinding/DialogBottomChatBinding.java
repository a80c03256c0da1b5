/*
 * Data-binding class for the dialog_bottom_chat layout. It holds one reference for each view the
 * dialog code touches, plus a nested EditLabelInputViewBinding for the text input. Instances come
 * from the static inflate methods, which let DataBindingUtil build the generated concrete
 * subclass. Its only bindable variable, the theme, comes from ThemedBinding.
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
 * Binding of the chat's message dialog: icon, title, text, an optional text input, an error line and one button.
 */
public abstract class DialogBottomChatBinding extends ThemedBinding {

    @NonNull
    public final android.view.View contentContainer;
    @NonNull
    public final android.widget.ImageView closeButton;
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.view.View inputSection;
    @NonNull
    public final android.widget.TextView errorView;
    @NonNull
    public final com.aldania.conversationsdk.view.CustomButton actionButton;
    /**
     * Nested binding for the included edit_label_input_view layout; its InputLimitConstraintLayout
     * is reached as inputLayout.inputView.
     */
    @NonNull
    public final EditLabelInputViewBinding inputLayout;

    /**
     * Receives every view already looked up by the generated subclass; it only stores them and
     * passes bindingComponent, root and localFieldCount up to ThemedBinding.
     */
    public DialogBottomChatBinding(Object bindingComponent, View root, int localFieldCount, android.view.View contentContainer, android.widget.ImageView closeButton, android.widget.ImageView iconImage, android.widget.TextView titleText, android.widget.TextView subtitleText, androidx.core.widget.NestedScrollView scrollView, android.widget.TextView messageText, android.view.View inputSection, android.widget.TextView errorView, com.aldania.conversationsdk.view.CustomButton actionButton, EditLabelInputViewBinding inputLayout) {
        super(bindingComponent, root, localFieldCount);
        this.contentContainer = contentContainer;
        this.closeButton = closeButton;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.scrollView = scrollView;
        this.messageText = messageText;
        this.inputSection = inputSection;
        this.errorView = errorView;
        this.actionButton = actionButton;
        this.inputLayout = inputLayout;
    }

    @NonNull
    public static DialogBottomChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil picks the implementation by layout id; with attachToRoot false, root
        // only supplies layout params and the view is not added to it.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_bottom_chat, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBottomChatBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must add getRoot() to a view hierarchy itself.
        return inflate(inflater, null, false);
    }
}

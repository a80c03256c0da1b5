/*
 * Data-binding class for edit_label_input_view, whose only exposed view is the
 * InputLimitConstraintLayout. DialogBottomChatBinding holds one of these as its inputLayout.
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
 * Binding of the labelled text input with its length counter.
 */
public abstract class EditLabelInputViewBinding extends ThemedBinding {

    @NonNull
    public final com.aldania.conversationsdk.view.InputLimitConstraintLayout inputView;

    /**
     * Only the container is stored; anything inside it is reached through inputView.
     */
    public EditLabelInputViewBinding(Object bindingComponent, View root, int localFieldCount, com.aldania.conversationsdk.view.InputLimitConstraintLayout inputView) {
        super(bindingComponent, root, localFieldCount);
        this.inputView = inputView;
    }

    @NonNull
    public static EditLabelInputViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The layout id selects edit_label_input_view; the result is the generated subclass.
        return DataBindingUtil.inflate(inflater, R.layout.edit_label_input_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EditLabelInputViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent; the caller must attach the root itself.
        return inflate(inflater, null, false);
    }
}

/*
 * The data binding for the chat list layout, holding its two child views; instances come from the
 * inflate methods, which go through DataBindingUtil with the default binding component.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import databinding.ThemedBinding;
import com.aldania.conversationsdk.R;

/**
 * Binding of the chat list: the messages and the message input.
 */
public abstract class MessagesBinding extends ThemedBinding {

    @NonNull
    public final com.aldania.conversationsdk.chatuikit.messages.MessagesList messagesList;
    @NonNull
    public final com.aldania.conversationsdk.chatuikit.messages.MessageInput input;

    public MessagesBinding(Object bindingComponent, View root, int localFieldCount, com.aldania.conversationsdk.chatuikit.messages.MessagesList messagesList, com.aldania.conversationsdk.chatuikit.messages.MessageInput input) {
        super(bindingComponent, root, localFieldCount);
        this.messagesList = messagesList;
        this.input = input;
    }

    @NonNull
    public static MessagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil inflates activity_messages and returns its binding; attachToRoot decides
        // whether the inflated view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.activity_messages, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MessagesBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the view is not attached and gets no layout params from a parent.
        return inflate(inflater, null, false);
    }
}

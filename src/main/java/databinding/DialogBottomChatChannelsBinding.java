/*
 * Data-binding class for dialog_bottom_chat_channels. It exposes the views of the two channel
 * choices: the agent row with its description, and the leave-message container, button and
 * description. It is created through the static inflate methods and themed through ThemedBinding's
 * setTheme.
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
 * Binding of the chat's channels page: chat with an agent (closeButton: the row that picks it, with the wait time) or leave a message.
 */
public abstract class DialogBottomChatChannelsBinding extends ThemedBinding {

    @NonNull
    public final android.view.View closeButton;
    @NonNull
    public final android.widget.TextView chatWithAgentDesc;
    /**
     * Container and button are separate fields, so the leave-message option as a whole and its
     * click target can be handled independently.
     */
    @NonNull
    public final android.view.View leaveMessageContainer;
    @NonNull
    public final android.view.View leaveMessageButton;
    @NonNull
    public final android.widget.TextView leaveMessageDesc;

    /**
     * Only stores the views handed in by the generated subclass; no view lookup happens here.
     */
    public DialogBottomChatChannelsBinding(Object bindingComponent, View root, int localFieldCount, android.view.View closeButton, android.widget.TextView chatWithAgentDesc, android.view.View leaveMessageContainer, android.view.View leaveMessageButton, android.widget.TextView leaveMessageDesc) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.chatWithAgentDesc = chatWithAgentDesc;
        this.leaveMessageContainer = leaveMessageContainer;
        this.leaveMessageButton = leaveMessageButton;
        this.leaveMessageDesc = leaveMessageDesc;
    }

    @NonNull
    public static DialogBottomChatChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The layout id ties this binding to dialog_bottom_chat_channels; inflating through
        // DataBindingUtil with the default component gives the generated implementation, not this
        // abstract class.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_bottom_chat_channels, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBottomChatChannelsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached from any parent, so the caller attaches getRoot() itself.
        return inflate(inflater, null, false);
    }
}

package databinding;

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

/**
 * Binding of the chat's channels page: chat with an agent (with the wait time) or leave a message.
 */
public abstract class DialogBottomChatChannelsBinding extends ViewDataBinding {

    @Bindable
    public ITheme theme;

    @NonNull
    public final android.widget.ImageView closeButton;
    @NonNull
    public final android.view.View chatWithAgentContainer;
    @NonNull
    public final android.view.View chatWithAgentButton;
    @NonNull
    public final android.widget.TextView chatWithAgentDesc;
    @NonNull
    public final android.view.View leaveMessageContainer;
    @NonNull
    public final android.view.View leaveMessageButton;
    @NonNull
    public final android.widget.TextView leaveMessageDesc;

    public DialogBottomChatChannelsBinding(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView closeButton, android.view.View chatWithAgentContainer, android.view.View chatWithAgentButton, android.widget.TextView chatWithAgentDesc, android.view.View leaveMessageContainer, android.view.View leaveMessageButton, android.widget.TextView leaveMessageDesc) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.chatWithAgentContainer = chatWithAgentContainer;
        this.chatWithAgentButton = chatWithAgentButton;
        this.chatWithAgentDesc = chatWithAgentDesc;
        this.leaveMessageContainer = leaveMessageContainer;
        this.leaveMessageButton = leaveMessageButton;
        this.leaveMessageDesc = leaveMessageDesc;
    }

    public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static DialogBottomChatChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_bottom_chat_channels, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBottomChatChannelsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}

/*
 * Data-binding base class for the outgoing text message layout. It holds the message text, the
 * action, info and detail texts, the failure group and a divider as final fields next to a
 * bindable theme. The generated subclass implements setTheme, and inflate reaches it through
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
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

/**
 * Binding of an outgoing text row: the text, its status line, and retry and remove when sending failed.
 */
public abstract class BaseThemeBinding extends ViewDataBinding {

    /**
     * The theme that the text row's expressions read. It is assigned through the abstract
     * setTheme.
     */
    @Bindable
    public ITheme theme;

    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView actionButton;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final Group failureGroup;
    @NonNull
    public final View divider;

    /**
     * Keeps the views the subclass found by id. localFieldCount goes unchanged to ViewDataBinding
     * as the number of observable locals.
     */
    public BaseThemeBinding(Object bindingComponent, View root, int localFieldCount, TextView messageText, TextView actionButton, TextView infoText, TextView detailText, Group failureGroup, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.messageText = messageText;
        this.actionButton = actionButton;
        this.infoText = infoText;
        this.detailText = detailText;
        this.failureGroup = failureGroup;
        this.divider = divider;
    }

    public abstract void setTheme(@Nullable ITheme theme);

    @NonNull
    public static BaseThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot false leaves the caller to add the returned root view itself. root, when
        // not null, only supplies layout params.
        return DataBindingUtil.inflate(inflater, R.layout.conversation_item_outcoming_text_message, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BaseThemeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so layout params that would come from a parent are lost until
        // the row is attached.
        return inflate(inflater, null, false);
    }
}

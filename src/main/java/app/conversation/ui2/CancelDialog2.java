/*
 * Shows a bottom dialog whose layout is bound to the SDK's current theme, watches the SDK
 * configuration while its view exists, and routes the close button through a shared click router.
 * Once the view is created it reports a page-view event named by the SDK's chat events and logs
 * that name, but only when both the events object and the event reporter are present.
 */
package app.conversation.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;

import com.flurry.sdk.ei;
import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.basicbuilt.ConversationLog;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.conversationsdk.theme.iface.ITheme;

import base.BaseBottomDialogFragment;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.callbacks.ClickRouter;
import app.conversation2.ConversationObserver;

import databinding.DialogBottomChatChannelsBinding;

import reporting.ConversationEvents;

import kotlin.jvm.internal.Intrinsics;

/**
 * 底部聊天渠道对话框，显示时上报页面浏览事件。
 */
public final class CancelDialog2 extends BaseBottomDialogFragment {

    public static final int ZERO = 0;

    /**
     * Set in onCreateView; onViewCreated reads its close button, so the binding must exist before
     * that step runs.
     */
    public DialogBottomChatChannelsBinding mBinding;

    public Function0<Unit> cancelAction;
    public Function0<Unit> onDismissed;

    public CancelDialog2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);

        //创建数据绑定
        mBinding = ((DialogBottomChatChannelsBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_bottom_chat_channels, container, false, DataBindingUtil.getDefaultComponent()));

        // The theme is read once here and not observed, so a later theme change does not reach
        // this binding, and a null value passes straight to the layout.
        ITheme theme = ConversationSDKProviderDelegate.getThemeData().getValue();
        mBinding.setTheme(theme);

        mBinding.setLifecycleOwner(this);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        super.onViewCreated(view, savedInstanceState);

        LiveData configsData = ConversationSDKProviderDelegate.getConfigsData();
        if (configsData != null) {
            // Uses the view lifecycle owner, so the observer is removed when the view is destroyed
            // and a recreated view does not stack observers.
            configsData.observe(this.getViewLifecycleOwner(), new ConversationObserver(this));
        }

        this.mBinding.closeButton.setOnClickListener(new ClickRouter(this));

        ConversationEvents chatEvents = ConversationSDKProviderDelegate.getChatEvents();
        if (chatEvents != null) {
            IConversationEvent chatEvent = ConversationSDKProviderDelegate.getInstance().eventData.getValue();
            if (chatEvent != null) {
                // Reports with an empty parameter map, TRUE and this class name as the page.
                chatEvent.reportEvent(chatEvents.eventName, new HashMap(), Boolean.TRUE, CancelDialog2.class.getName());
                ConversationLog.INSTANCE.d("conversationReportTag", ei.c("pageView : ").append(chatEvents.eventName).toString());
            }
        }
    }
}

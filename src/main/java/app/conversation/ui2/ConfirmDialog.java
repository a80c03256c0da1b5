/*
 * Builds a configurable bottom dialog: callers set its public fields or the chainable setters, and
 * onViewCreated reads them once to set up icon, title or subtitle, message, an optional input box,
 * the action button and the vertical position of the content. The layout is inflated through data
 * binding with the current SDK theme. Because the fields are read only when the view is created,
 * changes made afterwards do not reach a dialog already on screen. Button clicks, input text and
 * focus changes and keyboard changes go to helper callback objects that receive this dialog.
 */
package app.conversation.ui2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.databinding.DataBindingUtil;

import com.aldania.conversationsdk.R;
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;
import com.aldania.conversationsdk.theme.iface.ITheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.callbacks.ClickRouter;
import app.conversation.ui.ConversationLoadCallback;
import app.conversation.ui.InputFocusListener;

import base.BaseBottomDialogFragment;

import databinding.DialogBottomChatBinding;

import utils.KeyboardUtils;

import kotlin.jvm.internal.Intrinsics;

import com.aldania.conversationsdk.chatuikit.messages.MessageInput.InputListener;

import pages.PendingDialogAction;

/**
 * 底部聊天对话框，可显示图标、标题、消息、输入框和按钮。
 */
public class ConfirmDialog extends BaseBottomDialogFragment {

    public static final int ZERO = 0;

    /**
     * Vertical placement of the content container; ChatLayoutTop maps to Gravity.TOP and the other
     * value to Gravity.CENTER.
     */
    public enum ChatLayout {
        ChatLayoutTop, ChatLayoutCenter
    }

    public DialogBottomChatBinding binding;
    /**
     * Empty strings keep the layout's own text for title, subtitle and message, and an empty
     * button text hides the action button.
     */
    public String title = "";
    public String subtitle = "";
    public String message = "";
    public boolean inputVisible;
    public boolean showButton = true;
    public InputListener inputListener;
    public String primaryButtonText = "";
    public boolean primaryButton;
    public boolean buttonDisabled;
    public int iconRes;
    public Function2<? super String, ? super ConfirmDialog, Unit> primaryButtonListener;
    /** The close button is shown; the dialog can be left with back (cancel) unless cancelable is false. */
    public boolean closeVisible;
    public boolean cancelable = true;
    /** The primary button leaves the dialog open, so its result can be shown in it. */
    public boolean keepOpenOnPrimary;
    /** An action kept to run once the dialog can navigate again. */
    public PendingDialogAction pendingAction;
    public ChatLayout layoutPosition = ChatLayout.ChatLayoutCenter;

    public ConfirmDialog() {
    }

    /**
     * Each setter returns this so calls can be chained before the dialog is shown.
     */
    public final ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public final ConfirmDialog setLayout(ChatLayout layoutPosition) {
        this.layoutPosition = layoutPosition;
        return this;
    }

    public final ConfirmDialog setButtonText(String buttonText) {
        this.primaryButtonText = buttonText;
        return this;
    }

    public final ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    @CallSuper
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);

        //创建数据绑定
        binding = ((DialogBottomChatBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_bottom_chat, container, false, DataBindingUtil.getDefaultComponent()));

        ITheme theme = ConversationSDKProviderDelegate.getThemeData().getValue();
        binding.setTheme(theme);

        int textColor = theme != null ? theme.getColor(theme.getColors().textColor) : 0;
        int textSubColor = theme != null ? theme.getColor(theme.getColors().textSubColor) : 0;

        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        super.onViewCreated(view, savedInstanceState);

        // The type is applied even when the button is later hidden for an empty text.
        if (this.primaryButton) {
            binding.actionButton.setButtonType(2);
        } else {
            binding.actionButton.setButtonType(0);
        }

        binding.actionButton.setEnabled(!buttonDisabled);
        // Zero keeps whatever image the layout already sets.
        if (iconRes != 0)
            binding.iconImage.setImageResource(iconRes);

        binding.closeButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        binding.closeButton.setOnClickListener(v -> dismiss());

        //设置标题栏
        if (!TextUtils.isEmpty(title)) {
            binding.titleText.setText(title);
        }

        //设置副标题栏
        if (!TextUtils.isEmpty(subtitle)) {
            // A non-empty subtitle replaces the title: the title view is hidden even if a title
            // was set, so title "A" with subtitle "B" shows only "B".
            binding.titleText.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(subtitle);
        }

        //设置消息
        if (!TextUtils.isEmpty(message)) {
            binding.messageText.setText(message);
        }

        if (inputVisible) {
            binding.inputLayout.inputView.setVisibility(View.VISIBLE);
            binding.inputSection.setVisibility(View.VISIBLE);
            // Input is capped at 280 characters; the scroll view is attached so the focused input
            // can be kept in view, and keyboard changes are observed through a callback holding
            // this dialog.
            binding.inputLayout.inputView.setInputMaxLength(280);
            binding.inputLayout.inputView.setTextWatcherListener(new androidx.core.view.a_2(this));
            binding.inputLayout.inputView.setInputFocusChangeListener(new InputFocusListener(this));
            binding.inputLayout.inputView.setNestedScrollViewAutoScroll(binding.scrollView);

            KeyboardUtils.observeKeyboard(this, true, false, new ConversationLoadCallback(this));
        } else {
            // Both the input view and its section are hidden so no empty space is left.
            binding.inputLayout.inputView.setVisibility(View.GONE);
            binding.inputSection.setVisibility(View.GONE);
        }

        //设置button
        if (!TextUtils.isEmpty(primaryButtonText)) {
            binding.actionButton.setText(primaryButtonText);
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.actionButton.setOnClickListener(new ClickRouter(ConfirmDialog.this));
        } else {
            // An empty button text hides the button whatever primaryButton or buttonDisabled say.
            binding.actionButton.setVisibility(View.GONE);
        }

        final int gravity = this.layoutPosition == ChatLayout.ChatLayoutTop ? Gravity.TOP : Gravity.CENTER;
        // Copies the current layout params into FrameLayout params so only gravity changes, for
        // example ChatLayoutTop gives Gravity.TOP and the default ChatLayoutCenter gives
        // Gravity.CENTER.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(binding.contentContainer.getLayoutParams());
        layoutParams.gravity = gravity;
        binding.contentContainer.setLayoutParams(layoutParams);
    }
}

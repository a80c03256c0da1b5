/*
 * Builds the chat's input bar from a view factory and keeps its parts in step with the text. Every
 * text change enables or disables send, refreshes the counter and, when text is present, pings the
 * typing listener. Sending passes the live text to the input listener, and only a true answer
 * clears the field. That clearing runs the same change path, which disables send and hides the
 * counter. setInputViewFactory must run before anything reads or sends text, since the view fields
 * are null until then.
 */
package com.aldania.conversationsdk.chatuikit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldania.conversationsdk.R;

import app.conversation.view.base.ViewFactory;

/**
 * The chat's message input: a text field with an attachment button and a send button, made by the
 * input view factory. Send hands the text to the input listener and clears the field when the
 * listener took it (an empty text is not taken). With a text limit, a counter shows the length and
 * turns to the error colour at the limit.
 */
public class MessageInput extends FrameLayout implements TextWatcher, View.OnFocusChangeListener {

    /** Gets the text to send; answers whether it was sent. */
    public interface InputListener {
        boolean sendMessage(CharSequence input);

        void onInputCleared();
    }

    public interface AttachmentsListener {
        void showAttachmentMenu(View view);
    }

    public interface TypingListener {
        void sendTypingIndicator();
    }

    /** The counter's colours: normal, and at the limit. */
    public interface TextCountViewColorChangedListener {
        int getDescriptionTextColor();

        int getErrorColor();
    }

    public interface InputFocusListener {
        void onInputFocusChanged(boolean isFocus);
    }

    /** Told when the send button becomes usable (there is text) or not. */
    public interface SendButtonStateChangedListener {
        void onOverlayEnabledChanged(View view, boolean isEnabled);
    }

    public View rootLayout;
    public EditText inputEditText;
    public View attachmentButton;
    public View sendButton;
    public TextView textCountView;
    /**
     * Zero or less means no limit: no length filter is set and no counter is shown.
     */
    public int textCountLimit;
    public InputListener inputListener;
    public AttachmentsListener attachmentsListener;
    public TypingListener typingListener;
    public TextCountViewColorChangedListener textCountViewColorChangedListener;
    public InputFocusListener inputFocusListener;
    public SendButtonStateChangedListener sendButtonStateChangedListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the input's views with the factory and wires them. */
    public void setInputViewFactory(ViewFactory factory) {
        // Drops any earlier input views, so calling this again replaces the bar; listeners set on
        // this object stay.
        removeAllViews();
        rootLayout = factory.inflateView(this);
        addView(rootLayout);
        // The inflated layout must hold the input field and the attachment and send buttons, which
        // are used below without a null check; the counter view may be absent.
        inputEditText = rootLayout.findViewById(R.id.messageInput);
        attachmentButton = rootLayout.findViewById(R.id.attachmentButton);
        sendButton = rootLayout.findViewById(R.id.messageSendButton);
        textCountView = rootLayout.findViewById(R.id.textCountView);
        inputEditText.addTextChangedListener(this);
        inputEditText.setOnFocusChangeListener(this);
        sendButton.setOnClickListener(v -> onSubmit());
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) attachmentsListener.showAttachmentMenu(v);
        });
        // Sets the send button's first state before any typing, which is disabled for an empty
        // field.
        updateSendButton();
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public void setTextCountLimit(int limit) {
        textCountLimit = limit;
        if (inputEditText != null && limit > 0) {
            // Replaces any filters the field had with the length filter, which cuts input past the
            // limit so the length never exceeds it. No filter is added while the field does not
            // exist, so call this after setInputViewFactory.
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        }
        updateCounter();
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setAttachmentsListener(AttachmentsListener listener) {
        attachmentsListener = listener;
    }

    public void setTypingListener(TypingListener listener) {
        typingListener = listener;
    }

    public void setTextCountViewColorChangedListener(TextCountViewColorChangedListener listener) {
        textCountViewColorChangedListener = listener;
        // Refreshes at once so the counter takes the new colours.
        updateCounter();
    }

    public void setInputFocusListener(InputFocusListener listener) {
        inputFocusListener = listener;
    }

    public void setSendButtonStateChangedListener(SendButtonStateChangedListener listener) {
        sendButtonStateChangedListener = listener;
        // Tells the new listener the current state right away.
        updateSendButton();
    }

    /** Sends the text; the field is cleared when the listener took it. */
    public void onSubmit() {
        // Passes the field's own Editable, not a copy; a false answer, or no listener, keeps the
        // text.
        if (inputListener != null && inputListener.sendMessage(inputEditText.getText())) {
            // Clearing fires onTextChanged, so send is disabled and the counter hidden before
            // onInputCleared runs.
            inputEditText.setText("");
            inputListener.onInputCleared();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButton();
        updateCounter();
        // Sent on every change that leaves text, so each keystroke pings the listener; deleting
        // the last character sends nothing.
        if (typingListener != null && s.length() > 0) typingListener.sendTypingIndicator();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (inputFocusListener != null) inputFocusListener.onInputFocusChanged(hasFocus);
    }

    private void updateSendButton() {
        if (sendButton == null) return;
        // Enabled only for a non-empty field; whitespace alone counts as text.
        boolean enabled = inputEditText != null && !TextUtils.isEmpty(inputEditText.getText());
        sendButton.setEnabled(enabled);
        if (sendButtonStateChangedListener != null) sendButtonStateChangedListener.onOverlayEnabledChanged(sendButton, enabled);
    }

    private void updateCounter() {
        if (textCountView == null || inputEditText == null || textCountLimit <= 0) return;
        int length = inputEditText.getText().length();
        // Hidden while the field is empty. For example, 12 characters with a limit of 100 show the
        // counter string formatted from 12 and 100.
        textCountView.setVisibility(length > 0 ? VISIBLE : GONE);
        textCountView.setText(getContext().getString(R.string.conversation_input_limit, length, textCountLimit));
        if (textCountViewColorChangedListener != null) {
            // The error colour shows at the limit: with a limit of 100, 99 characters use the
            // description colour and 100 use the error colour. Without a colour listener, the
            // counter keeps its colour.
            textCountView.setTextColor(length >= textCountLimit ? textCountViewColorChangedListener.getErrorColor()
                    : textCountViewColorChangedListener.getDescriptionTextColor());
        }
    }
}

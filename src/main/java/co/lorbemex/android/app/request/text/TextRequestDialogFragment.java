/*
 * Shows a text-request dialog whose presenter holds the request's title and description, the
 * trimmed input and the sending state, with this fragment as its view. onCreate reads the
 * chatChannelSelected flag from the arguments and builds a DefaultTextRequestPresenter.
 * onCreateDialog lays out the title, an optional description, the input field, the length warning
 * and the send and cancel buttons, and onResume starts the presenter. Each edit updates the
 * presenter's inputText and toggles the send button and the warning. Send either broadcasts the
 * text locally when there is no ongoing communication, or posts it through the API manager for the
 * ongoing one.
 */
package co.lorbemex.android.app.request.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DefaultTextRequestPresenter;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.OngoingCommunication;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.TextRequestPresenter;
import co.lorbemex.android.TextRequestSendCallback;
import co.lorbemex.android.TextRequestView;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public class TextRequestDialogFragment extends BaseDialogFragment implements TextRequestView {
    /**
     * Whether the user has previously selected the chat channel.
     */
    public boolean chatChannelSelected;


    /**
     * Built in onCreate; onCreateDialog reads textRequest from it, so it must exist before the
     * dialog is created.
     */
    public TextRequestPresenter presenter;
    /**
     * These view references are set in onCreateDialog and nulled in onDestroyView; showTextLimit,
     * hideTextLimitWarning, setInputText and setSendEnabled use them without null checks, so those
     * calls need a live view.
     */
    public TextView descriptionView;
    public EditText inputField;
    public TextView maxLengthWarning;
    public FancyButton sendButton;

    @Keep
    public TextRequestDialogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without the key, the flag stays false.
        if (getArguments() != null) {
            chatChannelSelected = getArguments().getBoolean("TextRequestDialogFragmentKey", false);
        }
        // The flag is read first because the presenter receives it in its constructor.
        presenter = new DefaultTextRequestPresenter(LocalRepository.getInstance(getContext(), UjetConfig.instance),
                ServiceLocator.getApiManager(getContext()), AppConfig.instance,
                this, chatChannelSelected);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DefaultTextRequestPresenter defaultTextRequestPresenter = (DefaultTextRequestPresenter) presenter;
        String title = defaultTextRequestPresenter.textRequest.title;
        DialogBuilder builder = createDialogBuilder();
        builder.layoutRes = R.layout.ujet_dialog_request_text;
        // A null or empty request title falls back to the ujet_text_title string.
        builder.title = TextUtils.isEmpty(title) ? getContext().getString(R.string.ujet_text_title) : title;
        builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.CENTER;
        Dialog dialog = builder
                .setCancelable(false)
                .create();

        FancyButton btnCancel = dialog.findViewById(R.id.cancel_button);
        ViewStyler.styleCancelButton(getStyle(), btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DefaultTextRequestPresenter) presenter).cancel();
            }
        });

        descriptionView = dialog.findViewById(R.id.description);
        String description = ((DefaultTextRequestPresenter) presenter).textRequest.description;
        // With no description, GONE removes the view and its space from the layout.
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);

            ViewStyler.styleText(getStyle(), descriptionView);
            descriptionView.setTextColor(getStyle().getDescriptionTextColor());
            descriptionView.setText(description);
        }

        inputField = dialog.findViewById(R.id.text_request);
        ViewStyler.styleEditText(getStyle(), inputField);

        maxLengthWarning = dialog.findViewById(R.id.max_length_warning);
        maxLengthWarning.setTextColor(getStyle().getWarningTextColor());
        // The warning starts hidden and appears only through showTextLimit.
        maxLengthWarning.setVisibility(View.GONE);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                DefaultTextRequestPresenter textPresenter = (DefaultTextRequestPresenter) presenter;
                if (textPresenter.view.isViewAdded()) {
                    // inputText is updated only while the fragment is attached, and it holds the
                    // trimmed text. Send is enabled for 1 to 255 trimmed characters: three spaces
                    // trim to length 0 and disable it, and 256 characters disable it as well.
                    if ((textPresenter.inputText = text.trim()).length() > 0 && textPresenter.inputText.length() <= 255) {
                        textPresenter.view.setSendEnabled(true);
                    } else {
                        textPresenter.view.setSendEnabled(false);
                    }
                    // Warn once the input passes 87.5% of the 255 character limit
                    if (textPresenter.inputText.length() > 223.125F) {
                        // For example, 230 trimmed characters give showTextLimit(230, 255), and
                        // 200 hide the warning.
                        textPresenter.view.showTextLimit(textPresenter.inputText.length(), 255);
                    } else {
                        textPresenter.view.hideTextLimitWarning();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton = (FancyButton) dialog.findViewById(R.id.send);
        ViewStyler.stylePrimaryButton(getStyle(), sendButton);
        // Send stays disabled until the text watcher sees valid input.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultTextRequestPresenter textPresenter = (DefaultTextRequestPresenter) presenter;
                // The ongoing smart action is cleared on every tap, before either send path.
                textPresenter.localRepository.clearOngoingSmartAction();
                OngoingCommunication ongoingCommunication = textPresenter.localRepository.getOngoingCommunication();
                // With no ongoing communication, the text goes out as a local broadcast through
                // sendTextResult (only while attached), and the presenter then cancels.
                if (ongoingCommunication == null) {
                    if (textPresenter.view.isViewAdded()) {
                        textPresenter.view.sendTextResult(textPresenter.inputText);
                    }
                    textPresenter.cancel();
                } else if (!textPresenter.isSending) {
                    textPresenter.apiManager.sendTextResponse(ongoingCommunication.getCommunicationType(),
                            ongoingCommunication.id, textPresenter.inputText, new TextRequestSendCallback(textPresenter));
                }
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        // Because start runs here, it runs on every resume and after the dialog views exist.
        super.onResume();
        ((DefaultTextRequestPresenter) presenter).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the views lets the dialog's layout be collected while the fragment itself
        // lives on.
        inputField = null;
        maxLengthWarning = null;
        descriptionView = null;
        sendButton = null;
    }

    @Override
    public void sendTextResult(String text) {
        // With no activity there is no context for the broadcast manager, so the result is not
        // sent.
        if (getActivity() == null) {
            return;
        }

        // The receiver gets the text and the chatChannelSelected flag read in onCreate.
        Intent intent = new Intent("co.lorbemex.broadcast.smart_action.text");
        intent.putExtra("text", text);
        intent.putExtra("chatChannelSelected", chatChannelSelected);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void cancelSmartAction() {
        ((DefaultTextRequestPresenter) presenter).cancel();
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void showTextLimit(int characterCount, int limit) {
        // Both numbers are converted to strings before formatting, so the ujet_text_limit format
        // string receives two string arguments, for example "230" and "255".
        maxLengthWarning.setText(String.format(getString(R.string.ujet_text_limit),
                String.valueOf(characterCount), String.valueOf(limit)));
        maxLengthWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTextLimitWarning() {
        maxLengthWarning.setVisibility(View.GONE);
    }

    @Override
    public void setInputText(@Nullable String text) {
        inputField.setText(text);
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        // Called from the text watcher after each edit, with the 1 to 255 trimmed-length rule
        // applied there.
        sendButton.setEnabled(enabled);
    }

    @Override
    public void dismissView() {
        dismiss();
    }
}

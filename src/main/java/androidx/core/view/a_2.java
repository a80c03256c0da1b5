package androidx.core.view;

import android.content.Intent;

import com.aldania.core.activity.referafriend.ReferAFriendActivity;
import com.aldania.core.activity.settings.SettingsAlertsActivity;
import com.aldania.core.data.gateway.ECashRetailer;
import com.aldania.core.flow.IntentWrapper;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;
import com.google.android.gms.recaptcha.RecaptchaResultData;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

import app.conversation.ui.KeyboardListener;
import app.conversation.ui2.ConfirmDialog;
import conversation.chatlist.ChatListFragment;
import listener.InputLengthListener;

/**
 * The app's own merged callback class, kept under its shrunk name: like app.dispatch.CallbackAdapter,
 * one class implements the callbacks of several callers, and each constructor sets the kind that
 * tells which one the target belongs to.
 */
public final class a_2 implements IntentWrapper, OnSuccessListener<RecaptchaResultData>,
        GatewayAPIManager.RequestTokenListener, ReferAFriendActivity.IntentCreator, InputLengthListener,
        ILptNetworkListener, KeyboardListener {

    public final int kind;
    public final Object b;

    /** The e-cash retailers handed on to the retailer list screen. */
    public a_2(ArrayList<ECashRetailer> retailers) {
        kind = 0;
        b = retailers;
    }

    /** Hands a reCAPTCHA token to the listener that asked for it. */
    public a_2(RecaptchaManager.GetRecaptchaTokenListener listener) {
        kind = 1;
        b = listener;
    }

    /** Tells the web page's refresh callback how the token request ended. */
    public a_2(RecaptchaManager.RefreshRequestTokenCallback callback) {
        kind = 2;
        b = callback;
    }

    /** The share intent maker of the refer-a-friend page. */
    public a_2(ReferAFriendActivity.ReferAFriendJavaScriptMethods methods) {
        kind = 3;
        b = methods;
    }

    /** Enables the dialog's action once its input holds text. */
    public a_2(ConfirmDialog dialog) {
        kind = 4;
        b = dialog;
    }

    /** The push token sent when the settings screen turns push on; the screen needs no answer. */
    public a_2(SettingsAlertsActivity activity) {
        kind = 5;
        b = activity;
    }

    /** The camera permission asked for from the chat: granted opens the camera picker. */
    public a_2(ChatListFragment fragment) {
        kind = 6;
        b = fragment;
    }

    @Override
    public void applyExtras(Intent intent) {
        intent.putExtra("intent_extra_ecash_retailer_list", (ArrayList<?>) b);
    }

    @Override
    public void onSuccess(RecaptchaResultData result) {
        ((RecaptchaManager.GetRecaptchaTokenListener) b).onToken(result.getTokenResult());
    }

    @Override
    public void onResult(RequestTokenPacket requestPacket) {
        boolean success = requestPacket != null && LptUtil.isResponseSuccessful(requestPacket.getSessionResponse());
        ((RecaptchaManager.RefreshRequestTokenCallback) b).onTaskComplete(success, false);
    }

    @Override
    public void onInputLengthChanged(boolean hasText, int length) {
        f(hasText, length);
    }

    public void f(boolean hasText, int length) {
        ConfirmDialog dialog = (ConfirmDialog) b;
        dialog.binding.actionButton.setEnabled(hasText && !dialog.buttonDisabled);
    }

    @Override
    public void onKeyboardToggled(boolean granted) {
        ChatListFragment fragment = (ChatListFragment) b;
        if (granted) {
            fragment.launchImagePicker(true);
        } else {
            fragment.showStoragePermissionError(true);
        }
    }
}

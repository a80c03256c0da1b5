/*
 * One class stands in for seven unrelated callbacks. Each constructor stores its argument in
 * target and a number in kind. Each interface method casts target to the type that one constructor
 * took. An instance must therefore only be used through the interface that matches the constructor
 * it was built with.
 */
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

    /**
     * 0 to 6, one value per constructor, telling which caller's object target holds.
     */
    public final int kind;
    /**
     * The object the callbacks act on; its type depends on kind.
     */
    public final Object target;

    /** The e-cash retailers handed on to the retailer list screen. */
    public a_2(ArrayList<ECashRetailer> retailers) {
        kind = 0;
        target = retailers;
    }

    /** Hands a reCAPTCHA token to the listener that asked for it. */
    public a_2(RecaptchaManager.GetRecaptchaTokenListener listener) {
        kind = 1;
        target = listener;
    }

    /** Tells the web page's refresh callback how the token request ended. */
    public a_2(RecaptchaManager.RefreshRequestTokenCallback callback) {
        kind = 2;
        target = callback;
    }

    /** The share intent maker of the refer-a-friend page. */
    public a_2(ReferAFriendActivity.ReferAFriendJavaScriptMethods methods) {
        kind = 3;
        target = methods;
    }

    /** Enables the dialog's action once its input holds text. */
    public a_2(ConfirmDialog dialog) {
        kind = 4;
        target = dialog;
    }

    /** The push token sent when the settings screen turns push on; the screen needs no answer. */
    public a_2(SettingsAlertsActivity activity) {
        kind = 5;
        target = activity;
    }

    /** The camera permission asked for from the chat: granted opens the camera picker. */
    public a_2(ChatListFragment fragment) {
        kind = 6;
        target = fragment;
    }

    @Override
    public void applyExtras(Intent intent) {
        // For an instance built from the retailer list; the ArrayList goes in through the
        // Serializable overload of putExtra under intent_extra_ecash_retailer_list.
        intent.putExtra("intent_extra_ecash_retailer_list", (ArrayList<?>) target);
    }

    /**
     * Passes only the token string of the result on to the listener.
     */
    @Override
    public void onSuccess(RecaptchaResultData result) {
        ((RecaptchaManager.GetRecaptchaTokenListener) target).onToken(result.getTokenResult());
    }

    @Override
    public void onResult(RequestTokenPacket requestPacket) {
        // A null packet counts as failure, and so does a packet whose session response is not
        // successful; the second argument is always false.
        boolean success = requestPacket != null && LptUtil.isResponseSuccessful(requestPacket.getSessionResponse());
        ((RecaptchaManager.RefreshRequestTokenCallback) target).onTaskComplete(success, false);
    }

    @Override
    public void onInputLengthChanged(boolean hasText, int length) {
        updateActionButton(hasText, length);
    }

    /**
     * The action stays disabled while the dialog's buttonDisabled flag is set, whatever the input
     * holds; for example, hasText true with buttonDisabled true leaves it disabled, and only
     * hasText true with buttonDisabled false enables it.
     */
    public void updateActionButton(boolean hasText, int length) {
        ConfirmDialog dialog = (ConfirmDialog) target;
        dialog.binding.actionButton.setEnabled(hasText && !dialog.buttonDisabled);
    }

    @Override
    public void onPermissionResult(boolean granted) {
        ChatListFragment fragment = (ChatListFragment) target;
        // Granted calls launchImagePicker with true; refused calls showStoragePermissionError,
        // also with true.
        if (granted) {
            fragment.launchImagePicker(true);
        } else {
            fragment.showStoragePermissionError(true);
        }
    }
}

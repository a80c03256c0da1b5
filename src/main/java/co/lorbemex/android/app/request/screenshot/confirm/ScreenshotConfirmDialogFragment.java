/*
 * Shows the first step of the screenshot smart action: a centred dialog that cannot be cancelled,
 * with a cancel button and a take-screenshot button. onCreate builds a ScreenshotConfirmPresenter
 * with this fragment as its view, and both button listeners then call back into the fragment
 * through presenter.view, so onCreateDialog relies on onCreate having run first. Cancel clears the
 * ongoing smart action and dismisses the dialog. Take-screenshot records a screenshot preview as
 * the ongoing smart action, closes the dialog and the host activity, and sends two local
 * broadcasts.
 */
package co.lorbemex.android.app.request.screenshot.confirm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.ScreenshotConfirmPresenter;
import co.lorbemex.android.ScreenshotConfirmView;
import co.lorbemex.android.SmartActionType;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public class ScreenshotConfirmDialogFragment
        extends BaseDialogFragment implements ScreenshotConfirmView {

    /**
     * Assigned in onCreate and read by both listeners and cancelSmartAction; its view is this
     * fragment, so presenter.view calls land on isViewAdded, dismissView and finishActivity below.
     */
    public ScreenshotConfirmPresenter presenter;

    @Keep
    public ScreenshotConfirmDialogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ScreenshotConfirmPresenter(
                getContext(),
                LocalRepository.getInstance(getContext(), UjetConfig.instance),
                this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = createDialogBuilder();
        // The ids looked up below (cancel_button, icon, take_screenshot_button) come from this
        // layout, so it must be set before create().
        builder.layoutRes = R.layout.ujet_dialog_screenshot_confirm_full;
        DialogBuilder describedBuilder = builder
                .setTitle(R.string.ujet_screenshot_title)
                .setDescription(R.string.ujet_screenshot_description);
        // The dialog takes the width of its content and is centred.
        describedBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        describedBuilder.gravity = Gravity.CENTER;
        // Built as not cancelable, so closing the dialog is left to the two button handlers.
        Dialog dialog = describedBuilder
                .setCancelable(false)
                .create();

        FancyButton btnCancel = dialog.findViewById(R.id.cancel_button);
        ViewStyler.styleCancelButton(getStyle(), btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same steps as cancelSmartAction: the stored smart action is
                // cleared first, and dismissal happens only while the fragment is still attached.
                ScreenshotConfirmPresenter confirmPresenter = presenter;
                confirmPresenter.localRepository.clearOngoingSmartAction();
                if (confirmPresenter.view.isViewAdded()) {
                    confirmPresenter.view.dismissView();
                }
            }
        });

        ImageView iconView = dialog.findViewById(R.id.icon);
        iconView.setColorFilter(getStyle().getIconColor());

        FancyButton btnSend = dialog.findViewById(R.id.take_screenshot_button);
        ViewStyler.stylePrimaryButton(getStyle(), btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenshotConfirmPresenter confirmPresenter = presenter;
                // The screenshot preview is stored as the ongoing smart action before the view is
                // closed and before the broadcasts go out.
                confirmPresenter.localRepository.setOngoingSmartAction(SmartActionType.SCREENSHOT_PREVIEW, true);
                if (confirmPresenter.view.isViewAdded()) {
                    confirmPresenter.view.dismissView();
                    // The host activity is finished after dismissal, and both steps are skipped
                    // once the fragment is detached.
                    confirmPresenter.view.finishActivity();
                }
                // The broadcasts below are sent whether or not the fragment was still attached:
                // the delayed-return action goes through the application context's manager, and
                // the screenshot action goes through the presenter's context.
                Intent intent = new Intent();
                intent.setAction("co.lorbemex.android.SMART_ACTION.DELAYED_RETURN_TO_UJET");
                LocalBroadcastManager.getInstance(confirmPresenter.context.getApplicationContext()).sendBroadcast(intent);
                LocalBroadcastManager.getInstance(confirmPresenter.context)
                        .sendBroadcast(new Intent("co.lorbemex.broadcast.smart_action.screenshot"));
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void cancelSmartAction() {
        // This is the view-side entry for cancelling; it has the same effect as tapping the cancel
        // button.
        ScreenshotConfirmPresenter confirmPresenter = presenter;
        confirmPresenter.localRepository.clearOngoingSmartAction();
        if (confirmPresenter.view.isViewAdded()) {
            confirmPresenter.view.dismissView();
        }
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void finishActivity() {
        // getActivity() returns null once the fragment is detached, so finishing is skipped then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void dismissView() {
        dismiss();
    }
}

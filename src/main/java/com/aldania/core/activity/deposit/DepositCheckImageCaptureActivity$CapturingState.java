/*
 * Runs the camera screen while the user frames a check. show() reveals the capture layout and
 * titles it for the front or back of the check, using the is_check_image_front extra and choosing
 * the front when the extra is absent. The primary button leads to the activity taking the picture,
 * and the secondary button closes the screen.
 */
package com.aldania.core.activity.deposit;

import android.os.Build;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.view.ViewGroupIntercept;

final class CapturingState implements CaptureState {

    final DepositCheckImageCaptureActivity activity;

    CapturingState(DepositCheckImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void show() {
        activity.captureLayout.setVisibility(View.VISIBLE);
        activity.previewLayout.setVisibility(View.GONE);
        ((ViewGroupIntercept) activity.captureLayout).setInterceptChild(false);

        final boolean isFrontOfCheck = activity.getIntent().getBooleanExtra("is_check_image_front", true);
        // The subtitle is made visible again here because PreviewState and ReviewState hide it.
        activity.headerSubtitle.setVisibility(View.VISIBLE);
        if (isFrontOfCheck) {
            activity.headerTitle.setText(R.string.deposit_front_of_check);
            activity.headerSubtitle.setText(R.string.deposit_front_of_check_details);
        } else {
            activity.headerTitle.setText(R.string.deposit_back_of_check);
            activity.headerSubtitle.setText(R.string.deposit_back_of_check_details);
        }
    }

    /**
     * Interception is turned on for the capture layout first. With no open camera (camera null)
     * the press does nothing else. On Ice Cream Sandwich and later, the picture is taken from the
     * autofocus callback whatever its success flag; older levels take it at once.
     */
    @Override
    public final void primaryAction() {
        ((ViewGroupIntercept) activity.captureLayout).setInterceptChild(true);
        if (activity.camera != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                activity.camera.autoFocus(activity.autoFocusCallback);
            } else {
                activity.takePicture();
            }
        }
    }

    @Override
    public final void secondaryAction() {
        // Closes the screen without setting a result on this path.
        activity.finish();
    }

}

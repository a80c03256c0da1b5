/*
 * Shows the picture that the activity's picture callback has just saved to private storage under
 * savedImageName. Use returns that file name to the caller in the check_image extra with RESULT_OK
 * and then closes. Retake deletes the file, restarts the camera preview and switches back to
 * CapturingState.
 */
package com.aldania.core.activity.deposit;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.view.ViewGroupIntercept;

final class PreviewState implements CaptureState {

    final DepositCheckImageCaptureActivity activity;

    PreviewState(DepositCheckImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void show() {
        activity.captureLayout.setVisibility(View.GONE);
        activity.previewLayout.setVisibility(View.VISIBLE);
        ((ViewGroupIntercept) activity.previewLayout).setInterceptChild(false);
        activity.headerTitle.setText(R.string.deposit_use_this_image);
        activity.headerSubtitle.setVisibility(View.GONE);
    }

    @Override
    public final void primaryAction() {
        ((ViewGroupIntercept) activity.previewLayout).setInterceptChild(true);
        new StringBuilder().append(DepositCheckImageCaptureActivity.class.getSimpleName()).append(" : ").append(activity.savedImageName);

        Intent intent = new Intent();
        intent.putExtra("check_image", activity.savedImageName);
        activity.setResult(Activity.RESULT_OK, intent);
        // Cleared after the result is set because onPause, which runs after finish in this state,
        // deletes any non-null savedImageName and would remove the file just handed to the caller.
        activity.savedImageName = null;
        activity.finish();
    }

    @Override
    public final void secondaryAction() {
        if (activity.savedImageName != null) {
            // The rejected image is removed from private storage before a new capture can replace
            // the name.
            activity.deleteFile(activity.savedImageName);
        }
        // The version check matches CapturingState, which starts autofocus only on these API
        // levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.camera.cancelAutoFocus();
        }
        // onPictureTaken stopped the preview, so the camera is reconfigured and its preview
        // restarted before the capture layout is shown again.
        activity.cameraPreview.configureCamera();
        activity.cameraPreview.camera.startPreview();
        activity.state = new CapturingState(activity);
        activity.state.show();
    }

}

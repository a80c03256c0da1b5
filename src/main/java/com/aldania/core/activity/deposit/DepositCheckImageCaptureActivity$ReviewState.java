/*
 * Shows an image that was already captured and passed in through the check_image extra, loading it
 * into imageInput with LptUtil.setImageFromFile. Use only closes the screen. Retake starts a new
 * instance of this activity in capture mode for the same side of the check, then closes this one.
 */
package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.view.ViewGroupIntercept;
import com.aldania.core.util.LptUtil;

final class ReviewState implements CaptureState {

    final DepositCheckImageCaptureActivity activity;

    ReviewState(DepositCheckImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void show() {
        activity.headerTitle.setText(R.string.deposit_use_this_image);
        activity.headerSubtitle.setVisibility(View.GONE);
        LptUtil.setImageFromFile(activity, activity.imageInput, activity.checkImage, 480000);
        activity.captureLayout.setVisibility(View.GONE);
        activity.previewLayout.setVisibility(View.VISIBLE);
        ((ViewGroupIntercept) activity.previewLayout).setInterceptChild(false);
        // Passing 0 as the resource id removes the background of the camera frame.
        activity.findViewById(R.id.layout_camera_frame).setBackgroundResource(0);
    }

    @Override
    public final void primaryAction() {
        // Closes without setting a result.
        activity.finish();
    }

    @Override
    public final void secondaryAction() {
        // restart this screen in capture mode for the same side of the check
        Intent startMain = new Intent(activity, DepositCheckImageCaptureActivity.class);
        startMain.putExtra("is_check_image_front", activity.getIntent().getBooleanExtra("is_check_image_front", true));
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new instance.
        // The image it captures therefore goes back to the original caller and not to this
        // finishing screen.
        startMain.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(startMain);
        activity.finish();
    }

}

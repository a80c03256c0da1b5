package com.zenlero.activity.deposit;

import android.content.Intent;
import android.view.View;

import com.app.res.IdRes;
import com.app.res.StringRes;
import com.zenlero.extension.view.ViewGroupIntercept;
import com.zenlero.util.LptUtil;

final class ReviewState implements CaptureState {

    final DepositCheckImageCaptureActivity activity;

    ReviewState(DepositCheckImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void show() {
        activity.headerTitle.setText(StringRes.deposit_use_this_image);
        activity.headerSubtitle.setVisibility(View.GONE);
        LptUtil.loadImage(activity, activity.imageInput, activity.checkImage, 480000);
        activity.captureLayout.setVisibility(View.GONE);
        activity.previewLayout.setVisibility(View.VISIBLE);
        ((ViewGroupIntercept) activity.previewLayout).setInterceptChild(false);
        activity.findViewById(IdRes.layout_camera_frame).setBackgroundResource(0);
    }

    @Override
    public final void primaryAction() {
        activity.finish();
    }

    @Override
    public final void secondaryAction() {
        // restart this screen in capture mode for the same side of the check
        Intent startMain = new Intent(activity, DepositCheckImageCaptureActivity.class);
        startMain.putExtra("is_check_image_front", activity.getIntent().getBooleanExtra("is_check_image_front", true));
        startMain.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(startMain);
        activity.finish();
    }

}

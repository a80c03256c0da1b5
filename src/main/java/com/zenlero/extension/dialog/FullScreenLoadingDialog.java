/*
 * Loading variant of the full-screen dialog that the user cannot cancel. When timeoutEnabled is
 * true at the moment show is called, it schedules its own dismissal after timeoutMillis. dismiss
 * and cancel remove that pending callback.
 */
package com.zenlero.extension.dialog;

import android.os.Handler;
import android.view.LayoutInflater;

import com.app.res.LayoutIds;
import com.app.res.ViewIds;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.utils.UpgradeFont;
import com.zenlero.extension.WeakRunnable;

/**
 * Full-screen loading dialog that dismisses itself after timeoutMillis when timeoutEnabled is set.
 */
public final class FullScreenLoadingDialog extends FullScreenDialog {

    private Handler handler = new Handler();

    /**
     * Assigned in initViews during the superclass constructor; it must not get a field
     * initializer, which would run afterwards and overwrite it.
     */
    private WeakRunnable<FullScreenLoadingDialog> dismissRunnable;

    private long timeoutMillis = 60000;

    public boolean timeoutEnabled = false;

    public FullScreenLoadingDialog(BaseActivity activity) {
        super(activity);
        setCancelable(false);
    }

    /**
     * Inflates the loading layout and sets only the title and message views, leaving iconView and
     * bottomButton null.
     */
    @Override
    protected final void initViews() {
        contentView = LayoutInflater.from(activity).inflate(LayoutIds.dialog_full_screen_loading, null);
        titleView = contentView.findViewById(ViewIds.txt_title);
        messageView = contentView.findViewById(ViewIds.txt_message);
        dismissRunnable = new WeakRunnable(this) {
            @Override
            public void runWithTarget(Object target) {
                ((FullScreenLoadingDialog)target).dismiss();
            }
        };
        UpgradeFont.apply(getContext(), contentView);
    }

    @Override
    public final void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        } else {
            super.show();
        }
        if (timeoutEnabled) {
            // Removing the callback first means a repeated show restarts the timer instead of
            // queuing a second dismissal.
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, timeoutMillis);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public final void cancel() {
        super.cancel();
        handler.removeCallbacks(dismissRunnable);
    }
}

package com.aldania.core.extension;

import android.app.Activity;

import com.aldania.core.framework.inf.ILptServiceListener;

import callbacks.ServiceEventRunnable;

/**
 * Holds the activity that receives service results; the activity must be set before any service
 * event arrives.
 */
public class DisputeTransactionsUtil {
    public ProgressDialogListener progressListener;
    public ILptServiceListener serviceListener = new ILptServiceListener() {
        @Override
        public void onServiceEvent(int requestMethodId, int errorCode, Object wsResult) {
            // Service callbacks arrive off the UI thread, so the result is posted to the
            // activity's UI thread before any view work.
            activity.runOnUiThread(new ServiceEventRunnable(this, errorCode, wsResult));
        }
    };
    public Activity activity;

    public DisputeTransactionsUtil(Activity activity) {
        this.activity = activity;

    }


    public interface ProgressDialogListener{

    }
}

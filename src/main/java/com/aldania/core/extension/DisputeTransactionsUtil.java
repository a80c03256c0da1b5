package com.aldania.core.extension;

import android.app.Activity;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Arrays;

import app.clicks.EmailVerifyClickListener;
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
            activity.runOnUiThread(new ServiceEventRunnable(DisputeTransactionsUtil.this, errorCode, wsResult));
        }
    };
    public Activity activity;

    public DisputeTransactionsUtil(Activity activity) {
        this.activity = activity;

    }

    /**
     * The transactions a dispute can be opened for: the charges (not the credits) among the
     * pending and the posted ones, pending first. Either list may be null.
     */
    public ArrayList<TransactionFields> buildDisputes(GDArray<TransactionFields> pending, GDArray<TransactionFields> posted) {
        ArrayList<TransactionFields> disputes = new ArrayList<>();
        for (GDArray<TransactionFields> list : Arrays.asList(pending, posted)) {
            if (list == null) {
                continue;
            }
            for (TransactionFields transaction : list) {
                if (!LptUtil.valueOrDefault(transaction.IsCredit, false)) {
                    disputes.add(transaction);
                }
            }
        }
        return disputes;
    }

    /**
     * Asks whether to dispute one of the given transactions; continuing requests the dispute link
     * (EmailVerifyClickListener), whose result comes back through serviceListener.
     */
    public void asyncLoadDisputeFeeOptions(ArrayList transactions) {
        HoloDialog dialog = new HoloDialog(activity);
        dialog.setIconResource(R.drawable.ic_dispute_transaction);
        dialog.setMessage(activity.getString(R.string.transaction_a_dispute));
        dialog.setMessage2Res(R.string.transaction_dispute_dialog_content_text);
        dialog.setPositiveButton(R.string.continue_str, new EmailVerifyClickListener(this, dialog));
        dialog.setNegativeButton(R.string.cancel, LptUtil.getDismissListener(dialog));
        dialog.show();
    }


    public interface ProgressDialogListener{

    }
}

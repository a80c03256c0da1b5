package com.aldania.core.fragment;

import com.aldania.core.extension.DisputeTransactionsUtil;

/**
 * Holds the fragment for the dispute helper's progress dialog callbacks.
 */
public class TransactionListProgressListener implements DisputeTransactionsUtil.ProgressDialogListener {

    public final TransactionListFragment fragment;

    public TransactionListProgressListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Overrides no listener method, so all its callback behaviour comes from the interface's own
 * methods; it only keeps the fragment it was built with.
 */
package com.aldania.core.fragment;

import com.aldania.core.extension.DisputeTransactionsUtil;

/**
 * Holds the fragment for the dispute helper's progress dialog callbacks.
 */
public class TransactionListFragment$3 implements DisputeTransactionsUtil.ProgressDialogListener {

    public final TransactionListFragment fragment;

    public TransactionListFragment$3(TransactionListFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Declares no methods, so every CheckImageReaderCallback method it has comes from the interface
 * itself; the final adapter field, set once in the constructor, is all this class adds.
 */
package com.aldania.core.fragment;

/**
 * The check image loader's callback from the transaction list: it carries the adapter, so the
 * loader can check whether the row it loaded for is still the selected one.
 */
public class TransactionListFragment$TransactionListAdapter$3 implements CheckUIImageLoader.CheckImageReaderCallback {

    public final TransactionListFragment.TransactionListAdapter adapter;

    public TransactionListFragment$TransactionListAdapter$3(TransactionListFragment.TransactionListAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Holds the date text view of a date header row, looked up once at inflation so each bind only
 * sets the header text.
 */
package com.zenlero.fragment;

import android.view.View;
import android.widget.TextView;

import com.app.res.IdRes;

final class TransactionListFragment$TransactionListAdapter$DateViewHolder {
	final TransactionListFragment$TransactionListAdapter adapter;
	TextView dateText;

	public TransactionListFragment$TransactionListAdapter$DateViewHolder(TransactionListFragment$TransactionListAdapter adapter, View v) {
		this.adapter = adapter;
		this.dateText = (TextView) v.findViewById(IdRes.txt_date);
	}
}

/*
 * Holds the message text view of the more row, looked up once at inflation so each bind only sets
 * the message.
 */
package com.zenlero.fragment;

import android.view.View;
import android.widget.TextView;

import com.app.res.IdRes;

final class TransactionListFragment$TransactionListAdapter$MoreViewHolder {
	final TransactionListFragment$TransactionListAdapter adapter;
	TextView messageText;

	public TransactionListFragment$TransactionListAdapter$MoreViewHolder(TransactionListFragment$TransactionListAdapter adapter, View v) {
		this.adapter = adapter;
		this.messageText = (TextView) v.findViewById(IdRes.txt_msg);
	}
}

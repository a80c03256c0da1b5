/*
 * Caches a payee row's name, hint, method and icon views, kept in the row's tag so the adapter can
 * reuse them.
 */
package com.zenlero.activity.payment;

import android.widget.ImageView;
import android.widget.TextView;

final class P2PPayeeAddActivity$PayeeListAdapter$RowDetailViewHolder {
	final P2PPayeeAddActivity$PayeeListAdapter adapter;
	TextView nameView;
	TextView methodView;
	ImageView iconView;
	TextView hintView;

	P2PPayeeAddActivity$PayeeListAdapter$RowDetailViewHolder(P2PPayeeAddActivity$PayeeListAdapter adapter) {
		this.adapter = adapter;
	}
}

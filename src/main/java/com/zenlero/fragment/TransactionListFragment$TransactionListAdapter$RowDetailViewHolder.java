/*
 * Caches the views of an expandable transaction row. They are looked up once when the row is
 * inflated, so later binds of a recycled view do not search the view tree again. It is also the
 * base of the check row holder, which adds the check image views.
 */
package com.zenlero.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.IdRes;
import com.zenlero.extension.ZenleRoTransactionField;

class TransactionListFragment$TransactionListAdapter$RowDetailViewHolder {
	final TransactionListFragment$TransactionListAdapter adapter;
	ImageView categoryIcon;
	TextView merchantText;
	TextView detailText;
	View amountLayout;
	ZenleRoTransactionField typeField;
	ZenleRoTransactionField statusField;
	ZenleRoTransactionField dateField;
	ZenleRoTransactionField locationField;
	/**
	 * Visible only for the expanded row. updateSelection sets it on every bind, and the item click
	 * handler looks up the same id to release check images.
	 */
	View detailsLayout;
	View disputeText;

	public TransactionListFragment$TransactionListAdapter$RowDetailViewHolder(TransactionListFragment$TransactionListAdapter adapter, View v) {
		this.adapter = adapter;
		this.categoryIcon = (ImageView) v.findViewById(IdRes.img_category);
		this.merchantText = (TextView) v.findViewById(IdRes.txt_merchant);
		this.detailText = (TextView) v.findViewById(IdRes.txt_detail);
		this.amountLayout = v.findViewById(IdRes.amount_layout);
		this.typeField = (ZenleRoTransactionField) v.findViewById(IdRes.transaction_type_field);
		this.statusField = (ZenleRoTransactionField) v.findViewById(IdRes.transaction_status_field);
		this.dateField = (ZenleRoTransactionField) v.findViewById(IdRes.transaction_date_field);
		this.locationField = (ZenleRoTransactionField) v.findViewById(IdRes.transaction_location_field);
		this.disputeText = v.findViewById(IdRes.transaction_dispute_txt);
		this.detailsLayout = v.findViewById(IdRes.transaction_details_layout);
	}
}

/*
 * View holder for check rows, used by both the deposit and the paper check view types. The
 * superclass constructor looks up the shared row views from the row view. This constructor then
 * adds the funds-available field, the three check image panels (images, loading, failed), the two
 * image views and the tap-for-details link.
 */
package com.zenlero.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.IdRes;
import com.zenlero.extension.ZenleRoTransactionField;

final class TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder extends TransactionListFragment$TransactionListAdapter$RowDetailViewHolder {
	final TransactionListFragment$TransactionListAdapter adapter2;
	ZenleRoTransactionField fundsAvailableField;
	View checkViewLayout;
	View checkLoadingLayout;
	View checkLoadingFailedLayout;
	ImageView checkFrontImage;
	ImageView checkBackImage;
	TextView tapForDetailsText;
	/**
	 * Replaced on every bind so it captures the current row's data; both image views share the
	 * same listener.
	 */
	View.OnClickListener clickListener;

	public TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder(TransactionListFragment$TransactionListAdapter adapter, View v) {
		super(adapter, v);
		this.adapter2 = adapter;
		this.fundsAvailableField = (ZenleRoTransactionField) v.findViewById(IdRes.transaction_funds_available_field);
		this.checkViewLayout = v.findViewById(IdRes.transaction_check_view_layout);
		this.checkLoadingLayout = v.findViewById(IdRes.transaction_check_loading_layout);
		this.checkLoadingFailedLayout = v.findViewById(IdRes.transaction_check_loading_failed_layout);
		this.tapForDetailsText = (TextView) v.findViewById(IdRes.tap_for_details_txt);
		this.checkFrontImage = (ImageView) v.findViewById(IdRes.check_front);
		this.checkBackImage = (ImageView) v.findViewById(IdRes.check_back);
	}
}

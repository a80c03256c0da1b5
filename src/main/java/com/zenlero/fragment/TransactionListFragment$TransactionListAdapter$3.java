/*
 * Click listener shared by a check deposit row's front and back images; it opens the check image
 * screen for that deposit.
 */
package com.zenlero.fragment;

import android.content.Intent;
import android.view.View;

import com.zenlero.activity.dashboard.DashBoardTransactionCheckImageActivity;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.FundingImageTypeEnum;
import com.zenlero.managers.FlurryManager;

final class TransactionListFragment$TransactionListAdapter$3 implements View.OnClickListener {
	final TransactionListFragment$TransactionListAdapter adapter;
	final TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder;
	final TransactionFields fields;

	TransactionListFragment$TransactionListAdapter$3(TransactionListFragment$TransactionListAdapter adapter, TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder, TransactionFields fields) {
		this.adapter = adapter;
		this.holder = holder;
		this.fields = fields;
	}

	@Override
	public final void onClick(View v) {
		// Front is the default, so a click from a view that is neither image opens the front side.
		FundingImageTypeEnum imageType = FundingImageTypeEnum.Front;
		if (v.equals(this.holder.checkFrontImage)) {
			imageType = FundingImageTypeEnum.Front;
		} else if (v.equals(this.holder.checkBackImage)) {
			imageType = FundingImageTypeEnum.Back;
		}

		// A click-through event is logged before the screen opens.
		FlurryManager.logEvent("Transaction and Details: Click through check image");
		Intent intent = new Intent(this.adapter.fragment2.getActivity(), DashBoardTransactionCheckImageActivity.class);
		// The image side is sent as its value(), and the deposit is identified by its
		// TransactionReferenceID.
		intent.putExtra("check_image_type", imageType.value());
		intent.putExtra("image_reference_id", this.fields.TransactionReferenceID);
		this.adapter.fragment2.startActivity(intent);
	}
}

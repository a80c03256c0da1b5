/*
 * Click listener shared by a paper check row's front and back images. It opens the same check
 * image screen as deposits, flagged as a paper check.
 */
package com.zenlero.fragment;

import android.content.Intent;
import android.view.View;

import com.zenlero.activity.dashboard.DashBoardTransactionCheckImageActivity;
import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.data.gdc.enums.FundingImageTypeEnum;
import com.zenlero.managers.FlurryManager;

final class TransactionListFragment$TransactionListAdapter$6 implements View.OnClickListener {
	final TransactionListFragment$TransactionListAdapter adapter;
	final TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder;
	final WrittenCheck check;

	TransactionListFragment$TransactionListAdapter$6(TransactionListFragment$TransactionListAdapter adapter, TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder, WrittenCheck check) {
		this.adapter = adapter;
		this.holder = holder;
		this.check = check;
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

		FlurryManager.logEvent("Transaction and Details: Click through check image");
		Intent intent = new Intent(this.adapter.fragment2.getActivity(), DashBoardTransactionCheckImageActivity.class);
		intent.putExtra("check_image_type", imageType.value());
		// The check number goes into the same image_reference_id extra that deposits fill with
		// their reference id. paper_check_image marks the request as a paper check.
		intent.putExtra("image_reference_id", this.check.CheckNumber);
		intent.putExtra("paper_check_image", true);
		this.adapter.fragment2.startActivity(intent);
	}
}

/*
 * Opens the full check-image screen for a check-deposit row when its front or back image view is
 * tapped. The tapped view is compared with the holder's two image views to pick the side, then
 * ei.H is called with an event name. The side's value and the transaction reference id go into the
 * intent, which is started through the adapter's fragment without waiting for a result.
 */
package com.aldania.core.fragment;

import android.content.Intent;
import android.view.View;

import com.flurry.sdk.ei;
import com.aldania.core.activity.dashboard.DashBoardTransactionCheckImageActivity;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;

public class CheckImageClickListener implements View.OnClickListener {
    public final TransactionListFragment.TransactionListAdapter adapter;
    public final TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder holder;
    public final TransactionFields fields;

    public CheckImageClickListener(TransactionListFragment.TransactionListAdapter adapter,
            TransactionListFragment.TransactionListAdapter.CheckDetailViewHolder holder, TransactionFields fields) {
        this.adapter = adapter;
        this.holder = holder;
        this.fields = fields;
    }

    @Override
    public void onClick(View v) {
        FundingImageTypeEnum imageType = FundingImageTypeEnum.Front;

        // The views are compared with equals against the holder's views, so a click from any view
        // other than the back image keeps the Front default.
        if (v.equals(holder.checkFront)) {
            imageType = FundingImageTypeEnum.Front;
        } else if (v.equals(holder.checkBack)) {
            imageType = FundingImageTypeEnum.Back;
        }
        ei.H("transaction.action.checkImageClicked", null);

        Intent intent = new Intent(adapter.fragment.getActivity(),
                DashBoardTransactionCheckImageActivity.class);
        intent.putExtra("check_image_type", imageType.value());
        intent.putExtra("image_reference_id", fields.TransactionReferenceID);
        adapter.fragment.startActivity(intent);
    }
}

/*
 * Item click handler that toggles which row is expanded. Tapping a new row releases the check
 * images of the previously expanded row if that row is on screen. It starts front and back image
 * loads for check rows and stores the row in the fragment's position field. Tapping the expanded
 * row again sets the position back to -1. The redraw and notifyDataSetChanged at the end make
 * getView apply the new expansion.
 */
package com.zenlero.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.app.res.IdRes;
import com.zenlero.data.gdc.enums.FundingImageTypeEnum;

final class TransactionListFragment$3 implements AdapterView.OnItemClickListener {
	final TransactionListFragment fragment;

	TransactionListFragment$3(TransactionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dispute panel closes on any row tap, even when the click returns early below.
		this.fragment.disputeLayout.setVisibility(View.GONE);
		View detailsLayout = view.findViewById(IdRes.transaction_details_layout);
		// The row id, narrowed to int, is used directly as the index into rowItems.
		int pos = (int) id;
		TransactionListTemplateFragment$RowItem item = this.fragment.rowItems.get(pos);
		if (this.fragment.position != pos) {
			// Only a previously expanded row that is still on screen has a view to clean up. With
			// the +1 offset, an old position 5 and a first visible position 3 give child index 3.
			if (this.fragment.position >= 0 && this.fragment.position >= parent.getFirstVisiblePosition() &&
					this.fragment.position <= parent.getLastVisiblePosition()) {
				int viewIndex = this.fragment.position - parent.getFirstVisiblePosition() + 1;
				if (viewIndex >= parent.getChildCount()) {
					// An index past the child count returns early, so the expansion, image loads
					// and refresh are all skipped for this tap.
					return;
				}

				View previousDetails = parent.getChildAt(viewIndex).findViewById(IdRes.transaction_details_layout);
				if (this.fragment.rowItems.get(this.fragment.position) instanceof TransactionListTemplateFragment$CheckDetail) {
					TransactionListFragment.hideCheckImages(previousDetails);
				}
			}

			if (item instanceof TransactionListTemplateFragment$CheckDetail) {
				// Both sides load through the account manager with the fragment as listener; paper
				// checks also pass the screen height.
				this.fragment.accountManager.loadFundingImage(this.fragment,
						((TransactionListTemplateFragment$CheckDetail) item).transaction.TransactionReferenceID,
						FundingImageTypeEnum.Front);
				this.fragment.accountManager.loadFundingImage(this.fragment,
						((TransactionListTemplateFragment$CheckDetail) item).transaction.TransactionReferenceID,
						FundingImageTypeEnum.Back);
			} else if (item instanceof TransactionListTemplateFragment$PaperCheckDetail) {
				this.fragment.accountManager.loadPaperCheckImage(this.fragment,
						((TransactionListTemplateFragment$PaperCheckDetail) item).check.CheckNumber,
						FundingImageTypeEnum.Front, this.fragment.screenHeight);
				this.fragment.accountManager.loadPaperCheckImage(this.fragment,
						((TransactionListTemplateFragment$PaperCheckDetail) item).check.CheckNumber,
						FundingImageTypeEnum.Back, this.fragment.screenHeight);
			}

			this.fragment.position = pos;
		} else {
			this.fragment.position = -1;
			if (item instanceof TransactionListTemplateFragment$CheckDetail
					|| item instanceof TransactionListTemplateFragment$PaperCheckDetail) {
				TransactionListFragment.hideCheckImages(detailsLayout);
			}
		}

		parent.postInvalidate();
		this.fragment.adapter.notifyDataSetChanged();
	}
}

/*
 * Callback that puts loaded check images into the expanded row's holder. It first compares the
 * loader's position with the fragment's expanded position. If they differ, another row was
 * expanded or this one was collapsed, so both bitmaps are recycled because no view will show them.
 * Otherwise, two LOADED sides show the check view, either FAILED side shows the failure panel, and
 * any other state keeps the spinner.
 */
package com.zenlero.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.zenlero.log.Logging;

final class TransactionListFragment$TransactionListAdapter$5 implements CheckUIImageLoader$CheckImageReaderCallback {
	final TransactionListFragment$TransactionListAdapter adapter;

	TransactionListFragment$TransactionListAdapter$5(TransactionListFragment$TransactionListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onImagesLoaded(TransactionListFragment$TransactionListAdapter$CheckDetailViewHolder holder, int frontResultState, int backResultState, Bitmap frontCheckImage, Bitmap backCheckImage, int position) {
		if (position != this.adapter.fragment2.position) {
			Logging.warn("Ops, callback executed too late. User click another transaction item and this detail frame has been hidden!");
			if (frontCheckImage != null) {
				frontCheckImage.recycle();
			}

			if (backCheckImage != null) {
				backCheckImage.recycle();
			}
		} else if (frontResultState == CheckUIImageLoader$ImageLoadState.LOADED && backResultState == CheckUIImageLoader$ImageLoadState.LOADED) {
			holder.checkFrontImage.setImageBitmap(frontCheckImage);
			holder.checkBackImage.setImageBitmap(backCheckImage);
			holder.checkViewLayout.setVisibility(View.VISIBLE);
			// Reset the image view visibility in case the detail view of a row is reused
			holder.checkFrontImage.setVisibility(View.VISIBLE);
			holder.checkBackImage.setVisibility(View.VISIBLE);
			holder.checkLoadingLayout.setVisibility(View.GONE);
			holder.checkLoadingFailedLayout.setVisibility(View.GONE);
		} else if (frontResultState == CheckUIImageLoader$ImageLoadState.FAILED || backResultState == CheckUIImageLoader$ImageLoadState.FAILED) {
			holder.checkViewLayout.setVisibility(View.GONE);
			holder.checkLoadingLayout.setVisibility(View.GONE);
			holder.checkLoadingFailedLayout.setVisibility(View.VISIBLE);
		} else {
			// A result that matches neither case leaves the open row loading.
			holder.checkViewLayout.setVisibility(View.GONE);
			holder.checkLoadingLayout.setVisibility(View.VISIBLE);
			holder.checkLoadingFailedLayout.setVisibility(View.GONE);
		}

	}
}

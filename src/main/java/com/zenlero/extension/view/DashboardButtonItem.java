/*
 * Item view that only supplies the item_dashboard_button layout; inflation, label, icon and click
 * routing come from AbstractItemView.
 */
package com.zenlero.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.resources.LayoutIds;

public class DashboardButtonItem extends AbstractItemView {

	public DashboardButtonItem(final Context context) {
		// Passes null attributes, so no text or icon is applied.
		super(context, null);
	}

	public DashboardButtonItem(final Context context, final AttributeSet attr) {
		super(context, attr);
	}

	public DashboardButtonItem(final Context context, final AttributeSet attr, final int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.item_dashboard_button;
	}

}

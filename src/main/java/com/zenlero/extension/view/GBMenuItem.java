/*
 * Item view that only supplies the item_zenlero_menu layout, leaving inflation, label, icon and
 * click routing to AbstractItemView.
 */
package com.zenlero.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.resources.LayoutIds;

public class GBMenuItem extends AbstractItemView {

	public GBMenuItem(final Context context) {
		// With null attributes no text or icon is set.
		super(context, null);
	}

	public GBMenuItem(final Context context, final AttributeSet attr) {
		super(context, attr);
	}

	public GBMenuItem(final Context context, final AttributeSet attr, final int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.item_zenlero_menu;
	}

}

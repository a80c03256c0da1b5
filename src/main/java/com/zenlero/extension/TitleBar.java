/*
 * Title bar whose contents come from the item_header_bar layout, inflated with this view as parent
 * and attached to it, so the inflated views become the bar's children.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.app.res.LayoutIds;

public class TitleBar extends AbstractTitleBar {

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void inflateContent(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutIds.item_header_bar, this, true);
	}
}

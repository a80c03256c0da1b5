package com.zenlero.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.zenlero.extension.LptTextView;

/**
 * Menu item that also exposes a balance text view from its own layout.
 */
public class CashRewardsMenuItem extends AbstractItemView {

	public CashRewardsMenuItem(final Context context) {
		this(context, null);
	}

	public CashRewardsMenuItem(final Context context, final AttributeSet attr) {
		this(context, attr, 0);
	}

	public CashRewardsMenuItem(final Context context, final AttributeSet attr, final int arg2) {
		super(context, attr, arg2);
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.item_menu_cash_rewards;
	}

	@Override
	protected void setupUI(final View view) {
		// Must run first so the base text and root views are bound before the balance lookup.
		super.setupUI(view);

		balance = (LptTextView) view.findViewById(IdRes.item_balance);
	}

	private LptTextView balance;

	/**
	 * Returns null if item_balance is absent from the layout.
	 */
	public LptTextView getBalance() {
		return balance;
	}

}

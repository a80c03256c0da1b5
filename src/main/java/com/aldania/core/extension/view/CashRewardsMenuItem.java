/*
 * Menu item view that names item_menu_cash_rewards as its layout and, when setupUI runs on the
 * inflated view, also grabs the item_balance text view so callers can fill in the balance through
 * getBalance.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.LptTextView;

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
	public int getLayoutId() {
		return R.layout.item_menu_cash_rewards;
	}

	@Override
	public void setupUI(final View view) {
		super.setupUI(view);

		balance = (LptTextView) view.findViewById(R.id.item_balance);
	}

	/**
	 * Null until setupUI has run on the inflated view.
	 */
	private LptTextView balance;

	public LptTextView getBalance() {
		return balance;
	}

}

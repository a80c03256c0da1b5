/*
 * Shows the ACH transfer limits for one external bank account passed in the starting intent.
 * onCreate reads the transfer direction and the account, then binds the five text views, or
 * finishes if no account was passed. onResume fills the views from cached packet data: the global
 * thirty-day maximum always, and then either the inbound or the outbound set of limits, depending
 * on the direction flag.
 */
package com.aldania.core.activity.ach.push;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AccountLimits;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.log.Logging;
import com.aldania.core.network.account.packets.GetExternalAccountLimitsPacket;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.util.LptUtil;

public class ViewTransferLimitsActivity extends BaseActivity
{

	private TextView globalThirtyDayText;
	private TextView remainingTodayText;
	private TextView dailyMaxText;
	private TextView thirtyDayMaxText;
	private TextView accountDetailText;
    
	private boolean isInbound;
	private ExternalAccount account;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transfer_limits);
		// A missing direction extra defaults to true, so the screen then shows the inbound limits
		// and the "from account" wording.
		isInbound = getIntent().getBooleanExtra("ach_transfer_direction", true);
		account = getIntent().getParcelableExtra("ach_account_parcel");
		if(account == null)
		{
			Logging.error("No extra of account when starting transfer limits screen");
			finish();
		}
		else
		{
			globalThirtyDayText = (TextView) findViewById(R.id.global_30_day_txt);
			remainingTodayText = (TextView) findViewById(R.id.remaining_today_txt);
			dailyMaxText = (TextView) findViewById(R.id.daily_max_txt);
			thirtyDayMaxText = (TextView) findViewById(R.id.thirty_day_max_txt);
			accountDetailText = (TextView) findViewById(R.id.account_detail_txt);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		titleBar.setTitle(R.string.ach_transfer_limits);
		// The global limits block is hidden when exactly one external account is cached and shown
		// for any other count.
		if(GetExternalAccountsPacket.cache.get().ExternalBankAccounts.size() == 1)
		{
			findViewById(R.id.global_limits).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.global_limits).setVisibility(View.VISIBLE);
		}
		

		// The limits come from a cache keyed by this account's ExternalAccountID; each Money value
		// is converted to pennies and cast to long before LptUtil formats it as currency.
		AccountLimits limit = (AccountLimits) GetExternalAccountLimitsPacket.cache(account.ExternalAccountID).get();
		globalThirtyDayText.setText(LptUtil.formatCurrency((long) limit.Global30DayMax.toPennies()));
		if(isInbound)
		{
			// Inbound money comes from the bank account, so the header uses the "from account"
			// string with the bank name and ACHUtils.lastFourDigits of the account number.
			accountDetailText.setText(getString(R.string.ach_from_account, account.BankName, ACHUtils.lastFourDigits(account.AccountNumber)));
			remainingTodayText.setText(LptUtil.formatCurrency((long) limit.InboundCapacityMax.toPennies()));
			dailyMaxText.setText(LptUtil.formatCurrency((long) limit.Inbound24HourMax.toPennies()));
			thirtyDayMaxText.setText(LptUtil.formatCurrency((long) limit.Inbound30DayMax.toPennies()));
		}
		else
		{
			// Outbound money goes to the bank account, so the header uses the "to account" string.
			accountDetailText.setText(getString(R.string.ach_to_account, account.BankName, ACHUtils.lastFourDigits(account.AccountNumber)));
			remainingTodayText.setText(LptUtil.formatCurrency((long) limit.OutboundCapacityMax.toPennies()));
			dailyMaxText.setText(LptUtil.formatCurrency((long) limit.Outbound24HourMax.toPennies()));
			thirtyDayMaxText.setText(LptUtil.formatCurrency((long) limit.Outbound30DayMax.toPennies()));
		}
	}
}

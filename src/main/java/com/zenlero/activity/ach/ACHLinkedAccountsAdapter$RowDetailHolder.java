/*
 * Caches the four child views of one account row, looked up once when the holder is created for an
 * inflated row, together with the owning adapter, so that bindView can fill them without searching
 * the view tree again.
 */
package com.zenlero.activity.ach;

import android.view.View;
import android.widget.TextView;

import com.app.res.IdRes;

/*
 * Holds the references to the child row views
 */
final class ACHLinkedAccountsAdapter$RowDetailHolder
{
	final ACHLinkedAccountsAdapter adapter;
	
	TextView nicknameText;
	TextView bankNameText;
	TextView actionButton;
	TextView accountNumberText;
	
	public ACHLinkedAccountsAdapter$RowDetailHolder(ACHLinkedAccountsAdapter adapter, View v)
	{
		this.adapter = adapter;
		this.nicknameText = (TextView) v.findViewById(IdRes.ach_nickname_txt);
		this.bankNameText = (TextView) v.findViewById(IdRes.ach_bank_name_txt);
		this.actionButton = (TextView) v.findViewById(IdRes.ach_action_btn);
		this.accountNumberText = (TextView) v.findViewById(IdRes.ach_account_number_txt);
	}
}

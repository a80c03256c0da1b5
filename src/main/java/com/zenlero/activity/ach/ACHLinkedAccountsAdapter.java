/*
 * Binds each linked bank account in a BaseHeaderAdapter list to a row that shows its nickname,
 * bank name, masked account number and one action button. The button's label, style and click
 * handler depend on the account's status. Pending accounts open verification directly, and
 * verified accounts open the transfer screen when the account's transfer flags match the adapter's
 * allowInbound or allowOutbound. Failed and expired accounts, and verified accounts whose transfer
 * isn't allowed, report an integer action code to the OnElementClickedListener instead. Verified
 * rows hide the button when card activation was required at construction time.
 */
package com.zenlero.activity.ach;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DrawableResources;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.data.gdc.ExternalAccount;
import com.zenlero.extension.BaseHeaderAdapter;
import com.zenlero.extension.BaseHeaderAdapter$RowDetail;
import com.zenlero.managers.FlurryManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public final class ACHLinkedAccountsAdapter extends BaseHeaderAdapter<ExternalAccount>
{
	/**
	 * Reports action code 2 for VerificationFailed, 3 for VerificationExpired and 5 for any other
	 * status; nothing is reported while no listener is set.
	 */
	class VerificationIssueClickListener implements OnClickListener
	{
		private final BaseHeaderAdapter$RowDetail rowDetail;

		VerificationIssueClickListener(BaseHeaderAdapter$RowDetail rowDetail)
		{
			this.rowDetail = rowDetail;
		}
		
		@Override
		public final void onClick(View v)
		{
			if (listener != null)
			{
				int action = 5;
				switch (((ExternalAccount) rowDetail.value).AccountStatus)
				{
					case VerificationFailed:
					{
						action = 2;
					}
					break;
					case VerificationExpired:
					{
						action = 3;
					}
					break;
				}

				listener.onElementClicked(action);
			}
		}
	}

	/**
	 * Opens verification for the row's account, passed under the same extra key the account detail
	 * screen reads.
	 */
	class VerifyClickListener implements OnClickListener
	{
		private final BaseHeaderAdapter$RowDetail rowDetail;
		
		@Override
		public final void onClick(View v)
		{
			FlurryManager.logEvent("Transfers: Verify Account Tapped");
			Intent intent = new Intent(context, VerifyACHAccountActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ach_account_parcel", (Parcelable) rowDetail.value);
			context.startActivity(intent);
		}
		
		VerifyClickListener(BaseHeaderAdapter$RowDetail rowDetail)
		{
			this.rowDetail = rowDetail;
		}
	}

	/**
	 * Opens the transfer screen for the row's account with CLEAR_TOP.
	 */
	class TransferClickListener implements OnClickListener
	{
		private final BaseHeaderAdapter$RowDetail rowDetail;
		
		TransferClickListener(BaseHeaderAdapter$RowDetail rowDetail)
		{
			this.rowDetail = rowDetail;
		}
		
		public final void onClick(View v)
		{
			FlurryManager.logEvent("Transfers (Account Detail): ACH transfer tapped");
			Intent intent = new Intent(context, ACHTransferActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ach_account_parcel", (Parcelable) rowDetail.value);
			context.startActivity(intent);
		}
	}

	/**
	 * Used for verified accounts whose transfer is not allowed; reports action code 4 when a
	 * listener is set.
	 */
	class TransferUnavailableClickListener implements OnClickListener
	{
		public final void onClick(View v)
		{
			if (listener != null)
			{
				listener.onElementClicked(4);
			}
		}
	}

	/**
	 * Both flags start false, so until one of them is set true, every verified row's transfer
	 * button is styled disabled and reports code 4.
	 */
	boolean allowInbound = false;
	
	boolean allowOutbound = false;
	
	/**
	 * Receiver of action codes; while it is null, the issue and unavailable taps do nothing.
	 */
	ACHLinkedAccountsAdapter$OnElementClickedListener listener;
	
	/**
	 * Private and assigned only in the constructor, so a later change in card activation state
	 * shows only in a newly created adapter.
	 */
	private boolean transfersHidden = false;
	
	final Context context;
	
	public ACHLinkedAccountsAdapter(Context context)
	{
		super();
		this.context = context;
		transfersHidden = CoreServices.instance.userDataManager.isCardActivationRequired();
	}
	
	@Override
	protected final View newView(LayoutInflater inflater)
	{
		return inflater.inflate(LayoutIds.item_ach_account, null);
	}
	
	@Override
	protected final Object newHolder(View convertView)
	{
		// Holders are built from each inflated row view, so the child lookups happen once per
		// view, not once per bind.
		return new ACHLinkedAccountsAdapter$RowDetailHolder(this, convertView);
	}
	
	@Override
	protected final void bindView(int position, Object holder)
	{
		final ACHLinkedAccountsAdapter$RowDetailHolder _holder = (ACHLinkedAccountsAdapter$RowDetailHolder) holder;
		// Each rowItems entry carries its ExternalAccount in value.
		final BaseHeaderAdapter$RowDetail rowDetail = (BaseHeaderAdapter$RowDetail) this.rowItems.get(position);
		
		// Both branches set visibility, so a reused row view never keeps the nickname state of the
		// account bound before it.
		if (LptUtil.isBlank(((ExternalAccount) rowDetail.value).NickName))
		{
			_holder.nicknameText.setVisibility(View.GONE);
		}
		else
		{
			_holder.nicknameText.setVisibility(View.VISIBLE);
			_holder.nicknameText.setText(((ExternalAccount) rowDetail.value).NickName);
		}
		
		_holder.bankNameText.setText(((ExternalAccount) rowDetail.value).BankName);
		_holder.accountNumberText.setText(ACHUtils.maskAccountNumber(((ExternalAccount) rowDetail.value).AccountNumber));

		// Every branch sets the button's visibility and, where shown, its listener, which replaces
		// the one from any earlier binding.
		switch (((ExternalAccount) rowDetail.value).AccountStatus)
		{
			case VerificationPending:
			{
				_holder.actionButton.setVisibility(View.VISIBLE);
				_holder.actionButton.setText(StringRes.ach_action_verify);
				styleActionButton(_holder.actionButton, true);
				OnClickListener clickListener = new VerifyClickListener(rowDetail);
				_holder.actionButton.setOnClickListener(clickListener);
			}
			break;
			case VerificationFailed:
			case VerificationExpired:
			{
				_holder.actionButton.setVisibility(View.VISIBLE);
				_holder.actionButton.setText(StringRes.ach_action_verify);
				// Failed and expired rows keep the verify label but use the disabled style, and
				// their taps are reported to the listener instead of opening verification.
				styleActionButton(_holder.actionButton, false);
				OnClickListener clickListener2 = new VerificationIssueClickListener(rowDetail);
				_holder.actionButton.setOnClickListener(clickListener2);
			}
			break;
			case Verified:
			{
				if (!transfersHidden)
				{
					_holder.actionButton.setVisibility(View.VISIBLE);
					_holder.actionButton.setText(StringRes.ach_action_transfer);
					// && binds tighter than ||, so either direction is enough:
					// AllowInboundTransfer true with allowInbound false, but AllowOutboundTransfer
					// and allowOutbound both true, still enables the button.
					if (((ExternalAccount) rowDetail.value).AllowInboundTransfer && allowInbound
							|| ((ExternalAccount) rowDetail.value).AllowOutboundTransfer && allowOutbound)
					{
						styleActionButton(_holder.actionButton, true);
						OnClickListener clickListener3 = new TransferClickListener(rowDetail);
						_holder.actionButton.setOnClickListener(clickListener3);
					}
					else
					{
						styleActionButton(_holder.actionButton, false);
						OnClickListener clickListener4 = new TransferUnavailableClickListener();
						_holder.actionButton.setOnClickListener(clickListener4);
					}
				}
				else
				{
					// Verified rows show no button while transfers are hidden.
					_holder.actionButton.setVisibility(View.GONE);
				}
			}
			break;
			// any other status, e.g. Suspended or Deleted
			default:
			{
				_holder.actionButton.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Only appearance and the view tag change; the button stays clickable either way, so a
	 * disabled-styled button still reaches whichever listener bindView attached.
	 */
	private void styleActionButton(TextView view, boolean isEnabled)
	{
		if (isEnabled)
		{
			view.setBackgroundResource(DrawableResources.btn_hollow_blue);
			view.setTextColor(context.getResources().getColor(ColorRes.primary_color));
			view.setTag("Enabled");
		}
		else
		{
			view.setBackgroundResource(DrawableResources.btn_hollow_disabled);
			view.setTextColor(context.getResources().getColor(ColorRes.zenlero_mid_grey));
			view.setTag("Disabled");
		}
	}
}

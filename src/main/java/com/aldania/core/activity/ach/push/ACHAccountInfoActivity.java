/*
 * Shows the details of one linked bank account taken from the launch intent, masks its routing and
 * account numbers, and sets the status, transfer and history buttons from the account's status.
 * Taps either open the verify, transfer or history screen with the same account parcel, or show a
 * dialog built by buildDialog. Removing the account goes through a confirmation dialog whose
 * positive button sends a remove request to the account data manager. onServiceEvent then handles
 * the outcome on the UI thread: on success it expires the cached account list and returns to the
 * transfer screen, otherwise it shows an error. The activity registers as a service listener in
 * onCreate and unregisters in onDestroy.
 */
package com.aldania.core.activity.ach.push;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.FlurryManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetExternalAccountsPacket;
import com.aldania.core.network.account.packets.RemoveExternalAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ACHAccountInfoActivity extends BaseActivity implements ILptServiceListener
{
	/**
	 * Dialog ids passed to showAlertDialog and resolved in buildDialog.
	 */
	private static final int DIALOG_ATTEMPT_FAILED = 1;
	private static final int DIALOG_ACCOUNT_SUSPENDED = 2;
	private static final int DIALOG_ATTEMPT_EXPIRED = 4;
	private static final int DIALOG_REMOVE_CONFIRM = 6;

	/**
	 * Request type that onServiceEvent acts on; events of any other type only dismiss the progress
	 * dialog.
	 */
	private static final int SERVICE_EXTERNAL_ACCOUNT = 40;
	/**
	 * Request ids handed to request together with the remove packet, and matched in onServiceEvent
	 * to tell success from failure.
	 */
	private static final int REMOVE_ACCOUNT_SUCCESS = 79;
	private static final int REMOVE_ACCOUNT_ERROR = 80;

	/**
	 * Positive-button handler of the remove confirmation; it keeps the dialog so it can close it
	 * once the request is sent.
	 */
	class RemoveConfirmListener implements OnClickListener
	{
		private final HoloDialog confirmDialog;

		RemoveConfirmListener(HoloDialog confirmDialog)
		{
			this.confirmDialog = confirmDialog;
		}

		@Override
		public final void onClick(View v)
		{
			// Sends the removal for this account's ExternalAccountID; the outcome arrives later
			// through onServiceEvent under one of the two request ids.
			accountDataManager.request(ACHAccountInfoActivity.this, new RemoveExternalAccountPacket(accountDataManager.sessionManager,
					accountDataManager.accountId, externalAccount.ExternalAccountID), REMOVE_ACCOUNT_SUCCESS, REMOVE_ACCOUNT_ERROR);
			confirmDialog.dismiss();
			// The progress dialog stays up until onServiceEvent dismisses it on either outcome.
			showProgressDialog(R.string.dialog_removing_account_msg);
		}
	}

	private UserDataManager userDataManager;
	/**
	 * Package-private so RemoveConfirmListener can reach it; it stays null until onCreate assigns
	 * it, and again after onDestroy.
	 */
	AccountDataManager accountDataManager;
	/**
	 * The account on display, read from the launch intent; onCreate finishes the activity when it
	 * is absent.
	 */
	ExternalAccount externalAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		// The verify, transfer and history screens are launched with this same extra key, so they
		// receive this account.
		externalAccount = getIntent().getParcelableExtra("ach_account_parcel");
		if (externalAccount == null)
		{
			Logging.log("No extra of account when starting ACH Account Info screen");
			// Returning before setContentView and the manager lookup leaves accountDataManager
			// null, and onDestroy checks for that.
			finish();
			return;
		}
		
		setContentView(R.layout.activity_ach_account_info);
		
		userDataManager = CoreServices.getUserDataManager();
		accountDataManager = userDataManager.getPrepaidAccountDataManager();
		// Registers for service events; onDestroy removes this listener.
		accountDataManager.addListener(this);
    
	    titleBar.setTitle(getString(R.string.ach_account_details));
	    
	    /*
	     * Setup account specific info
	     */
		final LptTextView bankNameText = (LptTextView) findViewById(R.id.ach_account_info_bank_name);
		bankNameText.setText(externalAccount.BankName);
		
		if (LptUtil.isBlank(externalAccount.NickName))
		{
			findViewById(R.id.ach_account_info_nickname).setVisibility(View.GONE);
		}
		else
		{
			final LptTextView nicknameText = (LptTextView) findViewById(R.id.ach_account_info_nickname);
			nicknameText.setText(getString(R.string.ach_account_nickname, externalAccount.NickName));
		}
		
		final LptTextView accountTypeText = (LptTextView) findViewById(R.id.ach_account_info_account_type);
		accountTypeText.setText(getString(R.string.ach_account_type, externalAccount.AccountType.toString()));
		
		final LptTextView routingText = (LptTextView) findViewById(R.id.ach_account_info_routing_number);
		String routingNumber = externalAccount.RoutingNumber;
		// Length is tested before non-digits are stripped, so separators count toward the nine:
		// "12-345-6789" has 11 characters, strips to "123456789" and shows as "XXX XX6789".
		if (!LptUtil.isNullOrEmpty(routingNumber) && routingNumber.length() >= 9) // mask the routing number
		{
			routingNumber = routingNumber.replaceAll("[^0-9]","");
			// Math.max keeps substring in range when fewer than four digits remain after
			// stripping; with a single digit the result is "XXX XX" plus that digit.
			routingNumber = "XXX XX" + routingNumber.substring(Math.max(0, routingNumber.length() - 4), routingNumber.length());
		}
		routingText.setText(getString(R.string.ach_verify_routing_number, routingNumber));

		final LptTextView accountText = (LptTextView) findViewById(R.id.ach_account_info_account_number);
		accountText.setText(getString(R.string.ach_verify_account_number, ACHUtils.maskAccountNumber(externalAccount.AccountNumber)));
		
		final LptButton statusButton = (LptButton) findViewById(R.id.ach_account_info_status_button);
		final LptButton transferButton = (LptButton) findViewById(R.id.ach_account_info_transfer_button);
		final LptButton historyButton = (LptButton) findViewById(R.id.ach_account_info_history_button);
		// Each case sets the visibility of all three buttons itself: only Verified shows history
		// and transfer, and only the pending, failed, expired and suspended cases show the status
		// button.
		switch (externalAccount.AccountStatus)
		{
			case VerificationPending:
				statusButton.setText(R.string.ach_info_pending_verification);
				statusButton.setVisibility(View.VISIBLE);
				historyButton.setVisibility(View.GONE);
				transferButton.setVisibility(View.GONE);
				statusButton.setOnClickListener(new OnClickListener()
				{	
					@Override
					public void onClick(View v)
					{
						FlurryManager.getInstance().logEvent("Transfers: Verify Account Tapped", null);
						Intent intent = new Intent(ACHAccountInfoActivity.this, VerifyACHAccountActivity.class);
						// CLEAR_TOP finishes any activities above an existing instance of the
						// target in the task instead of stacking another copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The cast selects the Parcelable overload of putExtra, which matches how
						// onCreate reads this key with getParcelableExtra.
						intent.putExtra("ach_account_parcel", (Parcelable) externalAccount);
						startActivity(intent);
					}
				});
				break;
			case Verified:
				statusButton.setVisibility(View.GONE);
				historyButton.setVisibility(View.VISIBLE);
				transferButton.setVisibility(View.VISIBLE);
				
				// When isCardActivationRequired() (isActivateCardBlocked() here) is false, the transfer
				// button stays visible but has no click listener, and the prompt explains why.
				if (!userDataManager.isActivateCardBlocked())
				{
					// The button is not clickable and has no listener, so taps do nothing while
					// the prompt is visible.
					transferButton.setClickable(false);
					findViewById(R.id.ach_no_crv_removed_prompt).setVisibility(View.VISIBLE);
				}
				else
				{
					transferButton.setClickable(true);
					transferButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public final void onClick(View v)
						{
							FlurryManager.getInstance().logEvent("Transfers (Account Detail): ACH transfer tapped", null);
							final Intent intent = new Intent(ACHAccountInfoActivity.this, ACHTransferActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("ach_account_parcel", (Parcelable) externalAccount);
							startActivity(intent);
						}
					});
					findViewById(R.id.ach_no_crv_removed_prompt).setVisibility(View.GONE);
				}
				
				historyButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public final void onClick(View v)
					{
						final Intent intent = new Intent(ACHAccountInfoActivity.this, ACHTransferListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ach_account_parcel", (Parcelable) externalAccount);
						startActivity(intent);
					}
				});
				break;
			case VerificationFailed:
				statusButton.setText(R.string.ach_info_failed_verification);
				statusButton.setVisibility(View.VISIBLE);
				historyButton.setVisibility(View.GONE);
				transferButton.setVisibility(View.GONE);
				statusButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public final void onClick(View v)
					{
						// The failed, expired and suspended cases only explain the state through a
						// dialog from buildDialog.
						showAlertDialog(DIALOG_ATTEMPT_FAILED);
					}
				});
				break;
			case VerificationExpired:
				statusButton.setText(R.string.ach_info_expired_verification);
				statusButton.setVisibility(View.VISIBLE);
				historyButton.setVisibility(View.GONE);
				transferButton.setVisibility(View.GONE);
				statusButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public final void onClick(View v)
					{
						showAlertDialog(DIALOG_ATTEMPT_EXPIRED);
					}
				});
				break;
			case Suspended:
				statusButton.setText(R.string.ach_info_suspended_account);
				statusButton.setVisibility(View.VISIBLE);
				historyButton.setVisibility(View.GONE);
				transferButton.setVisibility(View.GONE);
				statusButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public final void onClick(View v)
					{
						showAlertDialog(DIALOG_ACCOUNT_SUSPENDED);
					}
				});
				break;
			// any other status, e.g. Deleted
			default: 
				// No status, history or transfer button is shown here, but the remove button below
				// is still wired.
				statusButton.setVisibility(View.GONE);
				historyButton.setVisibility(View.GONE);
				transferButton.setVisibility(View.GONE);
				break;
		}
		
		// The remove button is wired for every status, and the request is only sent from the
		// confirmation dialog.
		final View removeButton = findViewById(R.id.ach_account_info_remove_button);
		removeButton.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				showAlertDialog(DIALOG_REMOVE_CONFIRM);
			}
		});
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering stops the manager from calling back into a destroyed activity; the null
		// check covers the early finish in onCreate.
		if (accountDataManager != null)
			accountDataManager.listeners.remove(this);
		accountDataManager = null;
		userDataManager = null;
	}
	
	/**
	 * Builds the dialog for an id from showAlertDialog. It returns null for unknown ids, and for the
	 * remove confirmation when the account has no ExternalAccountID.
	 */
	@Override
	public final Dialog buildDialog(int id)
	{
		HoloDialog dialog = null;
		switch (id)
		{
			case DIALOG_ATTEMPT_FAILED:
			{
				dialog = HoloDialog.createWithMessageRes(this, R.string.ach_failed_account_max_attempt_reached_msg);
			}
			break;
			case DIALOG_ATTEMPT_EXPIRED:
			{
				dialog = HoloDialog.createWithMessageRes(this, R.string.ach_expired_account_msg);
			}
			break;
			case DIALOG_ACCOUNT_SUSPENDED:
			{
				dialog = HoloDialog.createWithMessageRes(this, R.string.ach_suspended_account_msg);
			}
			break;
			case DIALOG_REMOVE_CONFIRM:
			{
				// Without an ExternalAccountID no dialog is built, because the remove request
				// needs that id.
				if (!LptUtil.isBlank(externalAccount.ExternalAccountID))
				{
					final HoloDialog confirmDialog = new HoloDialog(this);
					dialog = confirmDialog;
					confirmDialog.setIconResource(R.drawable.ic_alert);
					confirmDialog.setMessageRes(R.string.ach_delete_confirm);
					
					final OnClickListener removeListener = new RemoveConfirmListener(confirmDialog);

					confirmDialog.setPositiveButton(R.string.remove, removeListener);
					confirmDialog.setNegativeButton(R.string.cancel, new OnClickListener()
					{
						@Override
						public final void onClick(View v) { confirmDialog.dismiss(); }
					});
				}
			}
			break;
		}
		return dialog;
	}
	
	@Override
	public final void onServiceEvent(final int requestType, final int requestId, Object data)
	{
		final Object thisDataRef = data;
		// runOnUiThread runs the dialog and navigation work on the UI thread; data was copied into
		// a final local so this Runnable can capture it.
		runOnUiThread(new Runnable()
		{
			@Override
			public final void run()
			{
				dismissProgressDialog();

				// For any other request type, only the progress dialog is dismissed.
				if (requestType == SERVICE_EXTERNAL_ACCOUNT)
				{
					switch (requestId)
					{
						case REMOVE_ACCOUNT_SUCCESS:
						{
							dismissProgressDialog();
							// The linked account list changed, so the cached list is reloaded.
							GetExternalAccountsPacket.cache.expire();
							Intent intent = new Intent(ACHAccountInfoActivity.this, TransferMainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// On success, control returns to the transfer main screen with
							// CLEAR_TOP.
							startActivity(intent);
						}
						break;
						case REMOVE_ACCOUNT_ERROR:
						{
							dismissProgressDialog();
							// On failure the response data is cast to GdcResponse and passed with
							// the generic message to ACHUtils.showError, and the user stays on
							// this screen.
							ACHUtils.showError(ACHAccountInfoActivity.this, getString(R.string.ach_generic_failed_msg), (GdcResponse) thisDataRef);
						}
						break;
					}
				}
			}
		});
	}
	
}

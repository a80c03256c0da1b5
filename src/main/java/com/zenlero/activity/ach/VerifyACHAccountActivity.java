/*
 * Lets the user confirm an external bank account by entering the two trial deposit amounts.
 * onCreate reads the account from the intent, registers this activity as a listener on the
 * AccountDataManager, and wires the title bar's confirm button. That button checks both fields,
 * sends a VerifyExternalAccountRequest and shows a progress dialog. onServiceResult then runs on
 * the UI thread, records the account's new status and picks one of the numbered dialogs that
 * createDialog builds. The success, expired and max-attempts dialogs expire the external accounts
 * cache and return to ACHAccountInfoActivity. A help overlay swaps with the main layout, and the
 * back key closes it.
 */
package com.zenlero.activity.ach;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.PluralIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.ExternalAccount;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.VerifyExternalAccountRequest;
import com.zenlero.data.gdc.VerifyExternalAccountResponse;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.network.account.packets.GetExternalAccountsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class VerifyACHAccountActivity extends BaseActivity implements ILptServiceListener
{
	private ScrollView scrollView;
	/**
	 * Set from the response just before the attempt-failed dialog is presented, because
	 * createDialog reads it to build that dialog's message.
	 */
	int remainingAttempts;
	ZenleRoAmountField depositOneField;
	ZenleRoAmountField depositTwoField;
	AccountDataManager accountManager;
	ExternalAccount account;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_ach_verify_account);
		getIntent();
		account = getIntent().getParcelableExtra("ach_account_parcel");
		if(account == null)
		{
			LptUtil.logError("No extra of account when starting verify ACH account screen");
			finish();
		}
		else
		{
			accountManager = CoreServices.instance.managers.getAccountDataManager();
			accountManager.addListener(this);
			scrollView = ((ScrollView) findViewById(IdRes.ach_verify_scroll_view_container));

			titleBar.setTitleAndRightButton(StringRes.ach_trial_deposit, StringRes.confirm);
			titleBar.setRightButtonClickListener(new View.OnClickListener()
			{
				public final void onClick(View v)
				{
					// A deposit of zero or less counts as not entered, so both fields must hold a
					// positive amount before any request is sent.
					if(depositOneField.getPennies() <= 0 || depositTwoField.getPennies() <= 0)
					{
						presentDialog(DIALOG_ACH_ENTER_ALL_INPUTS);
						return;
					}
					
					VerifyExternalAccountRequest request = new VerifyExternalAccountRequest();
					request.Deposit1 = Money.fromPennies(depositOneField.getPennies());
					request.Deposit2 = Money.fromPennies(depositTwoField.getPennies());
					request.ExternalAccountID = account.ExternalAccountID;
					
					// The progress dialog stays up until onServiceResult hides it for service id
					// 40.
					showProgressDialog(StringRes.dialog_verifying_msg);
					accountManager.verifyExternalAccount(VerifyACHAccountActivity.this, request);
					depositOneField.hideKeypad();
				}
			});

			depositOneField = (ZenleRoAmountField) findViewById(IdRes.deposit_one);
			depositTwoField = (ZenleRoAmountField) findViewById(IdRes.deposit_two);
			depositOneField.setFocusLossDismissesKeypad(false);
			depositTwoField.setFocusLossDismissesKeypad(false);
			// Both fields start at zero pennies, so confirming before typing anything always shows
			// the enter-all-inputs dialog.
			depositOneField.setPennies(0);
			depositTwoField.setPennies(0);
			// Both fields share one listener, so the same per-deposit cap applies to each of them.
			depositOneField.setOnAmountUpdatedListener(amountListener);
			depositTwoField.setOnAmountUpdatedListener(amountListener);
			depositOneField.setOnTouchListener(new View.OnTouchListener()
			{
				public final boolean onTouch(View view, MotionEvent motionevent)
				{
					depositOneField.showKeypad();
					// Returning false leaves the touch unconsumed, so the field still gets its
					// normal touch handling after the keypad is shown.
					return false;
				}
			});
			depositTwoField.setOnTouchListener(new View.OnTouchListener()
			{
				public final boolean onTouch(View view, MotionEvent motionevent)
				{
					depositTwoField.showKeypad();
					return false;
				}
			});
			
			// Each field is its own focus-change listener.
			depositOneField.setOnFocusChangeListener(depositOneField);
			depositTwoField.setOnFocusChangeListener(depositTwoField);
			depositOneField.setScrollContainer(scrollView);
			depositTwoField.setScrollContainer(scrollView);
			
			TextView rnText = (TextView) findViewById(IdRes.routing_number_txt);
			// The routing number goes through the same masking helper as the account number.
			String accountDetails = ACHUtils.maskAccountNumber(account.RoutingNumber);
			rnText.setText(getString(StringRes.ach_verify_routing_number, accountDetails));
			
			TextView anText = (TextView) findViewById(IdRes.acct_number_txt);
			String lastfourDigits = ACHUtils.maskAccountNumber(account.AccountNumber);
			anText.setText(getString(StringRes.ach_verify_account_number, lastfourDigits));

			TextView typeText = (TextView) findViewById(IdRes.acct_type_txt);
			String typeName = account.AccountType.toString();
			typeText.setText(getString(StringRes.ach_verify_account_type, typeName));

			// Called with null to start in the main layout with the confirm button visible.
			onDismissHelp(null);
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		FlurryManager.startSession(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryManager.endSession(this);
	}
	 
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// onCreate can finish early with no account, leaving accountManager null, so the listener
		// is removed only when it was registered.
		if(accountManager != null)
		{
			accountManager.removeListener(this);
		}
	}

	//-----------------------------------------------------------------------
	//	Dialogs

	private static final int DIALOG_ACH_VERIFY_MAX_ATTEMPTS_REACHED = 1;
	/**
	 * Dialog ids passed to presentDialog and matched in createDialog's switch.
	 */
	private static final int DIALOG_ACH_VERIFICATION_EXPIRED = 2;
	private static final int DIALOG_ACH_VERIFICATION_FAILED = 3;
	private static final int DIALOG_ACH_VERICATION_SUCCESS = 4;
	private static final int DIALOG_ACH_ENTER_ALL_INPUTS = 5;
	private static final int DIALOG_ACH_VERIFICATION_ATTEMPT_FAILED = 6;
	
	/**
	 * Returns null for any id not listed in the switch.
	 */
	@Override
	protected final Dialog createDialog(int id)
	{
		HoloDialog dialog = null;
		switch(id)
		{
			case DIALOG_ACH_VERIFY_MAX_ATTEMPTS_REACHED:
				dialog = new HoloDialog(this);
				final HoloDialog maxAttemptsDialog = dialog;
				dialog.setIconRes(DrawableResources.ic_alert);
				dialog.setMessageRes(StringRes.ach_failed_account_max_attempt_reached_msg);
				dialog.setPositiveButton(StringRes.close_lower, new View.OnClickListener()
				{
					public void onClick(View v)
					{
						maxAttemptsDialog.dismiss();
						
						GetExternalAccountsPacket.cache.expire();
						
						Intent i = new Intent(VerifyACHAccountActivity.this, ACHAccountInfoActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("ach_account_parcel", account);
						startActivity(i);
						finish();
					}
				});
				// Not cancelable, so the only way out is the close button, which refreshes the
				// cache and leaves the screen.
				dialog.setCancelable(false);
				break;

			case DIALOG_ACH_VERIFICATION_EXPIRED:
				dialog = new HoloDialog(this);
				final HoloDialog expiredDialog = dialog;
				dialog.setIconRes(DrawableResources.ic_alert);
				dialog.setMessageRes(StringRes.ach_verification_expired);
				dialog.setPositiveButton(StringRes.close_lower, new View.OnClickListener() {
					public void onClick(View v) {
						expiredDialog.dismiss();
						
						GetExternalAccountsPacket.cache.expire();
						
						Intent i = new Intent(VerifyACHAccountActivity.this, ACHAccountInfoActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("ach_account_parcel", account);
						startActivity(i);
						finish();
					}
				});
				dialog.setCancelable(false);
				break;
				
			case DIALOG_ACH_VERIFICATION_FAILED:
			{
				// A plain alert; closing it keeps the user on this screen so they can try again.
				dialog = HoloDialog.showAlert(this, StringRes.ach_verification_not_verified, StringRes.close_lower);
			}
			break;
			
			case DIALOG_ACH_VERIFICATION_ATTEMPT_FAILED:
			{
				// The plural form is chosen by remainingAttempts, and the same number fills the
				// message; for example, 2 selects the plural form and shows 2.
				String msg = getResources().getQuantityString(PluralIds.ach_verification_attempt_failed, remainingAttempts, remainingAttempts);
				dialog = HoloDialog.showAlertMessage(this, msg, StringRes.close_lower);
			}
			break;

			case DIALOG_ACH_VERICATION_SUCCESS:
				dialog = new HoloDialog(this);
				final HoloDialog successDialog = dialog;
				dialog.setIconRes(DrawableResources.ic_pop_success);
				dialog.setMessageRes(StringRes.ach_verification_success);
				dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
					public void onClick(View v) {
						successDialog.dismiss();
						
						GetExternalAccountsPacket.cache.expire();
						
						Intent i = new Intent(VerifyACHAccountActivity.this, ACHAccountInfoActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("ach_account_parcel", account);
						startActivity(i);
						finish();
					}
				});
				// This dialog can be cancelled, so the cancel listener repeats the button's cache
				// expiry and navigation, and both ways out leave the screen.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog)
					{
						GetExternalAccountsPacket.cache.expire();
						
						Intent i = new Intent(VerifyACHAccountActivity.this, ACHAccountInfoActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("ach_account_parcel", account);
						startActivity(i);
						finish();
					}
				});
				break;
			case DIALOG_ACH_ENTER_ALL_INPUTS:
			{
				dialog = HoloDialog.showAlert(this, StringRes.ach_verification_enter_all_inputs, StringRes.close_lower);
			}
		}
		return dialog;
	}

	//-----------------------------------------------------------------------
	//	Help

	public void onHelpClick(View v)
	{
		// The confirm button is hidden while help is shown, so no verification can be sent from
		// the overlay.
		findViewById(IdRes.main_layout).setVisibility(View.GONE);
		findViewById(IdRes.how_to_find_layout).setVisibility(View.VISIBLE);
		depositOneField.hideKeypad();
		titleBar.hideRightButton();
	}

	public void onDismissHelp(View v)
	{
		findViewById(IdRes.main_layout).setVisibility(View.VISIBLE);
		findViewById(IdRes.how_to_find_layout).setVisibility(View.GONE);
		titleBar.showRightButton();
	}

	@Override
	public void onBackPressed()
	{
		// A back press while the help overlay is open only closes the overlay.
		if(findViewById(IdRes.main_layout).getVisibility() == View.GONE)
		{
			onDismissHelp(null);
		}
		else if(!depositOneField.hideKeypad())
		{
			// Normal back handling runs only when hideKeypad returns false, so a back press that
			// closes the keypad does not leave the screen.
			super.onBackPressed();
		}
	}

	//-----------------------------------------------------------------------

	// trial deposits are at most one dollar
	private ZenleRoAmountField.OnAmountUpdatedListener amountListener = new ZenleRoAmountField.OnAmountUpdatedListener()
	{
		@Override
		public boolean onAmountUpdated(long pennies)
		{
			// The limit is inclusive: 100 pennies returns true, and 101 returns false.
			return pennies <= 100;
		}
	};

	@Override
	public final void onServiceResult(final int serviceId, final int resultCode, final Object response)
	{
		// Moves the result handling onto the UI thread before it touches dialogs or views.
		runOnUiThread(new Runnable()
		{
			public final void run()
			{
				// Only service id 40 is handled; results for any other id are ignored.
				switch(serviceId)
				{
					case 40:
					{
						hideProgressDialog();
						// Result code 81 carries a VerifyExternalAccountResponse and 82 carries a
						// GdcResponse for ACHUtils.showError; other result codes only hide the
						// progress dialog.
						if(resultCode == 81)
						{
							VerifyExternalAccountResponse vreq = (VerifyExternalAccountResponse) response;
							// The status is stored on the account before a dialog is shown, so the
							// parcel later passed to ACHAccountInfoActivity carries the new
							// status.
							account.AccountStatus = vreq.LatestAccountStatus;
							switch(vreq.LatestAccountStatus)
							{
								case Verified:
								{
									FlurryManager.logEvent("Transfers (Verify Account): Verify Tapped");
									presentDialog(DIALOG_ACH_VERICATION_SUCCESS);
								}break;

								case VerificationPending:
								{
									// RemainingVerificationAttempts arrives as a string and is
									// parsed here for the plural message.
									remainingAttempts = Integer.parseInt(vreq.RemainingVerificationAttempts);
									FlurryManager.logEvent("Transfers (VerifyAccount): Verify Failed");
									presentDialog(DIALOG_ACH_VERIFICATION_ATTEMPT_FAILED);
								}break;

								case VerificationFailed:
								{
									FlurryManager.logEvent("Transfers (VerifyAccount): Verify Failed");
									presentDialog(DIALOG_ACH_VERIFY_MAX_ATTEMPTS_REACHED);
								}break;

								case VerificationExpired:
								{
									FlurryManager.logEvent("Transfers (VerifyAccount): Verify Failed");
									presentDialog(DIALOG_ACH_VERIFICATION_EXPIRED);
								}break;

								default:
								{
									FlurryManager.logEvent("Transfers (VerifyAccount): Verify Failed");
									presentDialog(DIALOG_ACH_VERIFICATION_FAILED);
								}
								break;
							}
						}
						else if(resultCode == 82)
						{
							ACHUtils.showError(VerifyACHAccountActivity.this, "", (GdcResponse) response);
						}
					}
					break;
				}
			}
		});
	}
}

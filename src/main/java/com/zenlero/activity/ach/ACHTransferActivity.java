/*
 * Lets the user move money between the prepaid account and one external bank account, which comes
 * in the launching intent together with a boolean extra for the direction. onCreate wires up the
 * views and the Transfer button. onResume shows a progress dialog and asks the prepaid account
 * data manager for that account's limits. onServiceResult is registered as the manager's listener:
 * it stores the limits, opens the limits screen if a tap is waiting for them, or reports the
 * outcome of a transfer. The Transfer button checks the amount against the stored limits (and, for
 * outgoing transfers, the available balance) before the confirm dialog builds and submits an
 * ACHTransfer.
 */
package com.zenlero.activity.ach;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.ACHTransfer;
import com.zenlero.data.gdc.AccountLimits;
import com.zenlero.data.gdc.ExternalAccount;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.account.packets.GetExternalAccountLimitsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class ACHTransferActivity extends BaseActivity implements ILptServiceListener {
	/**
	 * Dialog ids are passed to presentDialog and matched in createDialog's switch.
	 */
	private static final int DIALOG_SUCCESS = 1;
	private static final int DIALOG_BALANCE_ERROR = 2;
	private static final int DIALOG_FEATURE_UNAVAILABLE = 3;
	private static final int DIALOG_CONFIRM_TRANSFER = 4;

	ExternalAccount externalAccount;
	/**
	 * True moves money from the external account into the prepaid account. It selects the inbound
	 * or outbound limit fields, the From/To labels and TransferDirection 1 instead of 2.
	 */
	boolean transferFromExternal;
	TextView zenleroNameText;
	TextView bankNameText;
	TextView directionLabel;
	TextView accountNumberText;
	ZenleRoAmountField amountField;
	TextView errorText;
	/**
	 * Read once at the end of onCreate and not refreshed on resume. Only outgoing transfers are
	 * compared against it.
	 */
	Money availableBalance;
	/**
	 * Filled from the packet cache each time limits result 89 arrives.
	 */
	AccountLimits accountLimits;
	/**
	 * Created for the first confirm dialog and reused afterwards; its three texts are rewritten
	 * every time the dialog is built.
	 */
	private ConfirmView confirmView;
	private UserDataManager userDataManager;
	AccountDataManager accountDataManager;
	private ScrollView scrollContainer;
	/**
	 * Set when the limits link is tapped while the cached limits need fetching, so that the next
	 * limits result opens the limits screen once. Cleared when that happens and when the limits
	 * request fails.
	 */
	boolean openLimitsWhenLoaded = false;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// Must run before setContentView, which is why it sits ahead of the layout call in the
		// branch below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		externalAccount = intent.getParcelableExtra("ach_account_parcel");
		if (externalAccount == null) {
			LptUtil.logError("No extra of account when starting ACH transfer screen");
			// None of the fields below are set on this path, so later code that relies on them
			// must allow for null.
			finish();
		} else {
			transferFromExternal = intent.getBooleanExtra(
					"ach_transfer_direction", false);
			setContentView(LayoutIds.activity_create_ach_transfer_from_zenlero);
			userDataManager = CoreServices.instance.userDataManager;
			accountDataManager = userDataManager.getPrepaidAccountDataManager();
			// Registers this screen as the listener so that limit and transfer results reach
			// onServiceResult; the registration is removed in onDestroy.
			accountDataManager.addListener(this);
			scrollContainer = (ScrollView) findViewById(IdRes.ach_transfer_scroll_view_container);
			zenleroNameText = (TextView) findViewById(IdRes.zenlero_name);
			bankNameText = (TextView) findViewById(IdRes.external_bank_name);
			directionLabel = (TextView) findViewById(IdRes.view_transfer_circle_label);
			accountNumberText = (TextView) findViewById(IdRes.external_account_number);
			errorText = (TextView) findViewById(IdRes.zenlero_transfer_limits);
			titleBar.setTitleAndRightButton(StringRes.transfer, StringRes.transfer);
			titleBar.setRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					amountField.hideKeypad();
					// Amounts are compared as whole cents, using toPennies on each limit.
					long pennies = amountField.getPennies();
					boolean ok = true;
					// The limit checks read accountLimits, which is set only when the limits
					// result arrives in onServiceResult, so tapping Transfer before that result
					// lands requests the limits again instead of checking.
					if (accountLimits == null) {
						showProgressDialog(StringRes.dialog_loading_msg);
						accountDataManager.loadExternalAccountLimits(ACHTransferActivity.this, externalAccount.ExternalAccountID);
						return;
					}
					// For an amount above InboundCapacityMax, the nested checks report the first
					// tighter limit it breaks, in the order 24-hour, 30-day, global 30-day, global
					// in-process. If none of those is broken but the capacity max is below the
					// capacity min, no inbound amount can fit at all; otherwise the generic max
					// message is shown. Example: with capacity max 500.00, 24-hour max 1000.00 and
					// 30-day max 400.00, an amount of 600.00 passes the 24-hour check and is
					// reported against the 30-day max of 400.00.
					if (transferFromExternal) {
						if (pennies > accountLimits.InboundCapacityMax.toPennies()) {
							if (pennies > accountLimits.Inbound24HourMax.toPennies()) {
								showError(getString(
										StringRes.ach_transfer_inbound_24hours_max,
										accountLimits.Inbound24HourMax));
							} else if (pennies > accountLimits.Inbound30DayMax.toPennies()) {
								showError(getString(
										StringRes.ach_transfer_inbound_30days_max,
										accountLimits.Inbound30DayMax));
							} else if (pennies > accountLimits.Global30DayMax.toPennies()) {
								showError(getString(StringRes.ach_transfer_global_30days_max,
										accountLimits.Global30DayMax));
							} else if (pennies > accountLimits.GlobalInProcessMax.toPennies()) {
								showError(getString(StringRes.ach_transfer_global_inprocess_max,
										accountLimits.GlobalInProcessMax));
							} else if (accountLimits.InboundCapacityMax.toPennies() < accountLimits.InboundCapacityMin
									.toPennies()) {
								showError(getString(StringRes.ach_transfer_cannot_send_money_to_zenlero));
							} else {
								showError(getString(StringRes.ach_transfer_max_error,
										accountLimits.InboundCapacityMax));
							}
							ok = false;
						} else if (pennies < accountLimits.InboundCapacityMin.toPennies()) {
							showError(getString(StringRes.ach_transfer_minimum_error,
									accountLimits.InboundCapacityMin));
							ok = false;
						}
						if (!ok) {
							amountField.setErrorState(true);
							return;
						}
					} else {
						// The balance check runs first. An amount above the available balance
						// shows the balance dialog and skips the limit checks entirely.
						if (pennies > availableBalance.toPennies()) {
							presentDialog(DIALOG_BALANCE_ERROR);
							amountField.setErrorState(true);
							return;
						}
						// Same order of checks as the inbound branch, using the outbound fields.
						if (pennies > accountLimits.OutboundCapacityMax.toPennies()) {
							if (pennies > accountLimits.Outbound24HourMax.toPennies()) {
								showError(getString(
										StringRes.ach_transfer_outbound_24hours_max,
										accountLimits.Outbound24HourMax));
							} else if (pennies > accountLimits.Outbound30DayMax.toPennies()) {
								showError(getString(
										StringRes.ach_transfer_outbound_30days_max,
										accountLimits.Outbound30DayMax));
							} else if (pennies > accountLimits.Global30DayMax.toPennies()) {
								showError(getString(StringRes.ach_transfer_global_30days_max,
										accountLimits.Global30DayMax));
							} else if (pennies > accountLimits.GlobalInProcessMax.toPennies()) {
								showError(getString(StringRes.ach_transfer_global_inprocess_max,
										accountLimits.GlobalInProcessMax));
							} else if (accountLimits.OutboundCapacityMax.toPennies() < accountLimits.OutboundCapacityMin
									.toPennies()) {
								showError(getString(StringRes.ach_transfer_cannot_send_money_to_external));
							} else {
								showError(getString(StringRes.ach_transfer_max_error,
										accountLimits.OutboundCapacityMax));
							}
							ok = false;
						} else if (pennies < accountLimits.OutboundCapacityMin.toPennies()) {
							showError(getString(StringRes.ach_transfer_minimum_error,
									accountLimits.OutboundCapacityMin));
							ok = false;
						}
						if (!ok) {
							amountField.setErrorState(true);
							return;
						}
					}
					// Reached only when every check passed. The confirm dialog reads the amount
					// from the field again when it is built.
					presentDialog(DIALOG_CONFIRM_TRANSFER);
				}
			});
			amountField = (ZenleRoAmountField) findViewById(IdRes.zenlero_amount_field);
			// The amount field acts as its own focus listener.
			amountField.setOnFocusChangeListener(amountField);
			amountField.setPennies(0);
			amountField.setOnAmountUpdatedListener(new ZenleRoAmountField.OnAmountUpdatedListener() {
				@Override
				public boolean onAmountUpdated(long p) {
					// Any edit clears the previous error message and the field's error state, so
					// an error from the last tap never outlives a change.
					errorText.setVisibility(View.GONE);
					amountField.setErrorState(false);
					return true;
				}
			});
			amountField.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					amountField.showKeypad();
					// Returning false leaves the touch unconsumed, so the field still handles it
					// as well as showing the keypad.
					return false;
				}
			});

			amountField.setScrollContainer(scrollContainer);
			// The labels and account texts are filled on the first global layout, and the listener
			// then removes itself so it runs only once. The version check exists because
			// removeOnGlobalLayoutListener is available from Jelly Bean on; older releases only
			// have removeGlobalOnLayoutListener.
			directionLabel.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							if (transferFromExternal) {
								directionLabel.setText(StringRes.label_from);
								zenleroNameText.setText(getString(StringRes.ach_transfer_to,
										getString(StringRes.zenlero_name)));
							} else {
								directionLabel.setText(StringRes.label_to);
								zenleroNameText.setText(getString(StringRes.ach_transfer_from,
										getString(StringRes.zenlero_name)));
							}
							// The masked number is shown only when an account number is present;
							// otherwise the view keeps its layout text.
							if (!LptUtil.isNullOrEmpty(externalAccount.AccountNumber)) {
								String text = ACHUtils
										.maskAccountNumber(externalAccount.AccountNumber);
								accountNumberText.setText(text);
							}
							// The nickname is preferred, and the bank name is used only when the
							// nickname is null.
							bankNameText
									.setText(externalAccount.NickName == null ? externalAccount.BankName
											: externalAccount.NickName);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								directionLabel.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							} else {
								directionLabel.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
						}
					});
			findViewById(IdRes.view_transfer_limits_txt).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When the cache says the limits must be fetched, the screen is not
							// opened yet: the flag defers it to result 89. Otherwise the limits
							// screen opens at once with the same two extras this screen received.
							if (GetExternalAccountLimitsPacket
									.cache(externalAccount.ExternalAccountID).shouldFetch()) {
								openLimitsWhenLoaded = true;
								showProgressDialog(StringRes.dialog_loading_msg);
								accountDataManager.loadExternalAccountLimits(ACHTransferActivity.this, externalAccount.ExternalAccountID);
							} else {
								Intent in = new Intent(ACHTransferActivity.this,
										ViewTransferLimitsActivity.class);
								in.putExtra("ach_account_parcel",
										externalAccount);
								in.putExtra("ach_transfer_direction",
										transferFromExternal);
								startActivity(in);
							}
						}
					});
			availableBalance = userDataManager.getAccount(AccountTypeEnum.Prepaid)
					.getAvailableBalance();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Limits are requested on every resume, so accountLimits is reloaded whenever the user
		// comes back to this screen.
		showProgressDialog(StringRes.dialog_loading_msg);
		accountDataManager.loadExternalAccountLimits(this, externalAccount.ExternalAccountID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userDataManager = null;
		// Not set when the screen finished early for a missing account extra
		if (accountDataManager != null) {
			accountDataManager.removeListener(this);
		}
		accountDataManager = null;
	}

	@Override
	public void onBackPressed() {
		// A true result from hideKeypad consumes the back press; only otherwise does the activity
		// handle back normally.
		if (!amountField.hideKeypad()) {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the message in the alert colour. An amount edit or a new limits result hides it again.
	 */
	private void showError(String msg) {
		errorText.setText(msg);
		errorText.setTextColor(getResources().getColor(ColorRes.zenlero_alert));
		errorText.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Dialog createDialog(int id) {
		HoloDialog dialog = null;
		switch (id) {
			case DIALOG_SUCCESS: {
				final HoloDialog successDialog = new HoloDialog(this);
				successDialog.setIconRes(DrawableResources.ic_pop_success);
				// The success message names BankName even when the account has a nickname.
				if (transferFromExternal)
					successDialog.setMessage(getString(StringRes.ach_transfer_from_external_success,
							externalAccount.BankName));
				else
					successDialog.setMessage(getString(StringRes.ach_transfer_to_external_success,
							externalAccount.BankName));
				successDialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						successDialog.dismiss();
						Intent intent = new Intent(ACHTransferActivity.this, ACHTransferListActivity.class);
						// CLEAR_TOP brings an existing list screen forward and removes the
						// activities above it, and finish also closes this screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ach_account_parcel", externalAccount);
						startActivity(intent);
						finish();
					}
				});
				dialog = successDialog;
				break;
			}
			case ACHTransferActivity.DIALOG_BALANCE_ERROR:
				dialog = HoloDialog.showMessage(this, StringRes.ach_transfer_balance_error);
				break;
			case ACHTransferActivity.DIALOG_FEATURE_UNAVAILABLE:
				dialog = HoloDialog.showMessage(this, StringRes.ach_feature_unavailable);
				break;
			case ACHTransferActivity.DIALOG_CONFIRM_TRANSFER: {
				final HoloDialog confirmDialog = new HoloDialog(this);
				confirmDialog.setIconRes(DrawableResources.ic_alert);
				confirmDialog.setPositiveButton(StringRes.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						FlurryManager.logEvent("Transfers (Transfer): Send Tapped");
						ACHTransfer transfer = new ACHTransfer();
						transfer.ExternalAccountID = externalAccount.ExternalAccountID;
						// Direction code 1 means from the external account and 2 means to it,
						// matching transferFromExternal.
						transfer.TransferDirection = transferFromExternal ? 1 : 2;// refer
																					// Enum
						transfer.Amount = Money.fromPennies(amountField.getPennies());
						showProgressDialog(StringRes.dialog_processing_msg);
						accountDataManager.createAchTransfer(ACHTransferActivity.this, transfer);
					}
				});
				confirmDialog.setNegativeButton(StringRes.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.setCancelable(true);
				if (confirmView == null) {
					confirmView = new ConfirmView(this);
				}
				// The reused view is refreshed with the current amount, direction label and
				// account name before it is added to this dialog.
				confirmView.getAmount().setText(LptUtil.formatPennies(amountField.getPennies()));
				confirmView.getDirection().setText(
						transferFromExternal ? StringRes.label_from_2 : StringRes.label_to_2);
				confirmView.getBankName().setText(
						externalAccount.NickName == null ? externalAccount.BankName
								: externalAccount.NickName);
				confirmDialog.customViewFrame.setVisibility(View.VISIBLE);
				confirmDialog.customViewContainer.addView(confirmView);
				dialog = confirmDialog;
				break;
			}
		}
		return dialog;
	}

	/**
	 * Inflates the confirm layout into itself (attached, vertical) and exposes its three text
	 * views so createDialog can fill them.
	 */
	public static class ConfirmView extends LinearLayout {
		private TextView amountText;
		private TextView directionText;
		private TextView bankNameText;

		public ConfirmView(Context context) {
			this(context, null);
		}

		public ConfirmView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setOrientation(VERTICAL);
			View view = LayoutInflater.from(context).inflate(LayoutIds.item_ach_transfer_confirm,
					this, true);
			amountText = (TextView) view.findViewById(IdRes.ach_transfer_confirm_amount);
			directionText = (TextView) view.findViewById(IdRes.ach_transfer_confirm_direction);
			bankNameText = (TextView) view.findViewById(IdRes.ach_transfer_confirm_bank_name);
		}

		public TextView getDirection() {
			return directionText;
		}

		public TextView getBankName() {
			return bankNameText;
		}

		public TextView getAmount() {
			return amountText;
		}
	}

	@Override
	public final void onServiceResult(final int action, final int resultCode, final Object data) {
		// The work is posted with runOnUiThread so that the view and dialog updates run on the UI
		// thread whatever thread calls this. Each result first hides the progress dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				// 40: ACH requests
				if (action == 40) {
					// 87/88: transfer created or failed, 89/90: limits loaded or failed
					if (resultCode == 87) {
						FlurryManager.logEvent("Transfers (Transfer): Send Succeeded");
						presentDialog(DIALOG_SUCCESS);
					} else if (resultCode == 88) {
						FlurryManager.logEvent("Transfers (Transfer): Send Failed");
						ACHUtils.showError(ACHTransferActivity.this, "", (GdcResponse) data);
					} else if (resultCode == 89) {
						// The limits are taken from the packet cache keyed by the account id, not
						// from data.
						accountLimits = (AccountLimits) GetExternalAccountLimitsPacket
								.cache(externalAccount.ExternalAccountID).get();
						// Hides any error left over from an earlier check.
						errorText.setVisibility(View.GONE);
						if (openLimitsWhenLoaded) {
							openLimitsWhenLoaded = false;
							Intent in = new Intent(ACHTransferActivity.this,
									ViewTransferLimitsActivity.class);
							in.putExtra("ach_account_parcel", externalAccount);
							in.putExtra("ach_transfer_direction",
									transferFromExternal);
							startActivity(in);
						}
					} else if (resultCode == 90) {
						// A failed load cancels any deferred opening of the limits screen.
						openLimitsWhenLoaded = false;
						ACHUtils.showError(ACHTransferActivity.this,
								getString(StringRes.ach_feature_unavailable), (GdcResponse) data);
					}
				}
			}
		});
	}
}

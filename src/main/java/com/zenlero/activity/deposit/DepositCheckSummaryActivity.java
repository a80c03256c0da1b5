/*
 * Runs the check-deposit screen: the user captures front and back images through
 * DepositCheckImageCaptureActivity, enters an amount, and submits. Submission checks images,
 * minimum and maximum amounts and credit-check agreement, then hands the amount and image paths to
 * the shared AccountDataManager and starts its BuildDepositPacketTask. Progress comes back through
 * onServiceResult, which moves to the UI thread and either reacts to the deposit status or reads
 * the deposit detail. When the server needs a funding decision, the detail is polled every 3
 * seconds until a result or the poll limit. The manager's depositCheckStatus is shared state: a
 * new deposit can start only while it is none, and hideLoading puts it back to none.
 */
package com.zenlero.activity.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.res.ArrayRes;
import com.app.res.ColorRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.ResStyle;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.dashboard.DashboardActivity;
import com.zenlero.data.Money;
import com.zenlero.data.UserState;
import com.zenlero.data.gdc.CheckAcceptDepositDetailResponse;
import com.zenlero.data.gdc.CheckAcceptDepositResponse;
import com.zenlero.data.gdc.CustomerFundingOption;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.enums.AdditionalActionTypeEnum;
import com.zenlero.data.gdc.enums.CustomerFundingOptionTypeEnum;
import com.zenlero.extension.BulletPointLayout;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.dialog.FullScreenLoadingDialog;
import com.zenlero.extension.span.ClickableForegroundColorSpan;
import com.zenlero.extension.span.GDSpannableStringBuilder;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.AccountDataManager.BuildDepositPacketTask;
import com.zenlero.managers.AccountDataManager.DepositCheckStatus;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.DepositCheckCommonUtil;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DepositCheckSummaryActivity extends BaseActivity implements ILptServiceListener {
	/**
	 * Bundle keys for the two image paths; onSaveInstanceState writes them and onCreate reads them
	 * back when the activity is recreated.
	 */
	private static String frontImageKey = "front_image";
	private static String backImageKey = "back_image";
	private UserDataManager userDataManager;
	ZenleRoAmountField amountField;
	/**
	 * Amount read from the field at submit time; the success handling later compares it with 30000
	 * pennies to pick the dialog and formats it into the success message.
	 */
	long depositPennies = 0;
	/**
	 * A null path means that side has not been captured, and submit refuses to continue until both
	 * are set; every place that replaces or discards a path first deletes its file.
	 */
	String frontImagePath = null;
	String backImagePath = null;
	FullScreenLoadingDialog loadingDialog;
	private final boolean flagTrue = true;
	private final boolean flagFalse = false;
	/**
	 * Set in onPause, after the image views release their bitmaps, so that onResume reloads the
	 * images from their paths.
	 */
	private boolean needsRefresh = false;
	private final int initialPollDelayIndex = 1;
	private final int minimumCheckPennies = 2000;
	private final int maxCheckPennies = 1000000;
	private final int pollTimeoutMillis = 30000;
	/**
	 * Largest single-check amount allowed; onCreate sets it from the feature limits and falls back
	 * to maxCheckPennies when neither limit gives a value above zero.
	 */
	long maxDepositPennies = 0;
	private final int statusTimeoutMillis = 120000;
	/**
	 * Replaced in onCreate by 1 or 2000 depending on isOngoingDeposit, and then by the server
	 * limit when one exists.
	 */
	int minimumDepositPennies = 1;
	private boolean isOngoingDeposit = false;
	/**
	 * Counts Pending or None detail replies since the last funding-decision start;
	 * handleDepositCheckStatus resets it to 0 before the first poll.
	 */
	int pollCount = 0;
	int maxPollCount = 9;
	/**
	 * Delay before each deposit-detail request made by schedulePoll.
	 */
	private final int pollIntervalMillis = 3000;
	/**
	 * Step codes are the dialog ids passed to presentDialog and match the case labels in
	 * createDialog, e.g. stepEightCode selects the network-error dialog.
	 */
	private final int stepNoneCode = 0;
	private final int stepOneCode = 1;
	private final int stepTwoCode = 2;
	private final int stepThreeCode = 3;
	private final int stepFourCode = 4;
	private final int stepFiveCode = 5;
	private final int stepSixCode = 6;
	private final int stepSevenCode = 7;
	private final int stepEightCode = 8;
	private final int stepNineCode = 9;
	private final int stepTenCode = 10;
	private final int stepElevenCode = 11;
	AccountDataManager accountDataManager;
	UserState userState;
	/**
	 * Built in onServiceResult just before dialog 10 or 11 is presented, because createDialog
	 * reads it when it builds those dialogs.
	 */
	String fundingMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_deposit_check_summary);

		// Restores the paths before refreshCheckImages runs below, so images captured before
		// recreation are shown again.
		if (savedInstanceState != null) {
			frontImagePath = savedInstanceState.getString(frontImageKey);
			backImagePath = savedInstanceState.getString(backImageKey);
		}
		
		DepositCheckCommonUtil.startTime = System.currentTimeMillis();

		userDataManager = CoreServices.instance.userDataManager;
		accountDataManager = CoreServices.instance.userDataManager.getAccountDataManager();
		// Registers for manager callbacks, which arrive in onServiceResult; onDestroy removes the
		// listener again.
		accountDataManager.addListener(this);

		userState = CoreServices.instance.userState;
		// The ongoing flag picks the top help text, the default minimum and which minimum-amount
		// message dialog 1 shows.
		isOngoingDeposit = CoreServices.instance.userDataManager.isOngoingDeposit();
		
		titleBar.setTitles(StringRes.check_deposit, StringRes.submit);
		titleBar.setRightButtonClickListener(submitClickListener);
		
		// top help TextView information
		TextView topHelp = (TextView) findViewById(IdRes.text_help);
		topHelp.setMovementMethod(LinkMovementMethod.getInstance());
		// Each help array needs at least three entries: leading text, a link that opens the mobile
		// deposit FAQ, and trailing text.
		if (isOngoingDeposit) {
			final String[] arr = getResources()
					.getStringArray(ArrayRes.deposit_check_top_help_ongoing_arr);
			final GDSpannableStringBuilder linkBuilder = new GDSpannableStringBuilder();
			linkBuilder.appendText(arr[0])
					.appendSpan(arr[1], createLinkSpan()).appendText(arr[2]);
			topHelp.setText(linkBuilder);
		} else {
			final String[] deposit_check_top_help_initial = getResources()
					.getStringArray(ArrayRes.deposit_check_top_help_initial_arr);
			final GDSpannableStringBuilder linkBuilder = new GDSpannableStringBuilder();
			linkBuilder.appendText(deposit_check_top_help_initial[0])
					.appendSpan(deposit_check_top_help_initial[1], createLinkSpan()).appendText(deposit_check_top_help_initial[2]);
			topHelp.setText(linkBuilder);
		}

		//minimum deposit
		if (isOngoingDeposit) {
			minimumDepositPennies = 1;
		} else {
			minimumDepositPennies = 2000;
		}

		// A server limit, when present, overrides the default minimum in either mode.
		final Money minLimit = userDataManager.getFeatureLimit("Funding.CheckDeposit", "MinimumAmountOfCheck");
		if (minLimit != null) {
			minimumDepositPennies = (int) minLimit.toPennies();
		}

		// init limit
		final Money spMoneyAllowed = userDataManager.getFeatureLimit("Funding.CheckDeposit", "PreprintedChecksUpTo");
		final Money pcMoneyAllowed = userDataManager.getFeatureLimit("Funding.CheckDeposit", "DepositPersonalChecksUpTo");
		final Money spDailyDepositLimit = userDataManager.getFeatureLimit("Funding.CheckDeposit", "PreprintedChecksDailyDepositLimit");
		final Money pcDailyDepositLimit = userDataManager.getFeatureLimit("Funding.CheckDeposit", "PersonalChecksDailyDepositLimit");
		final Money monthlyDepositLimit = userDataManager.getFeatureLimit("Funding.CheckDeposit", "MonthlyCheckDepositRollingLimit");
		userDataManager.getFeatureLimit("Funding.CheckDeposit", "DailyNumberOfChecksAllowed");
		userDataManager.getFeatureLimit("Funding.CheckDeposit", "MonthlyNumberOfChecksAllowed");
		
        // The maximum is the larger of the two per-check limits; e.g. preprinted 5000.00 gives
        // 500000 and personal 1000.00 gives 100000, so the maximum is 500000 pennies. With both
        // limits missing it stays 0 and becomes 1000000.
        if (spMoneyAllowed != null) {
            maxDepositPennies = spMoneyAllowed.toPennies();
        }
        if (pcMoneyAllowed != null) {
            long amount = pcMoneyAllowed.toPennies();
            if (amount > maxDepositPennies)
                maxDepositPennies = amount;
        }
        if (maxDepositPennies == 0){
            maxDepositPennies = maxCheckPennies;
        }
        
        ((TextView) findViewById(IdRes.deposit_check_limit)).setText(String.format(getString(StringRes.check_deposit_check_limit), 
                    LptUtil.formatMoney(pcMoneyAllowed), LptUtil.formatMoney(spMoneyAllowed)));

        
        ((TextView) findViewById(IdRes.deposit_daily_limit)).setText(String.format(getString(StringRes.check_deposit_daily_limit),
                    LptUtil.formatMoney(pcDailyDepositLimit), LptUtil.formatMoney(spDailyDepositLimit)));
        
        ((TextView) findViewById(IdRes.deposit_monthly_limit)).setText(String.format(getString(StringRes.check_deposit_monthly_limit),  LptUtil.formatMoney(monthlyDepositLimit)));

		// bottom bulltet help info
		BulletPointLayout bottomFAQ = (BulletPointLayout) findViewById(IdRes.bullet_point_faq);
		// The bottom help array is used as two entries only: text followed by the FAQ link.
		final TextView bottomTextView = bottomFAQ.getTextView();
		bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
		final String[] deposit_check_help_ongoing = getResources()
				.getStringArray(ArrayRes.deposit_check_help_ongoing_arr);
		final GDSpannableStringBuilder linkBuilder = new GDSpannableStringBuilder();
		linkBuilder.appendText(deposit_check_help_ongoing[0])
				.appendSpan(deposit_check_help_ongoing[1], createLinkSpan());
		bottomTextView.setText(linkBuilder);

		// init amount field
		amountField = (ZenleRoAmountField) findViewById(IdRes.zenlero_amount_field);
		// depositPennies is not saved in the bundle, so a recreated screen starts the field at 0.
		amountField.setPennies(depositPennies);
		amountField.setOnAmountUpdatedListener(new ZenleRoAmountField.OnAmountUpdatedListener() {
			public boolean onAmountUpdated(final long pennies) {
				// The field shows an error only above the maximum; an amount below the minimum is
				// caught at submit with dialog 1.
				amountField.setErrorState(pennies > maxDepositPennies);
				return true;
			}
		});
		amountField.setOnFocusChangeListener(amountField);
		amountField.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				amountField.showKeypad();
				// Returning false lets the touch continue to the view's normal handling after the
				// keypad is shown.
				return false;
			}
			
		});

		// refresh check images based on saved state
		refreshCheckImages();

		// init front button
		findViewById(IdRes.layout_front_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!LptUtil.isEmulator()) {
					Intent intent = new Intent(DepositCheckSummaryActivity.this, DepositCheckImageCaptureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (flagTrue) {
						if (frontImagePath !=null) {
                            intent.putExtra("check_image", frontImagePath);
						}    
						intent.putExtra("is_check_image_front", flagTrue);
						startActivityForResult(intent, 10);
					} else {
						if (backImagePath !=null) {
                            intent.putExtra("check_image", backImagePath);
						}    
						intent.putExtra("is_check_image_front", flagFalse);
						startActivityForResult(intent, 20);
					}
				} else {
					Toast.makeText(DepositCheckSummaryActivity.this, "Camera feature is missing on simulator", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// init back button
		findViewById(IdRes.layout_back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!LptUtil.isEmulator()) {
					Intent intent = new Intent(DepositCheckSummaryActivity.this, DepositCheckImageCaptureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (flagFalse) {
                        if (frontImagePath !=null) {
                            intent.putExtra("check_image", frontImagePath);
                        }    
						intent.putExtra("is_check_image_front", flagTrue);
						startActivityForResult(intent, 10);
					} else {
                        if (backImagePath !=null) {
                            intent.putExtra("check_image", backImagePath);
                        }    
						intent.putExtra("is_check_image_front", flagFalse);
						startActivityForResult(intent, 20);
					}
				} else {
					Toast.makeText(DepositCheckSummaryActivity.this, "Camera feature is missing on simulator", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}// end of onCreate

	/**
	 * Checks run in a fixed order: both images (dialog 0), minimum (dialog 1), maximum (dialog 4),
	 * credit-check agreement (dialog 5); e.g. 1500 pennies against the default 2000 minimum shows
	 * dialog 1 and nothing is sent.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FlurryManager.logEvent("Check Deposit Amount: Deposit Button");
			if (frontImagePath == null || backImagePath == null) {
				presentDialog(0);
			} else {
				// set amount
				depositPennies = amountField.getPennies();
				if (depositPennies < minimumDepositPennies) {
					presentDialog(1);
				} else if (depositPennies > maxDepositPennies) {
					presentDialog(4);
				} else {
					if (userState.hasAgreedCreditCheck()) {
						startDepositProcessing();
					} else {
						presentDialog(5);
					}
				}
			}
		}
	};

	/**
	 * Starts a deposit only when the shared status is none; otherwise nothing is sent and no
	 * loader is shown. The amount and both paths are copied into the manager before the build task
	 * runs, since the task is given only the manager and this listener.
	 */
	void startDepositProcessing() {
		// start deposit
		final Money depositAmount = Money.fromPennies(depositPennies);
		boolean started = true;
		PendingTransactionsPacket.cache.expire();
		if (accountDataManager.depositCheckStatus != DepositCheckStatus.none) {
			// a deposit is already in progress
			started = false;
		} else {
			accountDataManager.setDepositCheckStatus(this, DepositCheckStatus.formatting);
			// Clears the previous response so the sent case in handleDepositCheckStatus reads only
			// this attempt's result.
			accountDataManager.depositResponse = null;
			accountDataManager.depositAmount = depositAmount;
			accountDataManager.frontImagePath = frontImagePath;
			accountDataManager.backImagePath = backImagePath;
			accountDataManager.buildDepositTask = new BuildDepositPacketTask(accountDataManager, this);
			accountDataManager.buildDepositTask.execute(new Integer[]{Integer.valueOf(0)});
		}
		if (started) {
			// The loader is created once and reused; its timeout is off because polling for a
			// funding decision can last many intervals.
			if (loadingDialog == null) {
				loadingDialog = new FullScreenLoadingDialog(this);
				loadingDialog.setTitleText(StringRes.deposit_check_processing_title);
				loadingDialog.setMessageText(StringRes.deposit_check_processing_detail);
				loadingDialog.timeoutEnabled = false;
			}
			loadingDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the images whose bitmaps onPause released.
		if (needsRefresh) {
			refreshCheckImages();
			needsRefresh = false;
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
	public void onPause() {
		super.onPause();
		needsRefresh = true;
		// Releases both bitmaps while the screen is not visible; the paths stay, so onResume can
		// reload them.
		clearImageView(findViewById(IdRes.img_back));
		clearImageView(findViewById(IdRes.img_front));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// hideLoading here also resets the shared deposit status to none.
		accountDataManager.removeListener(this);
		clearImageView(findViewById(IdRes.img_back));
		clearImageView(findViewById(IdRes.img_front));
		hideLoading();
		// Captured check files are deleted when the activity finishes, so no check images are
		// left on disk; a recreated activity keeps them for its saved paths.
		if (isFinishing()) {
			deleteCheckImages();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press only closes the amount keypad when hideKeypad reports it was open;
		// auto-repeated presses and presses with the keypad closed go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && amountField.hideKeypad() ? true
				: super.onKeyDown(keyCode, event);
	}

	// release the bitmap held by the image view
	private static void clearImageView(View view) {
		if (view != null && view instanceof ImageView) {
			((ImageView) view).setImageBitmap(null);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Only captured paths are saved; a missing key reads back as null in onCreate, which means
		// not captured.
		if (frontImagePath != null) {
			savedInstanceState.putString(frontImageKey, frontImagePath);
		}
		if (backImagePath != null) {
			savedInstanceState.putString(backImageKey, backImagePath);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 is RESULT_CANCELED, so the current images stay as they are.
		if (resultCode == 0) {
			// No image was taken
			return;
		}
		if (data != null) {
			// Request codes 10 and 20 are the ones used by the front and back click listeners; the
			// new path comes from the "check_image" extra.
			switch (requestCode) {
				case 10:
					if (resultCode == RESULT_OK) {
						// Remove lingering image before replacing with new one
						if (frontImagePath != null) {
							deleteFile(frontImagePath);
							frontImagePath = null;
						}
						frontImagePath = data.getStringExtra("check_image");
						showCheckImage(flagTrue);
					}
					break;
				case 20:
					if (resultCode == RESULT_OK) {
						// Remove lingering image before replacing with new one
						if (backImagePath != null) {
							deleteFile(backImagePath);
							backImagePath = null;
						}
							backImagePath = data.getStringExtra("check_image");
						showCheckImage(flagFalse);
					}
					break;
			}
		}
	}

    @Override
	protected final Dialog createDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
			case 0:
				dialog = HoloDialog.showMessage(this, StringRes.deposit_check_image_not_ready);
				break;
			case 1:
				if (isOngoingDeposit) {
					dialog = HoloDialog.showMessage(this, StringRes.deposit_check_amount_minimum_ongoing);
				} else {
					dialog = HoloDialog.showMessage(this, StringRes.deposit_check_amount_minimum_initial);
				}
				break;
			case 2:
				// rejected dialog
				final HoloDialog declinedDialog = HoloDialog.showMediumAlert(this,
						StringRes.deposit_check_result_declined_title, StringRes.deposit_check_result_declined_message,
						null);
				dialog = declinedDialog;
				declinedDialog.makeMessageBold();
				declinedDialog.setPositiveButton(StringRes.done, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						declinedDialog.dismiss();
						// A declined deposit returns to the deposit landing screen with false,
						// while the manual-review dialog passes true.
						DepositCheckCommonUtil.finishToDepositLanding(DepositCheckSummaryActivity.this, flagFalse);
					}
				});
				declinedDialog.setCancelable(false);
				break;
			case 3:
				// The success message shows depositPennies as formatted by LptUtil.formatPennies.
				final String amount = LptUtil.formatPennies(depositPennies);
				final HoloDialog successDialog = new HoloDialog(this);
				dialog = successDialog;
				successDialog.setMessage(getString(StringRes.deposit_finish_check_deposit_success, amount));
				successDialog.setCancelable(false);
				successDialog.setIconRes(DrawableResources.ic_pop_check_success);
				successDialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						successDialog.cancel();
						// Both success dialogs report completion, then clear the task back to the
						// dashboard and finish this screen.
						DepositCheckCommonUtil.reportDepositCompleted();
						Intent intent = new Intent(DepositCheckSummaryActivity.this, DashboardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
				break;
			case 4:
				String allowMoney = LptUtil.formatPennies(maxDepositPennies);
				dialog = HoloDialog.showMessageText(this, String.format(getString(StringRes.deposit_check_max_limit_error_msg),
						allowMoney));
				break;
			case 5:
				final HoloDialog creditCheckDialog = new HoloDialog(this);
				dialog = creditCheckDialog;
				creditCheckDialog.setMessages(StringRes.deposit_check_deposit_credit_check_title, StringRes.deposit_check_deposit_credit_check_msg);
				creditCheckDialog.setIconRes(DrawableResources.ic_alert_check);
				creditCheckDialog.setPositiveButton(StringRes.registration_legal_agree, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						creditCheckDialog.cancel();
						// Agreeing stores the choice and starts the deposit at once; disagreeing
						// stores false, so the next submit shows this dialog again.
						userState.setHasAgreedCreditCheck(flagTrue);
						startDepositProcessing();
					}
				});
				creditCheckDialog.setNegativeButton(StringRes.registration_legal_disagree, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						creditCheckDialog.cancel();
						userState.setHasAgreedCreditCheck(flagFalse);
					}
				});
				break;
			case 6:
				final HoloDialog largeSuccessDialog = new HoloDialog(this);
				dialog = largeSuccessDialog;
				largeSuccessDialog.setMessageRes(StringRes.deposit_finish_check_deposit_success_large_amount);
				largeSuccessDialog.setSecondaryMessageRes(StringRes.deposit_advise_direct_deposit);
				largeSuccessDialog.setCancelable(false);
				largeSuccessDialog.setIconRes(DrawableResources.ic_pop_check_success);
				TextView messageTextView = largeSuccessDialog.messageText;
				messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				messageTextView.setTextAppearance(this,	ResStyle.TextSmall_DarkGrey);
				// The large-amount dialog centres both messages and restyles the first one.
				largeSuccessDialog.secondaryMessageText.setGravity(Gravity.CENTER_HORIZONTAL);
				largeSuccessDialog.setPositiveButton(StringRes.done, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						largeSuccessDialog.cancel();
						DepositCheckCommonUtil.reportDepositCompleted();
						Intent intent = new Intent(DepositCheckSummaryActivity.this, DashboardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
				largeSuccessDialog.setNegativeButton(StringRes.learn_more, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						largeSuccessDialog.cancel();
						DepositCheckCommonUtil.reportDepositCompleted();
						// Learn more opens the deposit setup instructions with
						// "DepositInstructions" set to 1 instead of the dashboard.
						Intent intent = new Intent(DepositCheckSummaryActivity.this, DepositSetupInstructionsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("DepositInstructions", 1);
						FlurryManager.logEvent("Ongoing Deposit: Direct Deposit, Get Started");
						startActivity(intent);
						finish();
					}
				});
				final int greenColor = getResources().getColor(ColorRes.primary_color);
				largeSuccessDialog.negativeButton.setTextColor(greenColor);
				break;
            case 7:
                dialog = HoloDialog.showMessage(this, StringRes.deposit_check_generic_error_message);
                break;
			case 8:
				// Network Error
				final HoloDialog errorDialog = new HoloDialog(this);
				dialog = errorDialog;
				errorDialog.setMessageRes(StringRes.check_deposit_network_error_message);
				errorDialog.setIconRes(DrawableResources.ic_alert);
				errorDialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						errorDialog.dismiss();
						// After a network error the app is restarted from the root activity and
						// this screen is closed.
						RootActivity.restart(DepositCheckSummaryActivity.this);
						DepositCheckSummaryActivity.this.finish();
					}
				});
				break;
			case 9:
				// appears when case ManualReview
				final HoloDialog reviewDialog = new HoloDialog(this);
				dialog = reviewDialog;
				reviewDialog.setContent(StringRes.deposit_check_result_need_manual_review_title, StringRes.deposit_check_result_need_manual_review_message, DrawableResources.ic_alert_check);
				reviewDialog.makeMessageBold();
				reviewDialog.setPositiveButton(StringRes.done, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reviewDialog.dismiss();
						DepositCheckCommonUtil.finishToDepositLanding(DepositCheckSummaryActivity.this, flagTrue);
					}
				});
				reviewDialog.setCancelable(false);
				break;
			case 10:
				// CustomerFundingOptionTypeEnum.Normal
				dialog = DepositCheckCommonUtil.createSuccessDialog(this, getString(StringRes.deposit_check_funding_standard_option_title), fundingMessage);
				break;
			case 11:
				// CustomerFundingOptionTypeEnum.Express
				dialog = DepositCheckCommonUtil.createSuccessDialog(this, getString(StringRes.deposit_check_funding_express_option_title), fundingMessage);
				break;
		}
		return dialog;
	}

	// helper method to show check images
    private void showCheckImage(boolean isFront) {
		// Hides the empty placeholder, shows the image view and releases its old bitmap before
		// loading the file at the current path.
		if (isFront) {
			findViewById(IdRes.layout_empty_front).setVisibility(View.GONE);
			ImageView front = (ImageView) findViewById(IdRes.img_front);
			front.setVisibility(View.VISIBLE);
			clearImageView(findViewById(IdRes.img_front));
			LptUtil.loadImage(this, front, frontImagePath, statusTimeoutMillis);
		} else {
			findViewById(IdRes.layout_empty_back).setVisibility(View.GONE);
			ImageView back = (ImageView) findViewById(IdRes.img_back);
			back.setVisibility(View.VISIBLE);
			clearImageView(findViewById(IdRes.img_back));
			LptUtil.loadImage(this, back, backImagePath, statusTimeoutMillis);
		}
	}

	/**
	 * Each link span uses the primary color and opens the mobile-deposit FAQ when tapped.
	 */
	private ClickableForegroundColorSpan createLinkSpan() {
		return new ClickableForegroundColorSpan(getResources().getColor(ColorRes.primary_color),
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						LptUtil.openFaq(DepositCheckSummaryActivity.this, StringRes.faq_mobile_deposit, true);
					}
				});
	}

    // show the check images that have already been captured
	private void refreshCheckImages() {
		// LptUtil.isEmpty treats a null path as not captured, so only existing captures are shown.
		if (!LptUtil.isEmpty(frontImagePath)) {
			showCheckImage(flagTrue);
		}
		if (!LptUtil.isEmpty(backImagePath)) {
			showCheckImage(flagFalse);
		}
	}

	// helper method to delete check images
	final void deleteCheckImages() {
		if (frontImagePath != null) {
			deleteFile(frontImagePath);
			frontImagePath = null;
		}
		if (backImagePath != null) {
			deleteFile(backImagePath);
			backImagePath = null;
		}
	}

	// GDC error handler
	private void showGdcError(final GdcResponse responseGdc) {
		final int msgId = LptNetworkErrorMessage.getDepositCheckErrorMessageId(responseGdc);
		final String strError = getString(msgId);
		FlurryManager.logEventWithParams("Check Deposit",
				FlurryManager.singletonMap("Check Deposit Amount: Error", strError));
		final HoloDialog dialog = new HoloDialog(this);
		dialog.setMessage(strError);
		dialog.setCancelable(false);
		dialog.setIconRes(DrawableResources.ic_alert);
		dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// for these error codes only the back image has to be taken again
				final boolean keepFrontImage = GdcResponse.findErrorCode(responseGdc, new int[] { 30416095, 30416081 });
				// On OK the back image is always discarded and its placeholder shown again; the
				// front one is discarded too unless the listed codes matched. Submit then stops at
				// dialog 0 until the missing images are captured again.
				clearImageView(findViewById(IdRes.img_back));
				findViewById(IdRes.layout_empty_back).setVisibility(View.VISIBLE);
				findViewById(IdRes.img_back).setVisibility(View.GONE);
				if (backImagePath != null) {
					deleteFile(backImagePath);
					backImagePath = null;
				}
				if (!keepFrontImage) {
					clearImageView(findViewById(IdRes.img_front));
					findViewById(IdRes.layout_empty_front).setVisibility(View.VISIBLE);
					findViewById(IdRes.img_front).setVisibility(View.GONE);
					if (frontImagePath != null) {
						deleteFile(frontImagePath);
						frontImagePath = null;
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Each poll uses a new one-shot Timer; the detail request runs on the timer's thread, and its
	 * result comes back through onServiceResult, which moves the work to the UI thread.
	 */
	final void schedulePoll() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				accountDataManager.loadDepositDetail(DepositCheckSummaryActivity.this);
			}
		}, pollIntervalMillis);
	}

	// reacts to the state of the deposit upload
	void handleDepositCheckStatus(final DepositCheckStatus status) {
		new StringBuilder("Deposit Check Status is: ").append(status);
		switch (status) {
			case formatting_error:
				hideLoading();
				presentDialog(stepSevenCode);
				break;
			case sent: {
				final CheckAcceptDepositResponse depositResponse = accountDataManager.depositResponse;
				if (LptUtil.isSuccess(depositResponse)) {
					deleteCheckImages();
					// When the server needs a funding decision the status stays as it is and the
					// loader stays up while the detail is polled.
					if (depositResponse.AdditionalActionType == AdditionalActionTypeEnum.RequiresCustomerFundingDecision) {
						// poll the deposit detail until a funding decision is available
						pollCount = 0;
						schedulePoll();
						break;
					}
					accountDataManager.setDepositCheckStatus(this, DepositCheckStatus.deposit_success);
					break;
				}
				// Any send response that is not a success is treated as a failure, and
				// deposit_failure then shows its GDC error.
				accountDataManager.setDepositCheckStatus(this, DepositCheckStatus.deposit_failure);
				break;
			}
			case deposit_success:
				hideLoading();
				// The boundary is strict: 30001 pennies shows the large-amount dialog 6, while
				// 30000 shows the standard success dialog 3.
				if (depositPennies > 30000L) {
					presentDialog(stepSixCode);
					break;
				}
				presentDialog(stepThreeCode);
				break;
			case deposit_failure:
				hideLoading();
				showGdcError(accountDataManager.depositResponse);
				break;
			default:
				break;
		}
	}
	
	// service callback for the check deposit requests
	@Override
	public final void onServiceResult(final int service, final int action, final Object data) {
		// Callbacks may come from a background thread, so all handling, including view and dialog
		// work, runs on the UI thread; only service 40 is handled.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (service == 40) {
					if (action == 115) {
						// The deposit detail is read from the manager's field, not from data.
						final CheckAcceptDepositDetailResponse checkDepositDetailResponse = accountDataManager.depositDetailResponse;
						if (checkDepositDetailResponse != null) {
							new StringBuilder("CheckAcceptDepositDetail is ").append(checkDepositDetailResponse.CheckDepositStatus);

							switch (checkDepositDetailResponse.CheckDepositStatus) {
								case ManualReview:
									showManualReviewState();
									break;
								case PendingCustomerReview:
									hideLoading();
									// Any funding options hand the user to the choose-option
									// screen and close this one; an empty list shows the generic
									// error.
									if (checkDepositDetailResponse.CustomerFundingOptions!=null && checkDepositDetailResponse.CustomerFundingOptions.size() > 0) {
										openActivity(DepositCheckChooseOptionActivity.class);
										finish();
									} else {
										LptUtil.log("No funding options for review");
										presentDialog(stepSevenCode);
									}
									break;
								case None:
								case Pending:
									// Worked count: after the reset to 0, replies 1 to 9 each
									// schedule another poll, and the 10th makes pollCount 10,
									// which exceeds 9 and submits a Manual decision; that is about
									// ten intervals of 3 seconds plus request time.
									pollCount++;
									if (pollCount > maxPollCount) {
										// fall back to manual review after too many polls
										accountDataManager.submitCustomerDecision(DepositCheckSummaryActivity.this, CustomerFundingOptionTypeEnum.Manual);
									} else {
										schedulePoll();
									}
									break;
								case Posted:
									hideLoading();
									// Only the first funding option is read; its type chooses the
									// dialog, and the Normal message includes the fee and delay
									// days while the Express message includes only the fee.
									if (checkDepositDetailResponse != null && checkDepositDetailResponse.CustomerFundingOptions!=null && checkDepositDetailResponse.CustomerFundingOptions.size() > 0) {
										final CustomerFundingOption fundingOptionGdc = checkDepositDetailResponse.CustomerFundingOptions.get(0);
										if (fundingOptionGdc != null) {
											new StringBuilder("Funding Option is: ").append(fundingOptionGdc.CustomerFundingOptionType);
											switch (fundingOptionGdc.CustomerFundingOptionType) {
												case Normal:
													fundingMessage = getResources().getString(StringRes.deposit_check_funding_standard_option_message,
														LptUtil.formatAmount(fundingOptionGdc.Fee), fundingOptionGdc.DelayDays);
													presentDialog(stepTenCode);
													break;
												case Manual:
													showManualReviewState();
													break;
												case Express:
													fundingMessage = getResources().getString(StringRes.deposit_check_funding_express_option_message,
															LptUtil.formatAmount(fundingOptionGdc.Fee));
													presentDialog(stepElevenCode);
													break;
												default:
													LptUtil.log("Wrong funding option returned");
													presentDialog(stepSevenCode);
													break;
											}
										} else {
											LptUtil.log("funding option is null");
											presentDialog(stepEightCode);
										}
									} else {
										LptUtil.log("check deposit detail is null");
										presentDialog(stepEightCode);
									}
									break;
								case Rejected:
									hideLoading();
									presentDialog(stepTwoCode);
									break;
								// Any other detail status ends the loader and shows the
								// network-error dialog.
								default:
									hideLoading();
									presentDialog(stepEightCode);
									break;
							}
						} else {
							hideLoading();
							LptUtil.log("No DepositCheck Detail");
							presentDialog(stepEightCode);
						}
					} else if (action == 116) {
						hideLoading();
						presentDialog(stepEightCode);
					} else if (action == 6) {
						handleDepositCheckStatus(accountDataManager.depositCheckStatus);
					} else if (action == 117) {
						showManualReviewState();
					} else if (action == 118) {
						hideLoading();
						showGdcError((GdcResponse) data);
					}
				}
			}
		});
	}

	/**
	 * Besides dismissing the loader, this resets the shared status to none, which is what lets
	 * startDepositProcessing begin another deposit.
	 */
	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		accountDataManager.setDepositCheckStatus(this, DepositCheckStatus.none);
	}

	/**
	 * Ends loading and shows dialog 9, which sends the user to the deposit landing screen.
	 */
	final void showManualReviewState() {
		hideLoading();
		presentDialog(stepNineCode);
	}

}

/*
 * Completes login by asking the first security question returned by UserDataManager and sending
 * the answer through userDataManager.login, then loads the account and routes the user to the next
 * screen. Results arrive through onServiceResult on the UI thread. Method 46 starts the summary
 * and profile fetches and counts them in pendingCallCount, and methods 0 and 48 each call
 * onLoginComplete to decrement that count; method 47 handles a rejected answer. Failures on
 * methods 1 and 49, or confirming the lock-out dialog, sign the user off, reset the session and
 * finish. The remember-me switch writes straight to UserState, which the login call reads back.
 */
package com.zenlero.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.customcard.CustomCardPickActivity;
import com.zenlero.activity.settings.SettingsPWYWActivity;
import com.zenlero.data.UserState;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.LoginValidateResponse;
import com.zenlero.data.gdc.SecurityQuestionFields;
import com.zenlero.data.gdc.enums.SummaryType;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;

public class LoginSecurityQuestionActivity extends BaseActivity implements ILptServiceListener {

	/**
	 * Dialog ids for createDialog; any other id yields a null dialog.
	 */
	private static final int DIALOG_MISSING_ANSWER = 2;
	private static final int DIALOG_FAILED_LOCKED = 3;

	private ZenleRoTextInput answerInput;
	EditText answerEditText;
	TextView errorText;
	private CompoundButton rememberSwitch;
	String userId;
	SecurityQuestionFields securityQuestion;
	UserDataManager userDataManager = CoreServices.instance.userDataManager;
	UserState userState = CoreServices.instance.userState;
	/**
	 * Set from the enable_quick_balance intent extra and applied to UserState only after login
	 * completes.
	 */
	private boolean quickBalanceEnabled = false;
	/**
	 * Outstanding account fetches after a successful login; onLoginComplete moves on when the
	 * count drops to zero or below.
	 */
	int pendingCallCount;

	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String answerText = answerEditText.getText().toString();
			if (LptUtil.isEmpty(answerText)) {

				presentDialog(DIALOG_MISSING_ANSWER);

			} else {
                FlurryManager.logEvent("Security Question: Continue");
				showProgressDialog(StringRes.dialog_verifying_msg);

				// Reads the stored flag rather than the switch, which works because the switch
				// listener copies every change into UserState.
				boolean rememberMe = CoreServices.instance.userState.getRememberDevice();
				// Uses the first question, the same one shown in onCreate.
				userDataManager.login(LoginSecurityQuestionActivity.this, securityQuestion.QuestionID(), answerText, rememberMe);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_login_security_question);
        
        Intent intent = getIntent();
        quickBalanceEnabled = intent.getBooleanExtra("enable_quick_balance", false);
		UserDataManager dataManager = CoreServices.instance.userDataManager;
		dataManager.addListener(this);
		userId = dataManager.userId;
		// When the device is already remembered the remember-me row is hidden, so the user cannot
		// turn it off here.
		if (userState.getRememberDevice()) {
			findViewById(IdRes.remember_me_layout).setVisibility(View.GONE);
		} else {
			findViewById(IdRes.remember_me_layout).setVisibility(View.VISIBLE);
		}

		titleBar.setTitleAndButton(StringRes.registration_security_question_title, StringRes.next, false);
		titleBar.setRightButtonClickListener(nextClickListener);
		findViewById(IdRes.txt_forget).setVisibility(View.GONE);

		TextView question = (TextView) findViewById(IdRes.txt_question);
		ArrayList<SecurityQuestionFields> questions = userDataManager.getSecurityQuestions();
		if (LptUtil.isNullOrEmpty(questions)) {
			// something is wrong. show an error and bring back to the root
			// activity
			String errorMessage = getResources().getString(StringRes.login_00000000);
			LptUtil.showMessage(this, errorMessage);
			RootActivity.restart(this);
		} else {
			securityQuestion = questions.get(0);
			question.setText(securityQuestion.Question());
		}

		answerInput = (ZenleRoTextInput) findViewById(IdRes.security_answer);
		answerInput.setHint("answer");
		answerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		answerEditText = (EditText) answerInput.findViewById(IdRes.text_input);
		answerInput.removeLabel();
		answerEditText.requestFocus();
		errorText = (TextView) findViewById(IdRes.txt_error);
		errorText.setVisibility(View.GONE);
		// Any editor action, such as the keyboard's done key, clicks the title bar button so it
		// runs the same empty-answer check and login; returning true consumes the event.
		answerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				titleBar.getRightButton().performClick();
				return true;
			}
		});

		rememberSwitch = (CompoundButton) findViewById(IdRes.remember_me_switch);
		rememberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Remembering the device also stores the user ID; switching it off stores an empty
				// ID instead.
				userState.setRememberDevice(isChecked);
				if (isChecked) {
					userState.setUserID(userId);
				} else {
					userState.setUserID("");
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}

	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}

	public void onDestroy() {
		super.onDestroy();
		userDataManager.removeListener(this);
	}

	@Override
	protected final Dialog createDialog(int dialogType) {
		HoloDialog holoDialog = null;
		switch (dialogType) {
		case DIALOG_MISSING_ANSWER:
			holoDialog = new HoloDialog(this);
			holoDialog.setMessageRes(StringRes.dialog_security_no_answer);
			holoDialog.setCancelable(false);
			holoDialog.setIconRes(DrawableResources.ic_alert_security);
			holoDialog.setPositiveButton(StringRes.okay, LptUtil.createDismissListener(holoDialog));
			break;

		case DIALOG_FAILED_LOCKED:
			// Confirming this dialog ends the attempt: it signs off, resets the session and closes
			// the screen, and setCancelable(false) means back cannot dismiss it.
			final HoloDialog lockedDialog = new HoloDialog(this);
			lockedDialog.setMessageRes(StringRes.dialog_security_answer_failed_locked);
			lockedDialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lockedDialog.cancel();
					userDataManager.signOff(LoginSecurityQuestionActivity.this);
					SessionManager.getInstance().reset();
					finish();
				}
			});
			lockedDialog.setIconRes(DrawableResources.ic_alert_security);
			lockedDialog.setCancelable(false);
			holoDialog = lockedDialog;
			break;
		// not really expecting other dialog types
		}
		return holoDialog;
	}

	@Override
	public final void showProgressDialog(int stringResource) {
		// Dismisses any current progress dialog first so only one is shown; the new one is kept in
		// the inherited progressDialog field.
		hideProgressDialog();

		String message = getString(stringResource);
		progressDialog = LptProgressDialog.showDialog(this, null, message, false);
	}

	@Override
	public final void onServiceResult(final int category, final int method, final Object value) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (category == 10) {

					switch (method) {
					case 46:
                            FlurryManager.logEvent("Login: Logged In Successfully");
                            // Reset before counting so leftovers from an earlier login attempt do
                            // not carry over; after both increments the count is 2.
                            pendingCallCount = 0;
							pendingCallCount++;
							userDataManager.fetchSummary(LoginSecurityQuestionActivity.this, null, SummaryType.Full);

							pendingCallCount++;
							userDataManager.fetchUserProfile(LoginSecurityQuestionActivity.this);
						break;
					case 1:
						hideProgressDialog();
						// Any of these failures abandons the login rather than retrying: the user
						// is signed off and the session reset before the screen closes.
						LptNetworkErrorMessage.showGetSummaryError(LoginSecurityQuestionActivity.this, (GdcResponse) value);
						userDataManager.signOff(LoginSecurityQuestionActivity.this);
						SessionManager.getInstance().reset();
						finish();
						break;
					case 0:
						onLoginComplete();
						break;
					case 48:
						onLoginComplete();
						break;
					case 49:
						hideProgressDialog();
						LptNetworkErrorMessage.showLoginError(LoginSecurityQuestionActivity.this, (GdcResponse) value);
						userDataManager.signOff(LoginSecurityQuestionActivity.this);
						SessionManager.getInstance().reset();
						finish();
						break;
					case 47:
						// Error codes are checked in order and only the first match is handled; a
						// code outside the three falls through to the generic login error and
						// clears the answer field.
						LoginValidateResponse lvu = (LoginValidateResponse) value;
						if (GdcResponse.findErrorCode(lvu, 30116062)) {

							errorText.setText(getString(StringRes.login_lock_account));
							errorText.setVisibility(View.VISIBLE);
						} else if (GdcResponse.findErrorCode(lvu, 30116068)) {
							presentDialog(DIALOG_FAILED_LOCKED);
							errorText.setVisibility(View.GONE);
						} else if (GdcResponse.findErrorCode(lvu, 30116065)) {
							// Remaining attempts choose the message: 0 or fewer shows the lock-out
							// dialog, exactly 1 the last-retry warning, and, for example, 2 the
							// retry text formatted with 2.
							if (lvu.AvailableSecurityAnswerAttempts <= 0) {
								presentDialog(DIALOG_FAILED_LOCKED);
							} else if (lvu.AvailableSecurityAnswerAttempts == 1) {
								errorText.setText(getString(StringRes.login_security_question_last_retry));
								errorText.setVisibility(View.VISIBLE);
							} else {
								errorText.setText(getString(StringRes.login_security_question_retry, lvu.AvailableSecurityAnswerAttempts));
								errorText.setVisibility(View.VISIBLE);
							}
						} else {
							LptNetworkErrorMessage.showLoginError(LoginSecurityQuestionActivity.this, lvu);
							answerEditText.setText("");
						}
						// Runs after every branch, so the progress dialog from the Next click is
						// dismissed whatever the error.
						hideProgressDialog();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Called on the UI thread from onServiceResult; with the count at 2, the first call leaves 1
	 * and does nothing, and the second reaches 0 and navigates.
	 */
	final synchronized void onLoginComplete() {
		pendingCallCount--;
		// wait for all responses and if one is failed we already invoked an
		// error route
		if (pendingCallCount <= 0) {
			hideProgressDialog();
			// This screen only turns quick balance on, never off.
			if (quickBalanceEnabled) {
				userState.setQuickBalance(true);
			}
			userState.setHasEverLoggedIn(true);

            // Destinations are checked in priority order: a pending password reset first, then
            // membership when isMembershipInitialRequired returns false, then custom card when
            // isCardInitialRequired returns false, otherwise the landing page.
            if(userDataManager.passwordReset){

                //password has to be updated first
                Class<? extends BaseActivity> next = UpdatePasswordActivity.class;
                openActivity(next);
            }else if (!userDataManager.isMembershipInitialRequired()){
                //needs user to choose membership before proceeding to custom card.
                Class<? extends BaseActivity> next = SettingsPWYWActivity.class;
                openActivity(next);
            }else if(!userDataManager.isCardInitialRequired()){
                //needs user to choose a custom card before entering landing page
                Class<? extends BaseActivity> next = CustomCardPickActivity.class;
                openActivity(next);
            }else{
                //landing page
                RootActivity.restart(this);
                           }
            // Closes this screen whichever destination was opened, so back does not return to the
            // question.
            finish();

		}
	}
}

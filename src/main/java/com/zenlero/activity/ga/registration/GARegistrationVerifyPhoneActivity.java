/*
 * Runs the phone verification step of registration: at creation it reads the number and mobile
 * flag from the shared RegistrationDataManager, lays out either code-entry or call-me mode and at
 * once asks for a code by text or by call. Every request goes through the data manager, and its
 * results come back to onServiceResult, which drives all later state: resends, number changes
 * through a mobile check, code submission and the success or failure screens. A repeating 10
 * second alarm, handled by AlarmReceiver, and each later resume poll the verification status so a
 * phone verified by other means is noticed. The inner callback, watcher and runnable classes
 * receive this activity and change its package-private views and flags directly.
 */
package com.zenlero.activity.ga.registration;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.AnimRes;
import com.app.res.ColorRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.GetVerificationStatusResponse;
import com.zenlero.data.gdc.IsMobileCheckResponse;
import com.zenlero.data.gdc.VerifyPhoneRequest;
import com.zenlero.data.gdc.VerifyPhoneResponse;
import com.zenlero.extension.ZenleRoPhoneNumberFormattingTextWatcher;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptTextView;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil$DigitFilter;
import com.zenlero.util.CharFilterUtil$PhoneCharFilter;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;
import com.zenlero.util.RegistrationCommonUtil;
import com.zenlero.util.RegistrationCommonUtil$StopTimerListener;

import java.util.HashMap;
import java.util.Map;

public class GARegistrationVerifyPhoneActivity extends RegistrationBaseActivity implements ILptServiceListener
{

	@Override
	protected final boolean requiresSession()
	{
		return false;
	}
	
	/**
	 * Dialog ids passed to presentDialog and switched on in createDialog; ids 2 and 3 are also
	 * handled there, so new ids must avoid them.
	 */
	private static final int DIALOG_BAD_PHONE_NUMBER = 4;
	private static final int DIALOG_BAD_VERIFICATION_CODE = 5;
	private static final int DIALOG_MOBILE_LIMIT_REACHED = 6;
	private static final int DIALOG_INVALID_PHONE = 7;
	
    /**
     * Number typed in edit mode, held while the mobile check and change request run so the
     * code-sent result can adopt it.
     */
    String phoneNumberEdit;
    
    // set once a status check has reported the phone as verified
    boolean verifiedByPing = false;
    /**
     * True until the first onResume, which follows onCreate directly and so skips the status
     * check.
     */
    private boolean skipNextResume = true;
    
    /**
     * True while the edit-phone form is shown; the phone row click, back key, dialogs and
     * code-sent result read or reset it.
     */
    boolean editingPhone = false;
    
    View editModeLayout, verifyModeLayout, noCodeLayout, verifiedLayout, callMeLayout, enterCodeLayout;
    
    private View resendLayout;
    
    private EditText phoneEditText;
    
    LptTextView timerText;
    
    TextView statusText;
    
    EditText verificationCodeInput;
    
    String phoneNumber, verificationCode;

    TextView phoneNumberText, callMeText, callMeInstructionsText, callNotReceivedText, callingNowText;
    
    /**
     * isCallVerification picks the layout in showVerificationState: true gives code-entry mode,
     * false call-me mode. lastCallVerification holds the mode of the request in flight and is
     * copied into isCallVerification only when that request's code is reported sent.
     */
    boolean isCallVerification = false, lastCallVerification = false;
    
    /**
     * Set just before the first code request; its first sent or failed result clears it, and a
     * sent result while it is set changes nothing else on screen.
     */
    boolean awaitingCode = false;
    
    boolean codeComplete = false;

    RegistrationDataManager registrationDataManager;
    
    /**
     * Creation time in milliseconds, used to report time to completion on a code-based success.
     */
    long startTime = 0;
    
    /**
     * Chosen before each resend or change request and called on its result; still null for the
     * first request, so that result triggers no callback.
     */
    GARegistrationVerifyPhoneActivity$OnResendCallback resendCallback = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutIds.activity_ga_registration_verify_phone);
        
        // The shared data manager carries the number and mobile flag from earlier steps;
        // registering this activity as listener routes its results to onServiceResult until
        // onDestroy removes it.
        registrationDataManager = CoreServices.instance.registrationDataManager;
        registrationDataManager.addListener(this);
        phoneNumber = registrationDataManager.phone;
        isCallVerification = registrationDataManager.isMobilePhone;
        
        // registers for alarm that will run a status check to make sure
        // the phone hasn't been automatically verified.
        Intent intentToFire = new Intent("android.intent.action.registration.verify.phone");
        // The PendingIntent is kept so cancelAlarm can hand the same one to AlarmManager.cancel.
        alarmIntent = PendingIntent.getBroadcast(this, 999, intentToFire, 0);
        alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // First fires now, then every 10 * 1000 ms, that is every 10 seconds, waking the device if
        // needed; the broadcast is handled by AlarmReceiver, registered for this action in
        // onStart.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10 * 1000, alarmIntent);
        
        titleBar.setTitle(StringRes.registration_verify_phone_title);
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // An incomplete code shows the invalid-code dialog without any request; a complete
                // one goes to the data manager, whose answer comes back as result 27 or 28.
                if (!codeComplete)
                {
                    presentDialog(DIALOG_BAD_VERIFICATION_CODE);
                }
                else
                {
                    VerifyPhoneRequest req = new VerifyPhoneRequest();
                    req.Code = verificationCode;
                    registrationDataManager.verifyPhone(GARegistrationVerifyPhoneActivity.this, req);

                    showProgressDialog(StringRes.dialog_verification_progress_msg);
                }
            }
        });
        
    	editModeLayout = findViewById(IdRes.layout_verify_phone_edit_mode);
        statusText = (TextView) findViewById(IdRes.txt_phone_verification_status);
        timerText = (LptTextView) findViewById(IdRes.txt_phone_verification_timer);
        enterCodeLayout = findViewById(IdRes.enter_code_layout);
        callMeText = (TextView) findViewById(IdRes.txt_phone_call_me);
        callNotReceivedText = (TextView) findViewById(IdRes.call_not_received_txt);
        callingNowText = (TextView) findViewById(IdRes.calling_now_txt);
        callMeLayout = findViewById(IdRes.layout_call_me);
        callMeInstructionsText = (TextView) findViewById(IdRes.call_me_instructions_txt);
        
        resendLayout = findViewById(IdRes.layout_resend_text_slideup);
    	// Tapping the raised panel itself closes it again.
    	resendLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setResendVisible(false);
			}
    	});
    	
        View phoneLayout = findViewById(IdRes.layout_phone_edit_text);
        phoneEditText = (EditText) phoneLayout.findViewById(IdRes.edt_item_input);
        
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEditText.setFilters(new InputFilter[] {new CharFilterUtil$PhoneCharFilter(),new InputFilter.LengthFilter(14)});
        phoneEditText.addTextChangedListener(new ZenleRoPhoneNumberFormattingTextWatcher());
        phoneEditText.setHint(StringRes.hint_mobile_number);
        ((ImageView) phoneLayout.findViewById(IdRes.img_item_input)).setImageResource(DrawableResources.ic_phone);
        phoneEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(14)});
        
        verifyModeLayout = findViewById(IdRes.layout_verify_phone_mode);
        noCodeLayout = findViewById(IdRes.layout_no_phone_code_received);
        // setResendVisible(true) shows the panel when hidden but hides it when already shown, so
        // this click toggles it.
        noCodeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResendVisible(true);
            }
        });
        
        View phone = findViewById(IdRes.layout_verification_phone);
        
        LptTextView addressHeader = (LptTextView) phone.findViewById(IdRes.txt_verification_contact_header);
        
        // Each tap on the phone row toggles edit mode.
        phone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editingPhone = !editingPhone;
                setEditMode(editingPhone);
            }
        });
        
        addressHeader.setText(StringRes.phone);
        phoneNumberText = (TextView) phone.findViewById(IdRes.txt_contact_address);
        phoneNumberText.setText(phoneNumber);
        
        View vCodeLayout = findViewById(IdRes.layout_phone_code_edit_text);
        verificationCodeInput = (EditText) vCodeLayout.findViewById(IdRes.edt_item_input);
        verificationCodeInput.setHint(StringRes.hint_phone_verification_code);    
        verificationCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The six-character length filter pairs with the watcher's length test, so a complete code
        // is exactly six characters.
        verificationCodeInput.setFilters(new InputFilter[] {new CharFilterUtil$DigitFilter(), new InputFilter.LengthFilter(6)});
        GARegistrationVerifyPhoneActivity$VerificationCodeTextWatcher watcher = new GARegistrationVerifyPhoneActivity$VerificationCodeTextWatcher(this);
        verificationCodeInput.addTextChangedListener(watcher);
        verificationCodeInput.requestFocus();
        
        callMeText.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                onCallMeBtnClick(v);
            }
        });
        
        verifiedLayout = findViewById(IdRes.layout_phone_verified);
        
        // Must run after the lookups above, since it touches the call-me, no-code, code-entry and
        // instruction views.
        showVerificationState(isCallVerification);
        
        // Created once and reused for every request; resendCallback is pointed at one of the two
        // send callbacks as needed.
        phoneCallCallback = new GARegistrationVerifyPhoneActivity$OnPhoneCallSendCallback(this);
        textCallback = new GARegistrationVerifyPhoneActivity$OnTextSendCallback(this);
        countDownListener = new GARegistrationVerifyPhoneActivity$VerificationCountDownListener(this);
        startTime = System.currentTimeMillis();
        
        // Set before the request so its result is recognised as the first one; a mobile number is
        // sent a text, any other number is called.
        awaitingCode = true;
        if (registrationDataManager.isMobilePhone)
        {
            requestVerification(phoneNumber, true, false, false);
        }
        else
        {
            requestVerification(phoneNumber, false, false, true);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // The first resume follows onCreate directly, so only later resumes, such as returning
        // from another app, check the status at once instead of waiting for the next alarm.
        if (skipNextResume)
        {
            skipNextResume = false;
        }
        else
        {
            checkVerificationStatus();
        }
    }
    
    /**
     * mobile true shows code-entry mode with the submit button; false shows call-me mode, hides
     * submit and fills the instructions with the current number. Called at creation and again
     * whenever a sent result applies a new mode.
     */
    private void showVerificationState(boolean mobile)
    {
        // Set the correct layout state based on call or sms verification
        if (mobile) // text
        {
            callMeLayout.setVisibility(View.GONE);
            noCodeLayout.setVisibility(View.VISIBLE);
            enterCodeLayout.setVisibility(View.VISIBLE);
            
            callMeInstructionsText.setVisibility(View.GONE);
            callMeInstructionsText.setText(StringRes.registration_verification_phone_message);
            titleBar.showRightButton();
        }
        else // call
        {
            titleBar.hideRightButton();
            callMeLayout.setVisibility(View.VISIBLE);
            noCodeLayout.setVisibility(View.GONE);
            enterCodeLayout.setVisibility(View.GONE);
            callMeInstructionsText.setVisibility(View.VISIBLE);
            callMeInstructionsText.setText(getString(StringRes.registration_verification_call_message, phoneNumber));
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        FlurryManager.startSession(this);
        FlurryManager.logEvent("Registration (Verify Mobile): Started");
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.registration.verify.phone");
        // Paired with unregisterReceiver in onDestroy rather than onStop, so polls are still
        // handled while the activity is stopped but not destroyed.
        registerReceiver(alarmReceiver, filter);
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        
        FlurryManager.endSession(this);
    }
    
    /**
     * One receiver instance, so the object registered in onStart is the same one unregistered in
     * onDestroy.
     */
    private final GARegistrationVerifyPhoneActivity$AlarmReceiver alarmReceiver = new GARegistrationVerifyPhoneActivity$AlarmReceiver(this);
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Stops the repeating broadcasts before the receiver is unregistered below.
        cancelAlarm();
        
        registrationDataManager.removeListener(this);
        unregisterReceiver(alarmReceiver);
    }
    
    /**
     * Edit mode hides the verify, no-code and call-me areas and prefills the field with the
     * normalised number, cursor at the end. Leaving it restores the layout for the current mode,
     * call-me area for false isCallVerification and no-code area with submit for true, then
     * reapplies the code-help styling.
     */
    private void setEditMode(boolean editMode)
    {
        if (editMode)
        {
            titleBar.setTitleAndButtons(StringRes.registration_verify_phone_title_edit, false, false);
            editModeLayout.setVisibility(View.VISIBLE);
            verifyModeLayout.setVisibility(View.GONE);
            noCodeLayout.setVisibility(View.GONE);
            callMeLayout.setVisibility(View.GONE);

            phoneEditText.setText(LptUtil.normalizePhone(phoneNumber));
            phoneEditText.setSelection(phoneEditText.getText().length());
        }
        else
        {
            titleBar.setTitle(StringRes.registration_verify_phone_title);
            if(!isCallVerification)
            {
                titleBar.hideRightButton();
                callMeLayout.setVisibility(View.VISIBLE);
                noCodeLayout.setVisibility(View.GONE);
            }
            else
            {
            	noCodeLayout.setVisibility(View.VISIBLE);
            	titleBar.showRightButton();
            }
            editModeLayout.setVisibility(View.GONE);
            verifyModeLayout.setVisibility(View.VISIBLE);

            showCodeHelp();
        }
    }
    
    /**
     * Hides the keyboard, validates the typed number and starts a change only when it differs from
     * the stored one as tested below. A change goes first to a mobile check, result 38 or 39, and
     * the code request for the new number follows from result 38.
     */
    public void onSavePhoneEditClick(View v)
    {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

        boolean needsPhoneVerification = false;

        phoneNumberEdit = phoneEditText.getEditableText().toString();

        boolean okToSave = LptUtil.isValidPhone(phoneNumberEdit);

        if (!okToSave)
        {
            presentDialog(DIALOG_BAD_PHONE_NUMBER);
        }

        if (okToSave)
        {
            String currPhone = registrationDataManager.phone;
            // Compares digits only, so "(12) 345-678" and "12345678" count as the same number and
            // just leave edit mode; an empty stored number counts as a change when the typed one
            // is not empty.
            needsPhoneVerification = LptUtil.isEmpty(currPhone) && !LptUtil.isEmpty(phoneNumberEdit)
                    || (phoneNumberEdit != null && !currPhone.replaceAll("[^0-9]", "").equals(
                            phoneNumberEdit.replaceAll("[^0-9]", "")));

            if (needsPhoneVerification)
            {
                showProgressDialog(StringRes.please_wait);
                registrationDataManager.checkMobilePhone(this, phoneNumberEdit);
                // Log that the phone number has been changed
                FlurryManager.logEvent("Registration (Verify Mobile): Changed Mobile Number");
            }
            else
            {
                cancelPhoneEdit();
            }
        }
    }
    
    private void cancelPhoneEdit()
    {
        editingPhone = false;
        setEditMode(editingPhone);
    }

    public void onCancelPhoneEditClick(View v)
    {
        cancelPhoneEdit();
    }
    
    /**
     * Puts the no-code area back in its help state; the send callbacks and
     * ShowResendOptionsRunnable also call it after changing the same views.
     */
    final void showCodeHelp()
    {
        noCodeLayout.setBackgroundColor(getResources().getColor(ColorRes.zenlero_grey1));
        statusText.setTextColor(getResources().getColor(ColorRes.zenlero_white));
        statusText.setText(StringRes.verification_phone_code_help);
    }
    
    /**
     * Sets the visibility of the layout containing the options for resending a verification code.
     * @param visible true to show the layout
     */
    private void setResendVisible(boolean visible)
    {
    	Button resendText = (Button) findViewById(IdRes.btn_resend_text);
    	Button callMe = (Button) findViewById(IdRes.btn_call_me);
    	
    	// Showing needs the panel to be hidden; any call while it is visible takes the hide
    	// branch, even with visible true.
    	if (visible && resendLayout.getVisibility() != View.VISIBLE)
        {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.slide_up);
            resendLayout.setAnimation(anim);
            resendLayout.setVisibility(View.VISIBLE);
            resendText.setClickable(true);
            callMe.setClickable(true);
            resendLayout.setClickable(true);
        }
        // Otherwise, hide it if it's currently visible
        else if (resendLayout.getVisibility() == View.VISIBLE)
        {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.slide_down);
            resendLayout.setAnimation(anim);
            resendLayout.setVisibility(View.GONE);
            resendText.setClickable(false);
            callMe.setClickable(false);
            resendLayout.setClickable(false);
        }
    }
    
    /**
     * Resend by text: the layout mode isn't changed yet. lastCallVerification keeps the current
     * mode to apply when result 5 arrives, and textCallback then updates the screen.
     */
    public void onResendTextBtnClick(View v)
    {
    	final Map<String, String> eventParams = FlurryManager.singletonMap("Method", "SMS");
    	FlurryManager.logEventWithParams("Registration (Verify Mobile): Requested code resend", eventParams);
        showProgressDialog(StringRes.please_wait);
        setResendVisible(false);
        lastCallVerification = isCallVerification;
        resendCallback = textCallback;
        requestVerification(phoneNumber, true, false, false);
    }
    
    /**
     * Resend by call, also reached from the call-me text; like the text resend it keeps the
     * current mode and lets phoneCallCallback update the screen on result 5.
     */
    public void onCallMeBtnClick(View v)
    {
    	final Map<String, String> eventParams = FlurryManager.singletonMap("Method", "Call");
    	FlurryManager.logEventWithParams("Registration (Verify Mobile): Requested code resend", eventParams);
        showProgressDialog(StringRes.please_wait);
        setResendVisible(false);
        resendCallback = phoneCallCallback;
        lastCallVerification = isCallVerification;
        requestVerification(phoneNumber, false, false, true);
    }
    
    /**
     * Normalises the number and passes the flags through: text asks for an SMS, call for a voice
     * call, and changeRequest marks a request for a new number, set only on the mobile-check path.
     */
    final void requestVerification(String phone, boolean text, boolean changeRequest, boolean call)
    {
        registrationDataManager.sendPhoneCode(this, LptUtil.normalizePhone(phone), text, changeRequest, call);
    }
    
    @Override
    public void onBackPressed()
    {
        // Back first leaves edit mode; otherwise it asks to confirm cancelling registration, with
        // the timer stopped through the listener.
        if (editingPhone)
        {
            editingPhone = false;
            setEditMode(editingPhone);
        }
        else
        {
        	FlurryManager.logEvent("Registration (Verify Mobile): Cancel");
            RegistrationCommonUtil.confirmCancel(this, new RegistrationCommonUtil$StopTimerListener()
            {

                @Override
                public void onStopTimer()
                {
                    cancelTimer();

                }
            });
        }
    }
    
    @Override
    public final void onServiceResult(final int service, final int resultCode, final Object payload)
	{
		// runOnUiThread runs the handling on the UI thread, at once if already there, so every
		// branch may touch views.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (service)
				{
				case 11: // registration data manager
					switch (resultCode)
					{
					case 5: // phone code sent
						// If the first request succeeds, change the flag and 'skip' the rest of this
						if (awaitingCode)
						{
							awaitingCode = false;
							break;
						}
						// A later success applies the mode of the request that was sent and
						// rebuilds the layout for it.
						isCallVerification = lastCallVerification;
						showVerificationState(isCallVerification);
						
						// In edit mode the request was a number change, so the typed number
						// becomes the stored and displayed number and goes into the call
						// instructions.
						if (editingPhone)
						{
							phoneNumber = phoneNumberEdit;
							registrationDataManager.phone = phoneNumber;
	                        phoneNumberText.setText(phoneNumber);
	                        callMeInstructionsText.setText(getString(StringRes.registration_verification_call_message, phoneNumber));
						}
                        // Leaves edit mode and starts the timer before the callback runs, so the
                        // callback's view changes are applied last.
                        editingPhone = false;
                        setEditMode(editingPhone);
                        startTimer();

                        if (resendCallback != null)
                        {
                        	resendCallback.onSent();
                        }
                        
						break;
						
					case 6: // sending the phone code failed
						// Cleared here too, so a failed first request doesn't swallow the next
						// success.
						awaitingCode = false;
						if (resendCallback != null)
                        {
							resendCallback.onSendFailed();
                        }
						GdcResponse phoneMobileResp = (GdcResponse) payload;
						// The listed error codes pick the limit-reached or phone-not-allowed
						// dialog, and dismissing either one leaves edit mode; any other failure
						// shows the network error for the response.
						if (GdcResponse.findErrorCode(phoneMobileResp, new int[] {30216081, 30216065}))
						{
							presentDialog(DIALOG_MOBILE_LIMIT_REACHED);
						}
						else if (GdcResponse.findErrorCode(phoneMobileResp, new int[] {30216066, 30216067}))
						{
							presentDialog(DIALOG_INVALID_PHONE);
						}
						
						else
							LptNetworkErrorMessage.showError(
									GARegistrationVerifyPhoneActivity.this, phoneMobileResp);
						break;

					case 29: // verification status received
						GetVerificationStatusResponse gvsResp = (GetVerificationStatusResponse) payload;
						
						// verifiedByPing stops repeated polls from rerunning the success screen
						// and scheduling another TerminateRunnable; the alarm and countdown stop
						// at once.
						if (!verifiedByPing && gvsResp.IsPhoneCodeVerified)
						{
							FlurryManager.logEventWithParams("Registration (Verify Mobile): Success", FlurryManager.singletonMap("Source", "Ping"));
							verifiedByPing = true;
							cancelAlarm();
							cancelTimer();
							titleBar.setTitleAndButtons(StringRes.registration_verify_phone_title, false, false);
			                editModeLayout.setVisibility(View.GONE);
			                verifyModeLayout.setVisibility(View.GONE);
			                noCodeLayout.setVisibility(View.GONE);
	
			                verifiedLayout.setVisibility(View.VISIBLE);
			                callMeLayout.setVisibility(View.GONE);
	
			                TextView verifiedModeTextView = (TextView) verifiedLayout.findViewById(IdRes.txt_email_phone_verified_header);
			                verifiedModeTextView.setText(StringRes.verification_phone_verified);
	
			                TextView mobileVerifiedTextView = (TextView) verifiedLayout.findViewById(IdRes.txt_email_phone_verified_status_message);
			                mobileVerifiedTextView.setText(StringRes.verification_phone_verified_msg);
	
			                // After 2.5 seconds on the verified screen, TerminateRunnable moves on
			                // to the next step.
			                new Handler().postDelayed(new GARegistrationVerifyPhoneActivity$TerminateRunnable(GARegistrationVerifyPhoneActivity.this), 2500);
						}
						break;
						
					case 27: // code verification answered
						hideProgressDialog();
	                    VerifyPhoneResponse resp = (VerifyPhoneResponse) payload;
	                    // A false answer means the code was rejected, shown with the same dialog
	                    // as an incomplete code.
	                    if (resp.IsPhoneCodeVerified)
	                    {
	                        // Elapsed time since creation is reported along with the code-based
	                        // success event.
	                        String elapsedTimeValue = FlurryManager.formatElapsedTime(startTime);
	                        HashMap<String, String> params = new HashMap<String, String>(2);
	                        params.put("Source", "Code");
	                        params.put("Registration Device Type", LptUtil.getDeviceType());
	            			FlurryManager.logEventWithParams("Registration (Verify Mobile): Success", params);
	            			FlurryManager.logEventWithParams("Registration (Verify Mobile): Time to Completion", FlurryManager.singletonMap("Time To Completion", elapsedTimeValue));

	                        cancelAlarm();
	                        cancelTimer();
	                        titleBar.setTitleAndButtons(StringRes.registration_verify_phone_title, false, false);
	                        editModeLayout.setVisibility(View.GONE);
	                        verifyModeLayout.setVisibility(View.GONE);
	                        noCodeLayout.setVisibility(View.GONE);

	                        verifiedLayout.setVisibility(View.VISIBLE);
	                        callMeLayout.setVisibility(View.GONE);

	                        TextView verifiedModeTextView = (TextView) verifiedLayout.findViewById(IdRes.txt_email_phone_verified_header);
	                        verifiedModeTextView.setText(StringRes.verification_phone_verified);

	                        TextView mobileVerifiedTextView = (TextView) verifiedLayout.findViewById(IdRes.txt_email_phone_verified_status_message);
	                        mobileVerifiedTextView.setText(StringRes.verification_phone_verified_msg);

	                        new Handler().postDelayed(new GARegistrationVerifyPhoneActivity$TerminateRunnable(GARegistrationVerifyPhoneActivity.this), 2500);
	                    }
	                    else
	                    {
	                        presentDialog(DIALOG_BAD_VERIFICATION_CODE);
	                    }
						break;
						
					case 28: // code verification failed
						hideProgressDialog();
						final GdcResponse verifyResp = (GdcResponse) payload;
	                    // Codes are checked in order: one shows the invalid-code dialog, two
	                    // others end registration on the failure screen, and anything else builds
	                    // a message for showErrorMessage.
	                    if (GdcResponse.findErrorCode(verifyResp, 30216060))
	                    {
	                        presentDialog(DIALOG_BAD_VERIFICATION_CODE);
	                    }
	                    else if (GdcResponse.findErrorCode(verifyResp, new int[] {30216029, 30216081}))
	                    {
	                        Intent intent = new Intent(GARegistrationVerifyPhoneActivity.this, GARegistrationFailedActivity.class);
	                        intent.putExtra("registration_error_1", StringRes.registration_start_over);
	                        intent.putExtra("registration_error_2", StringRes.registration_accessible_email_mobile);
	                        startActivity(intent);

	                        finishRegistration(registrationDataManager, true);
	                    }
	                    else
	                    {
	                    	Activity context = GARegistrationVerifyPhoneActivity.this;
	                        String message = context.getString(StringRes.generic_error_msg);
	                        // Without a response body the generic message stays; with one, three
	                        // codes map to their own strings and any other code to a default
	                        // string.
	                        if (verifyResp != null && verifyResp.Response != null)
	                        {
	                            if (GdcResponse.findErrorCode(verifyResp, 30216061))
	                            {
	                                message = context.getString(StringRes.verify_phone_code_30216061);
	                            }
	                            else if (GdcResponse.findErrorCode(verifyResp, 30216062))
	                            {
	                                message = context.getString(StringRes.verify_phone_code_30216062);
	                            }
	                            else if (GdcResponse.findErrorCode(verifyResp, 30216063))
	                            {
	                                message = context.getString(StringRes.verify_phone_code_30216063);
	                            }
	                            else
	                            {
	                                message = context.getString(StringRes.verify_phone_code_0000000);
	                            }
	                        }
	                        LptNetworkErrorMessage.showErrorMessage(context, verifyResp, message);
	                    }
						break;
						
					case 38: // mobile check answered
						// Answers the mobile check from onSavePhoneEditClick: IsMobile true
						// requests a text and false a call for the typed number, each with its
						// matching callback, and the value waits in lastCallVerification until
						// result 5 applies it.
						IsMobileCheckResponse mcResp = (IsMobileCheckResponse) payload;
						lastCallVerification = mcResp.IsMobile;

						
						if (lastCallVerification)
						{
							resendCallback = textCallback;
						}
						else
						{
							resendCallback = phoneCallCallback;
						}
						requestVerification(phoneNumberEdit, lastCallVerification, true, !lastCallVerification);
						break;
						
					case 39: // mobile check failed
						// The edit form stays open after a failed check; only the
						// phone-not-allowed dialog, on the listed codes, leaves edit mode once
						// dismissed.
						hideProgressDialog();
						GdcResponse mobileCheckResp = (GdcResponse) payload;
						
						if (GdcResponse.findErrorCode(mobileCheckResp, new int[] {30216066, 30216067}))
						{
							presentDialog(DIALOG_INVALID_PHONE);
						}
						else
							LptNetworkErrorMessage.showError(
									GARegistrationVerifyPhoneActivity.this, mobileCheckResp);
						break;
					}
					break;
				}
			}
		});
	}
    
    GARegistrationVerifyPhoneActivity$OnResendCallback phoneCallCallback = null;
    GARegistrationVerifyPhoneActivity$OnResendCallback textCallback = null;
    
    @Override
    protected final Dialog createDialog(final int id)
    {
        // StringRes.blank remains for any id not listed below; ids 2 and 3 share the invalid-code
        // message with DIALOG_BAD_VERIFICATION_CODE.
        int message = StringRes.blank;
        switch (id)
        {
            case 2:
            case 3:
                message = StringRes.dialog_verification_code_invalid;
                break;
            
            case DIALOG_BAD_PHONE_NUMBER:
                message = StringRes.dialog_phone_invalid;
                break;
                
            case DIALOG_BAD_VERIFICATION_CODE:
                message = StringRes.dialog_verification_code_invalid;
                break;
                
            case DIALOG_MOBILE_LIMIT_REACHED:
            	message = StringRes.dialog_change_limit_exceeded_mobile;
            	break;
            
            case DIALOG_INVALID_PHONE:
            	message = StringRes.dialog_phone_not_allowed;
            	break;
        }

        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(message);
        // Cancelling is turned off, so the user closes it with OK, whose handler follows.
        dialog.setCancelable(false);
        dialog.setIconRes(DrawableResources.ic_alert);
        dialog.setPositiveButton(StringRes.okay, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideDialog();
                
                // For the limit and phone-not-allowed dialogs the rejected number is abandoned by
                // leaving edit mode.
                if (id == DIALOG_MOBILE_LIMIT_REACHED || id == DIALOG_INVALID_PHONE)
                {
                	editingPhone = false;
                    setEditMode(editingPhone);
                }
            }
        });
        return dialog;
    }

    /**
     * Cancels the alarm if it was previously set.
     */
    final void cancelAlarm()
    {
        // Uses the PendingIntent built in onCreate, so onCreate must have run first; called on
        // success and in onDestroy.
        alarmManager.cancel(alarmIntent);
    }
    
    /**
     * Requests the current verification status.
     */
    final void checkVerificationStatus()
    {
        // The answer comes back as result 29 in onServiceResult; AlarmReceiver and later resumes
        // call this.
        registrationDataManager.getVerificationStatus(this, false, true);
    }
    
    private PendingIntent alarmIntent;
    AlarmManager alarmManager;
}

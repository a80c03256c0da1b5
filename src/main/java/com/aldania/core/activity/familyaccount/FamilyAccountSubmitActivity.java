/*
 * Shows the user's residential address and phone number, collects consent through two checkboxes,
 * then submits the AddDependentAccountRequest that arrived in the launching intent to the gateway.
 * onCreate reads that request, wires the views and registers as a gateway listener; onSubmit fills
 * in the consent flags and sends the packet with result events 182 and 183. onServiceEvent turns
 * each response into either a result returned to the caller through finishWithResult or a dialog
 * id that buildDialog maps to a success or error dialog. When dataManager.loginPending is set, the
 * agreement section is hidden and neither the tooltip path nor the submit path requires the
 * agreement checkbox.
 */
package com.aldania.core.activity.familyaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.gateway.AddDependentAccountRequest;
import com.aldania.core.data.gateway.AddDependentAccountResponse;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.gateway.familyaccount.AddDependentAccountPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import analytics.ErrorEventLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen that holds the view references, consent flags and the request between onCreate and
 * onSubmit; the fields are public so the static helpers below can reach them through the activity
 * argument.
 */
public class FamilyAccountSubmitActivity extends  BaseActivity
{
    public UserDataManager dataManager;
    public ToolTipLayout tooltipLayout;
    public ToolTipLayoutHelper tooltipHelper;
    public GatewayAPIManager gatewayApiManager;
	public static final int DEFAULT_CODE = 0;
    public TextView addressLineOneText;
    public TextView cityText;
    public TextView stateText;
    public TextView zipText;
    public TextView phoneText;
    public TextView agreementParagraphText;
    public LinearLayout agreementOptLayout;
    public CheckBox agreementCheckBox;
    public CheckBox smsCheckBox;
    /**
     * Mirrors agreementCheckBox through its change listener; it gates onSubmit and
     * updateAgreementTip and is copied into signUpRequest.cha on submit.
     */
    public boolean agreementChecked = false;
    /**
     * Mirrors smsCheckBox and is copied into signUpRequest.smsoptin on submit.
     */
    public boolean smsChecked = false;

    public AddressFields address;
    public String phoneNumber;
    /**
     * Comes from the launching intent, has its flags set in onSubmit, and is sent back to the
     * caller, with those changes, by finishWithResult.
     */
    public AddDependentAccountRequest signUpRequest;
    /**
     * Hides the tip when the agreement is checked or login is pending; otherwise shows the error
     * text registered for agreementCheckBox in onCreate. Both checkbox listeners call this, so
     * toggling the SMS box also re-evaluates the agreement tip.
     */
    public static void updateAgreementTip(FamilyAccountSubmitActivity activity)
    {
        if (activity.agreementChecked || activity.dataManager.loginPending)
        {
            activity.tooltipLayout.hide();
        }
        else
        {
            activity.tooltipLayout.showErrorTip(activity.agreementCheckBox,
                    activity.tooltipHelper.errorTips.get(activity.agreementCheckBox));
        }
    }

    /**
     * Reuses the activity's own launching intent as the result, so its original extras travel back
     * too, with the request key overwritten by the updated signUpRequest. finish() ends the screen
     * after RESULT_OK is set.
     */
    public static void finishWithResult(FamilyAccountSubmitActivity activity, boolean isCipRetry)
    {
        Intent intent = activity.getIntent();
        intent.putExtra("intent_extra_family_account_cip_retry", isCipRetry);
        intent.putExtra("intent_extra_family_account_sign_up_request", activity.signUpRequest);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

	/**
	 * With exitAll true the dialog button only closes this screen; with false it relaunches the
	 * root activity and, if the user already has at least one dependent account, opens
	 * FamilyAccountHomeActivity on top with a clear-top intent. Every call shown here passes
	 * false.
	 */
	public HoloDialog createErrorDialog(int messageRes, final boolean exitAll) {
		android.view.View.OnClickListener listener =
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (exitAll) {
							finish();
						} else {
							RootActivity.relaunchRoot(FamilyAccountSubmitActivity.this, null);
                            if (CoreServices.getUserDataManager().getDependentAccountCount() > 0)
                            {
                                startActivity(createClearTopIntent(FamilyAccountHomeActivity.class));
                            }
						}
					}

				};
		return HoloDialog.createWithListener(FamilyAccountSubmitActivity.this, getString(messageRes), listener);
	}

    @Override
    public void onServiceEvent(final int id, final int eventType, final Object data)
    {
        // The base handler runs on the calling thread; the branches below run on the UI thread
        // because they dismiss dialogs, show dialogs and finish the activity.
        super.onServiceEvent(id, eventType, data);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only service id 201 is handled here; events from any other service fall through
                // without effect.
                switch (id) {
                // family account service
                case 201:
                    switch (eventType) {
                        // add dependent account succeeded
                        case 182:
                            dismissProgressDialog();
                            ei.H("familyAcct.state.addAccountSuccess", null);

                            // The success event carries an AddDependentAccountResponse; a null
                            // response or a null status falls through to the default dialog 4411.
                            AddDependentAccountResponse response = (AddDependentAccountResponse) data;
                            if (response != null && response.registrationstatus != null)
                            {
                                switch (response.registrationstatus)
                                {
                                    case RegisterCard_Registered:
                                        // 4404 is the only id that buildDialog turns into the
                                        // success dialog.
                                        showAlertDialog(4404);
                                        break;
                                    case RegisterCard_NotRegistered_UnderAge:
                                        // The token is stored only when non-empty; otherwise the
                                        // static keeps the empty string that onSubmit set before
                                        // sending.
                                        if (!TextUtils.isEmpty(response.registrationtoken))
                                        {
                                            FamilyAccountSignUpActivity.registrationToken = response.registrationtoken;
                                        }
                                        // Ends with RESULT_OK and true stored under the cip_retry
                                        // extra.
                                        finishWithResult(FamilyAccountSubmitActivity.this, true);
                                        break;
                                    case RegisterCard_NotRegistered_CIPRetry:
                                        if (!TextUtils.isEmpty(response.registrationtoken))
                                        {
                                            FamilyAccountSignUpActivity.registrationToken = response.registrationtoken;
                                        }
                                        // Same as the previous case except that false is stored
                                        // under the cip_retry extra.
                                        finishWithResult(FamilyAccountSubmitActivity.this, false);
                                        break;
                                    default:
                                        // Any other registration status gets the generic error
                                        // dialog.
                                        showAlertDialog(4411);
                                        break;
                                }
                            }
                            else
                            {
                                showAlertDialog(4411);
                            }
                            break;
                        // add dependent account failed
                        case 183:
                            dismissProgressDialog();
                            // Error codes are tested in this order and the first match wins: 48016
                            // returns true and 48017 returns false to the caller, 48012 shows the
                            // hard-decline message (4407), 48019 the coppa-decline message (4408),
                            // 48014 shows 4410, which buildDialog gives the same default text as
                            // 4411.
                            GdcResponse gdcResponse = (GdcResponse)data;
                            if (GdcResponse.isNullResponse(gdcResponse)) {
                                showAlertDialog(4411);
                            }
                            else if (GdcResponse.findErrorCode(gdcResponse, 48016))
                            {
                                finishWithResult(FamilyAccountSubmitActivity.this, true);
                            }
                            else if (GdcResponse.findErrorCode(gdcResponse, 48017))
                            {
                                finishWithResult(FamilyAccountSubmitActivity.this, false);
                            }
                            else if (GdcResponse.findErrorCode(gdcResponse, 48012))
                            {
                                showAlertDialog(4407);
                            }
                            else if (GdcResponse.findErrorCode(gdcResponse, 48019))
                            {
                                showAlertDialog(4408);
                            }
                            else if (GdcResponse.findErrorCode(gdcResponse, 48014))
                            {
                                showAlertDialog(4410);
                            }
                            else
                            {
                                showAlertDialog(4411);
                            }
                            // The error event is logged after whichever branch ran, including
                            // branches that already called finish(), because finish() does not
                            // leave this method.
                            HashMap<String, String> eventParams = new HashMap<String, String>();
                            ErrorEventLogger.logErrorEvent((GdcResponse)data, eventParams, "context.prop.server_errorcode", "familyAcct.state.addAccountFailed", eventParams);
                            break;
                    }
                    break;
                }
            }
        });
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_family_account_submit);

        // The right button, labeled cancel, finishes without calling setResult, so the caller gets
        // the platform default RESULT_CANCELED.
        titleBar.setTitleAndRightText(R.string.family_accounts_title, R.string.cancel);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyAccountSubmitActivity.this.finish();
            }
        });

        addressLineOneText = findViewById(R.id.tv_ad1);
        cityText = findViewById(R.id.tv_ad2);
        stateText = findViewById(R.id.tv_ad3);
        zipText = findViewById(R.id.tv_zip);
        agreementParagraphText = findViewById(R.id.tv_registration_agreement_para);
        agreementOptLayout = findViewById(R.id.registration_agreement_opt);
        phoneText = findViewById(R.id.tv_pn);
        final LptButton submitButton = findViewById(R.id.btn_registration_form_continue);
        // The button always stays enabled; the agreement rule is enforced inside onSubmit, which
        // shows the tip instead of sending.
        submitButton.setEnabled(true);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
        smsCheckBox = (CheckBox) findViewById(R.id.cb_sms);

        tooltipLayout = (ToolTipLayout) findViewById(R.id.registration_tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);
        // Registers the tip text that both updateAgreementTip and onSubmit look up for
        // agreementCheckBox.
        tooltipHelper.errorTips.put(agreementCheckBox, R.string.family_accounts_submit_check_tip);
        dataManager = CoreServices.getUserDataManager();
        gatewayApiManager = GatewayAPIManager.getInstance();
        // Registration happens before the request check below, so onDestroy always has a manager
        // to remove this listener from, even when the screen exits early.
        gatewayApiManager.addListener(this);

        signUpRequest =
                (AddDependentAccountRequest)getIntent().getSerializableExtra("intent_extra_family_account_sign_up_request");
        // Without a request there is nothing to submit, so the screen closes; the early return
        // skips the listeners and all view filling below.
        if (signUpRequest == null)
        {
            finish();
            return;
        }

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box state directly; it matches the isChecked argument.
                agreementChecked = agreementCheckBox.isChecked();
                updateAgreementTip(FamilyAccountSubmitActivity.this);
            }
        });

        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsChecked = smsCheckBox.isChecked();
                updateAgreementTip(FamilyAccountSubmitActivity.this);
            }
        });

        // A null address leaves the four address views showing whatever the layout defines.
        address = dataManager.getResidentialAddress();
        // The phone is stripped to digits first, so an empty or missing number shows the
        // not-provided text and any other value is reformatted for display.
        phoneNumber = LptUtil.stripNonDigits(dataManager.cellPhone);

        if (address != null) {
            addressLineOneText.setText(address.LineOne + address.LineTwo );
            cityText.setText(address.City);
            stateText.setText(address.State);
            zipText.setText(address.Zip);
        }

        if (LptUtil.isNullOrEmpty(phoneNumber)) {
            phoneText.setText(R.string.settings_option_phone_not_provided);
        } else {
            phoneText.setText(LptUtil.formatPhoneNumber(phoneNumber));
        }

        // Under a pending login the agreement section is removed, and onSubmit sends even though
        // agreementChecked stays false.
        if (dataManager.loginPending)
        {
            agreementOptLayout.setVisibility(View.GONE);
        }
        else
        {
            // The paragraph is built as plain content followed by a link; only the link part
            // carries the ClickableSpan.
            SpannableString checkBox1Text = new SpannableString(getResources().getString(R.string.family_accounts_submit_checkbox1_content));
            SpannableString checkBox1Link = new SpannableString(getResources().getString(R.string.family_accounts_submit_checkbox1_link));

            checkBox1Link.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget)
                {
                    // look up the cached agreement URL and open it in a web view
                    ArrayList<AccountAgreementFields> agreements =
                            (GDArray<AccountAgreementFields>) AccountAgreementGetPacket.cache.get();
                    String url = null;
                    // The first entry whose type is WalmartAgreement supplies the URL; if the list
                    // is null, empty or has no such entry, url stays null and the tap does
                    // nothing.
                    if (agreements != null && agreements.size() > 0) {
                        for (AccountAgreementFields fields : agreements) {
                            if (fields.AgreementType == AgreementTypeEnum.WalmartAgreement) {
                                url = fields.AgreementURL;
                                break;
                            }
                        }
                    }
                    if (url != null) {
                        // Opens the agreement in WebViewActivity with a done button label, the
                        // external-browser redirect and the session requirement turned off, and
                        // the document flag turned on.
                        Intent intent = new Intent(FamilyAccountSubmitActivity.this, WebViewActivity.class);
                        intent.putExtra("webview_url", url);
                        intent.putExtra("webview_right_button_text", R.string.done);
                        intent.putExtra("webview_redirect_external_browser", false);
                        intent.putExtra("webview_google_doc_pdf", true);
                        intent.putExtra("intent_extra_is_session_required", false);
                        startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Calls super first so the default link paint is applied, then overrides the
                    // color with primary_color and removes the underline.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.primary_color));
                    ds.setUnderlineText(false);
                }
            }, 0, checkBox1Link.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreementParagraphText.append(checkBox1Text);
            agreementParagraphText.append(checkBox1Link);
            // A ClickableSpan only gets taps when the TextView has LinkMovementMethod set.
            agreementParagraphText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

     @Override
     public void onDestroy()
     {
         super.onDestroy();
         // Removes this activity from the gateway's listener list so later events are not
         // delivered to a destroyed screen.
         gatewayApiManager.listeners.remove(this);
     }

     @Override
     public void onResume()
     {
         super.onResume();
     }

	/**
	 * Sends only when the agreement is checked or login is pending. For example, with loginPending
	 * true and the box unchecked the request still goes out with cha false and smsoptin equal to
	 * the SMS box, while emailoptin, eca and privacypolicy are always set to true.
	 */
	public void onSubmit(View view) {
        if (agreementChecked || dataManager.loginPending) {

            showProgressDialog(R.string.loading);
            signUpRequest.smsoptin = smsChecked;
            signUpRequest.cha = agreementChecked;
            signUpRequest.emailoptin = true;
            signUpRequest.eca = true;
            signUpRequest.privacypolicy = true;
            // Clears any token left from an earlier attempt, so a later result only carries a
            // token that this submission's response provided.
            FamilyAccountSignUpActivity.registrationToken = "";
            ei.H("familyAcct.action.addAccountTried", null);
            DataManager manager = GatewayAPIManager.getInstance();
            // The packet reports back as event 182 on success or 183 on failure, both handled in
            // onServiceEvent.
            manager.sendPacket(FamilyAccountSubmitActivity.this, new AddDependentAccountPacket(signUpRequest), 182, 183);
        }
        else
        {
            // Without agreement nothing is sent and the registered tip is shown on the checkbox.
            tooltipLayout.showErrorTip(agreementCheckBox,
                    tooltipHelper.errorTips.get(agreementCheckBox));
        }
	}

	@Override
	public Dialog buildDialog(int what) {
		// Builds the dialog for each id passed to showAlertDialog; ids 4410, 4411 and any unknown
		// id all share the default error text.
		switch (what) {
            case 4407:
            {
                return createErrorDialog(R.string.family_accounts_submit_err_msg_hard_decline, false);
            }
            case 4404:
            {
                android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Tapping the success dialog calls markSummaryStale before relaunching the
                        // root activity.
                        dataManager.markSummaryStale();
                        RootActivity.relaunchRoot(FamilyAccountSubmitActivity.this, null);
                    }
                };

                HoloDialog dialog = HoloDialog.createSuccess(FamilyAccountSubmitActivity.this, getString(R.string.congratulations), listener);
                dialog.setMessage2Res(R.string.family_accounts_submit_success_msg);
                // The Done button uses the same listener as the dialog itself, so both paths lead
                // to the same relaunch.
                dialog.setPositiveButton(R.string.done, listener);

                return dialog;
            }
            case 4410:
            case 4411:
            {
                return createErrorDialog(R.string.family_accounts_submit_err_default, false);
            }
            case 4408:
            {
                return createErrorDialog(R.string.family_accounts_submit_err_msg_coppa_decline, false);
            }
            default:
            {
                return createErrorDialog(R.string.family_accounts_submit_err_default,
                        false);
            }
        }
	}

}

/*
 * Shows the outcome screen for a registration whose identity check did not pass, choosing the
 * title, detail bullets and buttons from the card status held by RegistrationV2Manager. onCreate
 * lays out the screen and registers with the GatewayAPIManager listener list. It also fetches the
 * registration summary while a registration is in progress, unless the status is one of four
 * refused states. onServiceEvent handles replies on the UI thread, filling in the balance and
 * monthly-fee text or showing the generic error dialog. The ID-verification buttons either open
 * the ID scan screen or send a verification link by text or email through the same manager, and
 * onDestroy removes the listener.
 */
package com.aldania.core.activity.registration;

import app.config.LogMessageBuilder;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.data.gateway.SendNotificationRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.extension.BulletPointLayout;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;
import java.util.Objects;

public class CIPNegativeActivity extends BaseActivity
{
    /**
     * Singleton shared with the rest of the app. This activity adds itself as a listener in
     * onCreate and removes itself in onDestroy.
     */
    public GatewayAPIManager gatewayApiManager = GatewayAPIManager.getInstance();
    public RegistrationV2Manager registrationManager;
    /**
     * Read once in onCreate, this decides which texts and buttons show and whether the summary is
     * fetched. It may be null.
     */
    public RegisterCardStatusEnum cardStatus;
    /**
     * Computed once in onCreate and sent with each verification-link request.
     */
    public String deviceFingerprint;
    /**
     * These three views stay hidden until operation 136 delivers the registration summary.
     */
    public LptTextView balanceTitle;
    public LptTextView balanceValue;
    public BulletPointLayout monthlyFeeDetail;

    @Override public void onServiceEvent(int eventType, int operation, Object result)
    {
        // The views and dialogs below are changed, so the work is posted to the UI thread. Only
        // events of type 201 get past the first check, and each of them closes the progress
        // dialog.
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if (eventType != 201)
                {
                    return;
                }
                dismissProgressDialog();
                switch (operation)
                {
                    // Operation 151 is named in analytics as a failed link send. The server error
                    // codes are recorded and dialog 1904 is shown.
                    case 151:
                    {
                        dismissProgressDialog();
                        HashMap<String,String> props = new HashMap<String, String>();
                        String errorCode = GdcResponse.getErrorCodesString((GdcResponse)result);
                        props.put("context.prop.server_errorcode", errorCode);
                        ei.I("regV2.state.sendIdvLinkFailed", props);
                        // 1904: generic error dialog
                        showAlertDialog(1904);
                        break;
                    }
                    // Operation 150 is the link-send success, and it is only tracked.
                    case 150:
                        dismissProgressDialog();
                        ei.I("regV2.state.sendIdvLinkSuccess", null);
                        break;
                    // Operation 136 is the loaded summary. The formatted available balance is
                    // shown, then the fee sentence is built from the card type plus a waiver
                    // suffix.
                    case 136:
                        balanceValue.setText(LptUtil.formatAmount(registrationManager.summaryResponse.availablebalance));
                        balanceTitle.setVisibility(View.VISIBLE);
                        balanceValue.setVisibility(View.VISIBLE);
                        Resources res = getResources();
                        RegistrationSummaryResponse regSummary = registrationManager.summaryResponse;
                        String monthlyFeeAmount = LptUtil.formatAmount(regSummary.monthlyfee);

                        String monthlyFeeStr;
                        // Monthly fee text depends on the card type
                        switch (regSummary.cardtype)
                        {
                            // Signal and the default case pass only the amount, Other also passes
                            // nextmonthlyfeedate, and GdLite uses a fixed string with no amount.
                            case Signal:{
                                monthlyFeeStr = getString(R.string.registration_cip_negative_monthly_fee_tomorrow, monthlyFeeAmount);
                                break;
                            }
                            case Other:{
                                String feeDate = regSummary.nextmonthlyfeedate;
                                monthlyFeeStr = getString(R.string.registration_cip_negative_monthly_fee_date, monthlyFeeAmount, feeDate);
                                break;
                            }
                            case GdLite:{
                                monthlyFeeStr = getString(R.string.registration_cip_negative_monthly_lite);
                                break;
                            }
                            default:{
                                monthlyFeeStr = getString(R.string.registration_cip_negative_monthly_fee_tomorrow_or_after_transaction, monthlyFeeAmount);
                                break;
                            }
                        }

                        // The suffix is item 1 when the fee is waived and the array has two or
                        // more items, and otherwise item 0. For example, waived with a one-item
                        // array falls through to the else branch and appends item 0, while an
                        // empty array appends nothing.
                        String[] flags = res.getStringArray(R.array.registration_cip_negative_monthly_fee_waiver_flag);
                        boolean flagValue = regSummary.monthlyfeewaiver;
                        if (flagValue && flags.length > 1)
                        {
                            monthlyFeeStr = LogMessageBuilder.startWith(monthlyFeeStr).append(flags[1]).toString();
                        }
                        else if (flags.length > 0)
                        {
                            monthlyFeeStr = LogMessageBuilder.startWith(monthlyFeeStr).append(flags[0]).toString();
                        }

                        // A layout without this bullet or its text view simply skips the fee line.
                        if (monthlyFeeDetail != null && monthlyFeeDetail.getTextView() != null)
                        {
                            monthlyFeeDetail.getTextView().setText(monthlyFeeStr);
                            monthlyFeeDetail.setVisibility(View.VISIBLE);
                        }
                        Objects.toString(registrationManager.summaryResponse.cardtype);
                        break;
                    // Operation 137 is the failed summary fetch. It is tracked with the server
                    // error codes and answered with the same generic dialog. The progress dialog
                    // was already closed above.
                    case 137:
                    {
                        HashMap<String,String> props = new HashMap<String, String>();
                        props.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)result));
                        ei.I("regV2.state.getRegSummaryFailed", props);
                        CIPNegativeActivity.this.showAlertDialog(1904);
                        break;
                    }
                }

            }
        });

    }

    @Override public boolean allowsBackPress()
    {
        return false;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setLayoutWithType(R.layout.activity_cip_negative, 4);

        registrationManager = RegistrationV2Manager.getInstance();
        // The status comes from the shared manager rather than from the launching intent.
        cardStatus = registrationManager.getRegisterCardStatus();

        TextView titleTxt = (TextView)findViewById(R.id.txt_title);
        TextView statusTitle = (TextView)findViewById(R.id.txt_status_title);
        BulletPointLayout statusDetail1 = (BulletPointLayout)findViewById(R.id.bullet_status_detail1);
        BulletPointLayout statusDetail2 = (BulletPointLayout)findViewById(R.id.bullet_status_detail2);
        Button continueBtn = (Button)findViewById(R.id.btn_continue);
        Button idvBtn = (Button)findViewById(R.id.btn_idv);

        Button textIdvLinkBtn = (Button)findViewById(R.id.btn_text_idv_link);
        Button emailIdvLinkBtn = (Button)findViewById(R.id.btn_email_idv_link);

        balanceTitle = (LptTextView)findViewById(R.id.txt_balance_title);
        balanceValue = (LptTextView)findViewById(R.id.txt_balance_value);
        monthlyFeeDetail = (BulletPointLayout)findViewById(R.id.bullet_monthly_fee_detail);

        // Balance and fee views stay hidden until operation 136 fills them. The three verification
        // buttons also start hidden, and only the perso-eligible states reveal them.
        balanceTitle.setVisibility(View.GONE);
        balanceValue.setVisibility(View.GONE);
        monthlyFeeDetail.setVisibility(View.GONE);

        Objects.toString(cardStatus);
        titleTxt.setText(R.string.registration_cip_negative_title);

        idvBtn.setVisibility(View.GONE);
        textIdvLinkBtn.setVisibility(View.GONE);
        emailIdvLinkBtn.setVisibility(View.GONE);
        // A null status takes the else branch and gets the same bare screen as the default case:
        // no status texts and an OK button.
        if (cardStatus != null)
        {
            switch (cardStatus)
            {
                // The three plain NPNR states share the status title and Continue label and differ
                // only in detail text. Manual review is the only one that keeps the second bullet.
                case RegisterCard_Registered_NPNR:
                    statusTitle.setText(R.string.registration_cip_negative_npnr);
                    statusDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_detail);
                    statusDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.continue_str);
                    break;
                case RegisterCard_NPNRManualReview:
                    statusTitle.setText(R.string.registration_cip_negative_npnr);
                    statusDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_manual_review_detail1);
                    statusDetail2.getTextView().setText(R.string.registration_cip_negative_npnr_manual_review_detail2);
                    continueBtn.setText(R.string.continue_str);
                    break;
                case RegisterCard_NPNRRestricted:
                    statusTitle.setText(R.string.registration_cip_negative_npnr);
                    statusDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_restricted_detail);
                    statusDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.continue_str);
                    break;
                case RegisterCard_NPNRPersoEligible:
                // Both perso-eligible states get a new screen title plus the ID scan and email
                // buttons, and they differ only in the first detail string.
                case RegisterCard_NPNRRestrictedPersoEligible:
                {
                    titleTxt.setText(R.string.registration_cip_negative_npnr_perso_eligible_title);
                    statusTitle.setText(R.string.registration_cip_negative_npnr_perso_eligible);
                    if (cardStatus.equals(RegisterCardStatusEnum.RegisterCard_NPNRPersoEligible))
                    {
                        statusDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_perso_eligible_detail);
                    }
                    else
                    {
                        statusDetail1.getTextView().setText(R.string.registration_cip_negative_npnr_perso_eligible_restricted_detail);
                    }
                    statusDetail2.setVisibility(View.GONE);

                    continueBtn.setText(R.string.continue_str);
                    idvBtn.setVisibility(View.VISIBLE);
                    emailIdvLinkBtn.setVisibility(View.VISIBLE);

                    // Texting the link needs SMS opt-in and a cell phone number
                    if (registrationManager.getRegisterCardRequest().smsoptin && !LptUtil.isNullOrEmpty(registrationManager.getRegisterCardRequest().cellphone))
                    {
                        // For example, SMS opt-in with an empty cell phone keeps this button
                        // hidden.
                        textIdvLinkBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // The two declined states hide both bullets and show OK instead of Continue.
                case RegisterCard_NotRegistered_HardDecline:
                {
                    statusTitle.setText(R.string.registration_cip_negative_refund_card);
                    statusDetail1.setVisibility(View.GONE);
                    statusDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.ok);
                    break;
                }
                case RegisterCard_NotRegistered_IovationDeclined:
                {
                    statusTitle.setText(R.string.registration_cip_negative_iovation_declined);
                    statusDetail1.setVisibility(View.GONE);
                    statusDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.ok);
                    break;
                }
                // Both OFAC states share one title and one detail bullet.
                case RegisterCard_NotRegistered_OFACReview:
                case RegisterCard_NotRegistered_OFACDecline:
                {
                    statusTitle.setText(R.string.registration_cip_negative_ofac_review);
                    statusDetail1.getTextView().setText(R.string.registration_cip_negative_ofac_review_detail);
                    statusDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.continue_str);
                    break;
                }
                default:{
                    statusTitle.setVisibility(View.GONE);
                    statusDetail1.setVisibility(View.GONE);
                    statusDetail2.setVisibility(View.GONE);
                    continueBtn.setText(R.string.ok);
                    break;
                }
            }
        }
        else
        {
            statusTitle.setVisibility(View.GONE);
            statusDetail1.setVisibility(View.GONE);
            statusDetail2.setVisibility(View.GONE);
            continueBtn.setText(R.string.ok);
        }

        deviceFingerprint = LptUtil.getDeviceFingerprint(this);
        // Registered before the fetch below so that its reply reaches onServiceEvent.
        gatewayApiManager.addListener(this);
        // The four refused states never fetch, and any other status, including null, fetches only
        // while isRegistering is set. For example, NPNRManualReview with isRegistering false never
        // shows the balance or fee line.
        boolean needToUpdate = true;
        if (cardStatus != null)
        {
            switch (cardStatus)
            {
                case RegisterCard_NotRegistered_OFACReview:
                case RegisterCard_NotRegistered_OFACDecline:
                case RegisterCard_NotRegistered_HardDecline:
                case RegisterCard_NotRegistered_IovationDeclined:
                    needToUpdate = false;
                    break;
                default:
                    needToUpdate = registrationManager.isRegistering;
                    break;
            }
        }
        else
        {
            needToUpdate = registrationManager.isRegistering;
        }
        if (needToUpdate)
        {
            // onServiceEvent closes this dialog when the 201 reply arrives.
            showProgressDialog(R.string.loading);
            gatewayApiManager.fetchRegistrationSummary(this);
        }

        HashMap<String,String> props = new HashMap<String, String>();

        String cardStatusStr = null;
        if(cardStatus != null)
        {
            cardStatusStr = cardStatus.toString();
        }
        // String.valueOf turns a null status into the text "null", so the event always carries a
        // status value.
        props.put("context.prop.status", String.valueOf(cardStatusStr));
        ei.I("regV2.state.cipNegativeShown", props);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Removes the listener added in onCreate, so the singleton stops calling back into a
        // destroyed activity.
        gatewayApiManager.listeners.remove(this);
    }
    public void onContinueClick(View view)
    {
        // The registration manager chooses the next screen.
        registrationManager.routeRegistration(this);
    }

    public void onIDVClick(View view)
    {
        HashMap<String,String> props = new HashMap<String, String>();
        // This call needs a non-null status. That holds because the ID button is made visible only
        // for the two perso-eligible states.
        props.put("context.prop.status", cardStatus.toString());
        ei.I("regV2.action.submitIDTap", props);
        Objects.requireNonNull(registrationManager);
        startActivity(new Intent(this, NPNRIDScanActivity.class));

        // Finishing means back from the scan screen does not return here.
        finish();
    }

    public void onIDVTextClick(View view)
    {
        // Sends the link to the cell phone stored in the registration request. The button shows
        // only when SMS opt-in is set and that number is non-empty, and the reply comes back as
        // operation 150 or 151.
        this.showProgressDialog(R.string.dialog_sending_msg);
        SendNotificationRequest request = new SendNotificationRequest();
        request.attributes = request.new Attributes();
        request.attributes.sms = registrationManager.getRegisterCardRequest().cellphone;
        request.devicefingerprint = deviceFingerprint;

        GatewayAPIManager.getInstance().sendIdVerificationNotification(this, request);
        HashMap<String,String> props = new HashMap<String, String>();
        props.put("context.prop.type", "sms");
        ei.I("regV2.action.sendIdvLinkTap", props);
    }

    public void onIDVEmailClick(View view)
    {
        // Same request as the text option, but with only the email attribute set.
        this.showProgressDialog(R.string.dialog_sending_msg);
        SendNotificationRequest request = new SendNotificationRequest();
        request.attributes = request.new Attributes();
        request.attributes.email = registrationManager.getRegisterCardRequest().email;
        request.devicefingerprint = deviceFingerprint;

        GatewayAPIManager.getInstance().sendIdVerificationNotification(this, request);
        HashMap<String,String> props = new HashMap<String, String>();
        props.put("context.prop.type", "email");
        ei.I("regV2.action.sendIdvLinkTap", props);
    }

    @Override public Dialog buildDialog(int dialogId)
    {
        // Every dialog id, including 1904 from onServiceEvent, gets the same generic error message
        // with an OK button.
        return HoloDialog
                .createWithButtonRes(
                        this,
                        getString(R.string.generic_error_msg),
                        R.string.ok);
    }
}

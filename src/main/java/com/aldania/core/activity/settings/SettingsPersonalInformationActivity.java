/*
 * Shows the residential address, email, mobile phone and home phone as settings rows, with verify
 * buttons and a warning about fields the account cannot edit. onCreate binds the rows and
 * registers with UserDataManager, and onResume redraws them through updateDisplay. Tapping the
 * address opens the editor. An OK result from the editor edits the address field and sends an
 * AddressUpdateRequest. UserDataManager reports back through onServiceEvent for service 10: code
 * 16 on success, 17 on failure.
 */
package com.aldania.core.activity.settings;

import app.callbacks.ClickRouter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.flow.P2PFlow;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Set;

public class SettingsPersonalInformationActivity extends BaseActivity
{
    public static final int NO_VALUE = 0;
    public UserDataManager userDataManager;
    /**
     * Residential address last read from UserDataManager. onActivityResult writes the edited
     * values into this object before sending it, and a failed update replaces it by reading again.
     */
    public AddressFields address;
    /**
     * emailString holds the raw stored email and is what PersonalInformationEmailClickListener
     * passes on. The phone strings are already formatted for display.
     */
    public String emailString, mobilePhoneString, homePhoneString;
    public TextView emailView, mobilePhoneView, homePhoneView;
    public LptButton emailVerifyButton, mobilePhoneVerifyButton;
    public TextView addressView;
    public TextView uneditableWarning;

    /**
     * A disabled row shows its mask child (VISIBLE), and an enabled row hides it (GONE). A row
     * without that child only gets setEnabled.
     */
    public final void setFieldEnabled(View field, boolean action)
    {
        field.setEnabled(action);
        View disableMask = field.findViewById(R.id.view_person_info_field_disable_mask);
        if(disableMask != null) {
            if(action) {
                disableMask.setVisibility(View.GONE);
            }
            else {
                disableMask.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads every value again from UserDataManager and redraws all rows. It is called on each
     * resume and after a successful address update (code 16).
     */
    public void updateDisplay()
    {
        address = userDataManager.getResidentialAddress();
        emailString = userDataManager.primaryEmail;
        mobilePhoneString = LptUtil.formatPhoneNumber(userDataManager.cellPhone);
        homePhoneString = LptUtil.formatPhoneNumber(userDataManager.homePhone);
        // The empty Spanned blanks the address row when no residential address exists, instead of
        // leaving earlier text in place.
        Spanned htmlAddress = Html.fromHtml("");
        if(address != null) {
            htmlAddress = LptUtil.formatAddressHtml(
                    address.LineOne,
                    address.LineTwo,
                    address.City,
                    address.State,
                    address.Zip);
        }
        addressView.setText(htmlAddress);
        emailView.setText(emailString);
        // With no email the verify button is hidden. Otherwise it reads Verified (not clickable,
        // transparent background) or Verify (clickable, hollow green background).
        if (LptUtil.isNullOrEmpty(emailString)) {
            emailVerifyButton.setVisibility(View.GONE);
        } else {
            emailVerifyButton.setVisibility(View.VISIBLE);
            if(userDataManager.primaryEmailVerified) {
                emailVerifyButton.setText(R.string.label_verified);
                emailVerifyButton.setClickable(false);
                LptUtil.setViewBackground(emailVerifyButton, new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
            } else {
                emailVerifyButton.setText(R.string.label_verify);
                emailVerifyButton.setClickable(true);
                LptUtil.setViewBackground(emailVerifyButton, ContextCompat.getDrawable(this, R.drawable.a_background_button_hollow_green));
                emailVerifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flow type 5 starts from this activity's class and becomes the active
                        // flow in featureFlowManager, which onCreate resets to null. When the
                        // eSign agreement is already accepted, the two ECA screens are added to
                        // the flow's activities before the first one starts.
                        P2PFlow flow = new P2PFlow(SettingsPersonalInformationActivity.this.getClass(), 5);
                        CoreServices.instance.featureFlowManager.currentFlow = flow;
                        if (CoreServices.getUserDataManager().getAccountDataManager().isAgreementAccepted(AgreementTypeEnum.eSign)) {
                            ((Set) flow.flowActivities).add(ECAVerifyInfoActivity.class);
                            ((Set) flow.flowActivities).add(ECAAgreementActivity.class);
                        }
                        flow.startNextActivity(SettingsPersonalInformationActivity.this);
                    }
                });
            }
        }
        // An empty mobile number shows "not provided" with no button. Otherwise the button appears
        // only when Account.PhoneUpdate is available, although its Verified or Verify state is set
        // either way.
        if (LptUtil.isNullOrEmpty(mobilePhoneString)) {
            mobilePhoneView.setText(R.string.settings_option_phone_not_provided);
            mobilePhoneVerifyButton.setVisibility(View.GONE);
        } else {
            mobilePhoneView.setText(mobilePhoneString);
            if(userDataManager.isFeatureAvailable("Account.PhoneUpdate")) {
                mobilePhoneVerifyButton.setVisibility(View.VISIBLE);
            } else {
                mobilePhoneVerifyButton.setVisibility(View.GONE);
            }
            if (userDataManager.cellPhoneVerified) {
                mobilePhoneVerifyButton.setText(R.string.label_verified);
                mobilePhoneVerifyButton.setClickable(false);
                LptUtil.setViewBackground(mobilePhoneVerifyButton, new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
            } else {
                mobilePhoneVerifyButton.setText(R.string.label_verify);
                mobilePhoneVerifyButton.setClickable(true);
                LptUtil.setViewBackground(mobilePhoneVerifyButton, ContextCompat.getDrawable(this, R.drawable.a_background_button_hollow_green));
                mobilePhoneVerifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same start as the email flow, but with type 6 and no extra screens
                        // added.
                        P2PFlow flow = new P2PFlow(SettingsPersonalInformationActivity.this.getClass(), 6);
                        CoreServices.instance.featureFlowManager.currentFlow = flow;
                        flow.startNextActivity(SettingsPersonalInformationActivity.this);
                    }
                });
            }
        }
        // The home phone is display-only here: text only, no button.
        if (LptUtil.isNullOrEmpty(homePhoneString)) {
            homePhoneView.setText(R.string.settings_option_phone_not_provided);
        } else {
            homePhoneView.setText(homePhoneString);
        }

        // family account specific code
        String warning = "";
        // Picks one of three warnings. Example: AddressUpdate available and PhoneUpdate not gives
        // the phone-only warning. With both features available the warning stays empty and the
        // text is hidden.
        if (!userDataManager.isFeatureAvailable("Account.AddressUpdate")) {
            if (!userDataManager.isFeatureAvailable("Account.PhoneUpdate"))
                warning = getString(R.string.settings_family_account_uneditable_warning_phone_and_address);
            else
                warning = getString(R.string.settings_family_account_uneditable_warning_address);
        } else if(!userDataManager.isFeatureAvailable("Account.PhoneUpdate")) {
            warning = getString(R.string.settings_family_account_uneditable_warning_phone);
        }

        if (TextUtils.isEmpty(warning)) {
            uneditableWarning.setVisibility(View.GONE);
        } else {
            uneditableWarning.setVisibility(View.VISIBLE);
            uneditableWarning.setText(warning);
        }
    }

    @Override
    public void onServiceEvent(final int serviceId, final int code, final Object obj) {
        // The handling is posted to the UI thread because it dismisses dialogs and touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service 10 is handled; other service ids and any codes other than 16 and 17
                // do nothing.
                if(serviceId == 10){
                    switch (code) {
                        case 16:
                            dismissProgressDialog();
                            updateDisplay();
                            ei.H("account.action.changeAddressClicked", null);
                            break;

                        case 17:
                            dismissProgressDialog();
                            // The address is read again so the edits onActivityResult wrote into
                            // it are dropped, and the failure response in obj is shown with
                            // 160103.
                            address = userDataManager.getResidentialAddress();
                            LptNetworkErrorMessage.showAddressUpdateError(
                                    SettingsPersonalInformationActivity.this,
                                    (GdcResponse) obj,
                                    160103);
                            break;
                    }
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the address editor started by PersonalInformationAddressClickListener.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            // The progress dialog stays up until onServiceEvent dismisses it for code 16 or 17.
            showProgressDialog(R.string.dialog_updating_address);
            // Falls back first to the stored address and then to a blank AddressFields, so a user
            // with no address on file can still create one.
            if (address == null) {
                address = userDataManager.getResidentialAddress();
            }
            if(address == null) {
                address = new AddressFields();
            }
            // The editor returns the five fields under the same keys
            // PersonalInformationAddressClickListener used to send them.
            address.LineOne = data.getStringExtra("address_street");
            address.LineTwo = data.getStringExtra("address_street_2");
            address.City = data.getStringExtra("address_city");
            address.State = data.getStringExtra("address_state");
            address.Zip = data.getStringExtra("address_zip");
            AddressUpdateRequest updateReq = new AddressUpdateRequest();
            updateReq.Address = address;
            // The address is sent as residential and primary, used for delivery and billing. A new
            // UsageTypes array replaces any usage types it had.
            updateReq.Address.AddressType = AddressTypeEnum.Residential;
            updateReq.Address.UsageTypes = new GDArray<AddressUsageTypeEnum>();
            updateReq.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
            updateReq.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
            updateReq.Address.IsPrimary = true;
            // An ATI code already present is kept; only a missing one becomes Unknown.
            if (updateReq.Address.ATICode == null)
                updateReq.Address.ATICode = AddressATICode.Unknown;
            // The outcome comes back through onServiceEvent as code 16 or 17.
            userDataManager.updateAddress(this, updateReq);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_home);

        userDataManager = CoreServices.getUserDataManager();
        // Registering is what delivers onServiceEvent to this activity. onDestroy removes it from
        // the same listeners.
        userDataManager.addListener(this);

        titleBar.setTitle(R.string.settings_personal_information_title);
        uneditableWarning = findViewById(R.id.text_uneditable_warning);

        View view_address = findViewById(R.id.item_address);
        TextView view_address_txt = view_address.findViewById(R.id.txt_field_name);
        view_address_txt.setText(R.string.settings_option_address);
        addressView = view_address.findViewById(R.id.txt_field);
        // A disabled row does not fire its click listener, so the address editor opens only with
        // Account.AddressUpdate.
        setFieldEnabled(view_address, userDataManager.isFeatureAvailable("Account.AddressUpdate"));

        View view_email = findViewById(R.id.item_email);
        TextView view_email_txt = view_email.findViewById(R.id.txt_field_name);
        view_email_txt.setText(R.string.settings_option_email);
        emailView = view_email.findViewById(R.id.txt_field);
        // The email row never goes through setFieldEnabled, so it stays enabled.
        emailVerifyButton =  view_email.findViewById(R.id.btn_verify);

        View view_mobile_phone = findViewById(R.id.item_mobile_phone);
        TextView view_mobile_phone_txt = view_mobile_phone.findViewById(R.id.txt_field_name);
        view_mobile_phone_txt.setText(R.string.settings_option_mobile_phone);
        mobilePhoneView = view_mobile_phone.findViewById(R.id.txt_field);
        mobilePhoneVerifyButton =  view_mobile_phone.findViewById(R.id.btn_verify);
        setFieldEnabled(view_mobile_phone, userDataManager.isFeatureAvailable("Account.PhoneUpdate"));

        View view_home_phone = findViewById(R.id.item_home_phone);
        TextView view_home_phone_txt = view_home_phone.findViewById(R.id.txt_field_name);
        view_home_phone_txt.setText(R.string.settings_option_home_phone);
        homePhoneView = view_home_phone.findViewById(R.id.txt_field);
        view_home_phone.setVisibility(View.VISIBLE);
        // The home phone row is shown but disabled and gets no click listener.
        setFieldEnabled(view_home_phone, false);

        view_address.setOnClickListener(new PersonalInformationAddressClickListener(this));
        view_email.setOnClickListener(new PersonalInformationEmailClickListener(this));
        view_mobile_phone.setOnClickListener(new ClickRouter(this));

        // Clears any flow left active, so each verify button tap sets up its own new flow.
        CoreServices.instance.featureFlowManager.currentFlow = null;

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with addListener in onCreate, so the manager stops calling back into a destroyed
        // activity.
        userDataManager.listeners.remove(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redrawing on every resume picks up changes made on the email and verification screens.
        updateDisplay();
    }

    private final static int ADDRESS_NOT_ALLOWED_TO_SET_DIALOG = 2604;
    @Override
    public Dialog buildDialog(int id) {
        if(id==ADDRESS_NOT_ALLOWED_TO_SET_DIALOG){
            HoloDialog dialog = new HoloDialog(this);
            dialog.setMessageRes(R.string.dialog_set_address_not_allowed);
            dialog.setIconResource(R.drawable.ic_alert_security);
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                }
            });
            return dialog;
        }
        else{
            return null;
        }
    }

}

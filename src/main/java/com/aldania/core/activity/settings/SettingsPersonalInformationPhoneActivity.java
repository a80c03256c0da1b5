/*
 * Lets the user change the account phone number. The change only goes ahead after a password
 * check, and then a verification code is sent to the new number. Save validates the formatted text
 * and opens VerifyPasswordActivity for result with request code 1. When that returns RESULT_OK,
 * the digits of the field are sent in a SendPhoneCodePacket. Status 22 then opens the phone-verify
 * screen with those digits and closes this one, while status 23 shows either the phone-not-allowed
 * dialog or a generic send error.
 */
package com.aldania.core.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoPhoneNumberFormattingTextWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendPhoneCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class SettingsPersonalInformationPhoneActivity extends BaseActivity {
    public ZenleRoTextInput phoneInput;
    public String phone;
    public ToolTipLayout tooltipLayout;
    /**
     * Obtained when the activity object is constructed, so it is already set when onCreate
     * registers the listener.
     */
    public final UserDataManager userDataManager = CoreServices.getUserDataManager();

    @Override
     public void onServiceEvent(int eventType, int eventStatus, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventType == 10) {
                    if (eventStatus == 22) {
                        dismissProgressDialog();
                        // The number is read again from the field and reduced to digits, because
                        // it is not saved anywhere between the send and its result.
                        String phoneNumber = LptUtil.stripNonDigits(phoneInput.getText().toString());
                        Intent intent = new Intent(SettingsPersonalInformationPhoneActivity.this, SettingsPersonalInformationPhoneVerifyActivity.class);
                        intent.putExtra("intent_extra_phone", phoneNumber);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishing here means Back from the verify screen does not return to this
                        // editor.
                        finish();
                    }

                    if (eventStatus == 23) {
                        dismissProgressDialog();
                        GdcResponse response = (GdcResponse)data;
                        // Either of the two listed server codes shows dialog 1907; any other
                        // failure goes to the generic send-phone-code error.
                        if(GdcResponse.findErrorCode(response,
                                new int[]{30216066,
                                        30216067
                                }
                        )){
                            showAlertDialog(1907);
                        }
                        else {
                            LptNetworkErrorMessage.showSendPhoneCodeError(SettingsPersonalInformationPhoneActivity.this
                                    , (GdcResponse) data, 120701);
                        }
                    }
                }
            }
        });
     }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Nothing is sent unless the password activity returned RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        //password verified!
        if (requestCode == 1) {
            // Uses whatever the field holds when the password check returns, since the number was
            // not saved when Save was tapped.
            String phoneNumber = LptUtil.stripNonDigits(phoneInput.getText().toString());

            showProgressDialog(R.string.dialog_changing_msg);
            SendPhoneCodeRequest request = new SendPhoneCodeRequest();
            request.Phone = phoneNumber;
            userDataManager.sendRequest(SettingsPersonalInformationPhoneActivity.this,
                    new SendPhoneCodePacket(userDataManager.sessionContext, request, true, false), 22, 23);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_phone);
        phone = getIntent().getStringExtra("intent_extra_phone");
        // Defaults to an empty string so setText and the cursor placement below work when no phone
        // extra was passed.
        if (phone == null) {
            phone = "";
        }

        userDataManager.addListener(this);

        titleBar.setTitleAndRightText(R.string.settings_phone_title, R.string.save);

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on the formatted text. On failure the field is flagged and no
                // password check is started.
                if (!LptUtil.isValidPhoneNumber(phoneInput.getText().toString())) {
                    phoneInput.setErrorState(true);
                    tooltipLayout.showErrorTip(phoneInput, R.string.dialog_phone_invalid);
                }
                else {
                    Intent intent = new Intent(SettingsPersonalInformationPhoneActivity.this, VerifyPasswordActivity.class);
                    intent.putExtra("code_msg", getString(R.string.settings_general_password_msg2));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 1 is the only code onActivityResult acts on.
                    startActivityForResult(intent, 1);
                }
            }
        });

        this.tooltipLayout = (ToolTipLayout)this.findViewById((R.id.tooltip_layout));

        phoneInput = (ZenleRoTextInput) findViewById(R.id.edt_setting_phone);
        phoneInput.setText(phone);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Places the cursor after the prefilled number.
        phoneInput.setSelection(phoneInput.getText().length());
        // The formatting watcher and the error-clearing watcher both react to each edit, so
        // reformatting also clears any error state.
        phoneInput.addTextWatcher(new ZenleRoPhoneNumberFormattingTextWatcher());
        phoneInput.addTextWatcher(new InputTextWatcher());
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(phoneInput.getErrorState())
                    {
                        tooltipLayout.showErrorTip(phoneInput, R.string.dialog_phone_invalid);
                    }
                } else {
                    tooltipLayout.hide();
                }

            }
        });

        InputFilter nameFilter = new CharFilterUtil.PhoneCharFilter();
        // The limit counts formatting characters too, so text such as (555) 123-4567 uses all 14.
        InputFilter inputSizeFilter = new InputFilter.LengthFilter(14);
        phoneInput.setFilters(new InputFilter[]{nameFilter, inputSizeFilter});
    }

    public class InputTextWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Any edit removes the invalid-number flag and tip until Save checks the number again.
            phoneInput.setErrorState(false);
            tooltipLayout.hide();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes the registration from onCreate so service events stop reaching this activity.
        userDataManager.listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog buildDialog(int id) {
        switch(id) {
            case 1907:
                // Id 1907 is shown when the server rejects the number with one of the two codes
                // checked in onServiceEvent; any other id returns null.
                return HoloDialog.createWithButtonRes(this,
                        getString(R.string.dialog_phone_not_allowed),
                        R.string.ok);
        }
        return null;
    }
}

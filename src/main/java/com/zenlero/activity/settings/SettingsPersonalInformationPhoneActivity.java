/*
 * Runs the screen for editing the account phone number: the number is validated, the password is
 * checked again, and then a phone verification code is requested. Save validates the formatted
 * text and then starts VerifyPasswordActivity for a result. A RESULT_OK reply sends
 * SendPhoneCodeRequest with the raw number. onServiceResult then either opens the phone-verify
 * screen and finishes this one, or shows an error. The activity registers as a user-data listener
 * in onCreate and unregisters in onDestroy.
 */
package com.zenlero.activity.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SendPhoneCodeRequest;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.ZenleRoPhoneNumberFormattingTextWatcher;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil$PhoneCharFilter;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

public class SettingsPersonalInformationPhoneActivity extends BaseActivity implements ILptServiceListener {
    
    // Views
    
    ToolTipLayout toolTipLayout;
    
    ZenleRoTextInput phoneInput;
    
    /**
     * Read when the activity object is constructed, before onCreate runs.
     */
    UserDataManager userDataManager = CoreServices.instance.userDataManager;
    
    // Variables
    
    private final int  progressDialogId           = 0;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int  verifyPasswordRequestCode  = 1;
    private String     phone;
    
    // Implementations
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_settings_personal_information_phone);
        
        // A missing extra becomes an empty string, so setText and the selection below always get a
        // non-null value.
        phone = getIntent().getStringExtra("intent_extra_phone");
        if (phone == null) {
            phone = "";
        }
        
        userDataManager.addListener(this);
        
        titleBar.setTitleAndRightButton(StringRes.settings_phone_title, StringRes.save);
        
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs on the text as displayed, including any formatting added by the
                // watcher.
                if (!LptUtil.isValidPhoneNumber(phoneInput.getText().toString())) {
                    phoneInput.setErrorState(true);
                    toolTipLayout.showErrorTooltip(phoneInput, StringRes.dialog_phone_invalid);
                } else {
                    // Go Verify the password
                    Intent intent = new Intent(SettingsPersonalInformationPhoneActivity.this, VerifyPasswordActivity.class);
                    intent.putExtra("code_msg", getString(StringRes.settings_general_password_msg2));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Nothing is sent yet; the code request waits for the password screen to
                    // return RESULT_OK.
                    startActivityForResult(intent, verifyPasswordRequestCode);
                }
            }
        });
        
        toolTipLayout = (ToolTipLayout) findViewById(IdRes.tooltip_layout);
        
        phoneInput = (ZenleRoTextInput) findViewById(IdRes.edt_setting_phone);
        phoneInput.setText(phone);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Places the cursor after the prefilled number.
        phoneInput.setSelection(phoneInput.getText().length());
        // The displayed text gets formatting, so every send path converts it with
        // LptUtil.toRawPhoneNumber first.
        phoneInput.addTextWatcher(new ZenleRoPhoneNumberFormattingTextWatcher());
        phoneInput.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phoneInput.setErrorState(false);
                toolTipLayout.hide();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phoneInput.getErrorState()) {
                        toolTipLayout.showErrorTooltip(phoneInput, StringRes.dialog_phone_invalid);
                    }
                } else {
                    toolTipLayout.hide();
                }
            }
        });
        
        // The filters are installed after setText, so the prefilled number is not passed through
        // them; later edits are limited to 14 characters.
        phoneInput.setFilters(new InputFilter[] {new CharFilterUtil$PhoneCharFilter(), new InputFilter.LengthFilter(14)});
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
    }
    
    // / Dialog Functions
    
    @Override
    protected final Dialog createDialog(int id) {
        // An id not handled below returns null.
        AlertDialog dialog = null;
        switch (id) {
            case progressDialogId:
                dialog = LptProgressDialog.showDialog(this, "", "Changing...", true);
                break;
            case 1:
                dialog = HoloDialog.showMessage(this, StringRes.dialog_phone_not_allowed);
                break;
        }
        
        return dialog;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed password check does nothing, and the user stays on this screen
        // with the number unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == verifyPasswordRequestCode) {
                // The number is re-read from the field now, so it reflects the text as it is when
                // the password screen returns.
                String formattedPhone = LptUtil.toRawPhoneNumber(phoneInput.getText().toString());
                presentDialog(progressDialogId);
                SendPhoneCodeRequest req = new SendPhoneCodeRequest();
                req.Phone = formattedPhone;
                userDataManager.sendPhoneCode(this, req, false, false);
            }
        }
    }
    
    // ILptServiceListener implementation
    
    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only request type 10 with result 22 or 23 is acted on.
                if (requestId == 10) {
                    if (resultCode == 22) { // phone code sent
                        hideDialog();
                        // The verify screen receives the raw number, not the formatted text.
                        String formattedPhone = LptUtil.toRawPhoneNumber(phoneInput.getText().toString());
                        Intent i = new Intent(SettingsPersonalInformationPhoneActivity.this, SettingsPersonalInformationPhoneVerifyActivity.class);
                        i.putExtra("intent_extra_phone", formattedPhone);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        // finish keeps Back from returning to this editor once the code has been
                        // sent.
                        finish();
                    }
                    if (resultCode == 23) { // sending phone code failed
                        hideDialog();
                        // If either listed error code is present, dialog 1 opens; otherwise the
                        // generic send-code error is shown.
                        if (GdcResponse.findErrorCode((GdcResponse) response, new int[] {30216066, 30216067})) {
                            presentDialog(1);
                        } else {
                            LptNetworkErrorMessage.showSendPhoneCodeError(SettingsPersonalInformationPhoneActivity.this, (GdcResponse) response);
                        }
                    }
                }
            }
        });
    }
}

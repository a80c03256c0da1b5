/*
 * Lets the user edit their email. EmailTextWatcher keeps email trimmed and clears errors.
 * EmailSaveClickListener validates the input and asks for the password. A successful password
 * check sends a verification code request. On code 20 the new email goes to the verify screen and
 * this screen closes; on code 21 the error is shown.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendEmailCodeRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendEmailCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

public class SettingsPersonalInformationEmailActivity extends BaseActivity
{
    /**
     * Set in the constructor, so it exists before onCreate registers this activity as a listener.
     */
    public final UserDataManager userDataManager;
    public ZenleRoTextInput emailInput;
    /**
     * The email as last read from the input. It starts as the "intent_extra_email" extra and is
     * trimmed on each edit.
     */
    public String email;
    public ToolTipLayout tooltipLayout;
    public static final int NO_VALUE = 0;

    public SettingsPersonalInformationEmailActivity() {
        super();
        this.userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public void onServiceEvent(final int serviceId, final int code, final Object obj) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events from other services are ignored; only codes 20 and 21 of service 10 act.
                if (serviceId != 10) {
                    return;
                }

                if (code == 20) {
                    dismissProgressDialog();
                    Intent intent = new Intent(SettingsPersonalInformationEmailActivity.this,
                            SettingsPersonalInformationEmailVerifyActivity.class);
                    intent.putExtra("intent_extra_email", email);
                    // Passes on the caller's "intent_extra_from", with "" in place of a missing
                    // value, so the verify screen never receives null.
                    String from = getIntent().getStringExtra("intent_extra_from");
                    intent.putExtra("intent_extra_from", from == null ? "" : from);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing removes this screen, so Back from the verify screen does not
                    // return to it.
                    finish();
                }
                if (code == 21) {
                    dismissProgressDialog();
                    LptNetworkErrorMessage.showSendEmailCodeError(
                            SettingsPersonalInformationEmailActivity.this,
                            (GdcResponse)obj,
                            120603);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancelled password check, leaves the screen as it is
        // and sends nothing.
        if (resultCode != RESULT_OK) return;

        // Code 1 is the password check started by EmailSaveClickListener. The code is sent to the
        // current email, and UserDataManager reports the outcome as 20 or 21 to onServiceEvent.
        if (requestCode == 1) {
            showProgressDialog(R.string.dialog_changing_msg);
            SendEmailCodeRequest sendEmailCodeRequest = new SendEmailCodeRequest();
            sendEmailCodeRequest.Email = email;
            userDataManager.request(SettingsPersonalInformationEmailActivity.this, new SendEmailCodePacket(userDataManager.session, sendEmailCodeRequest), 20, 21);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_personal_information_email);
        email = getIntent().getStringExtra("intent_extra_email");
        userDataManager.addListener(this);
        titleBar.setTitleAndRightText(R.string.settings_email_title, R.string.save);
        titleBar.setRightButtonClickListener(new EmailSaveClickListener(this));
        tooltipLayout = (ToolTipLayout)findViewById(R.id.tooltip_layout);
        emailInput = (ZenleRoTextInput)findViewById(R.id.edt_setting_email);
        emailInput.addTextWatcher(new SettingsPersonalInformationEmailActivity.EmailTextWatcher());
        emailInput.setOnFocusChangeListener(new EmailInputFocusListener(this));
        emailInput.setText(email);
        // Moves the cursor to the end of the prefilled email.
        emailInput.setSelection(emailInput.getText().length());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with addListener in onCreate.
        userDataManager.listeners.remove(this);
    }

    public class EmailTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            emailInput.setErrorState(false);
            tooltipLayout.hide();
            email = emailInput.getText().toString().trim();
        }
    }
}

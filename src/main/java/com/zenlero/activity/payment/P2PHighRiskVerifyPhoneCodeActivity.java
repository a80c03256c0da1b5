/*
 * Collects a six-digit verification code for the phone number passed in the intent and hands it
 * back to the calling screen. onCreate requires the intent_extra_phone extra, formats it into the
 * message text and caps the input at six characters. Tapping Done checks the trimmed length of the
 * code. A valid code is stored in the user data manager's phoneVerificationCode field and the
 * activity finishes with RESULT_OK; any other input marks the field in error and shows a tooltip.
 * The text watcher and the focus listener keep that tooltip in step with edits and focus.
 */
package com.zenlero.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil$DigitFilter;
import com.zenlero.util.LptUtil;

public class P2PHighRiskVerifyPhoneCodeActivity extends BaseActivity {

    // region Widgets

    ZenleRoTextInput codeInput;
    /**
     * Package-private so the text watcher can reset the error state and hide the tooltip.
     */
    ToolTipLayout toolTipLayout;

    private TextView messageText;

    // endregion

    // region Fields

    private String phone;

    // endregion

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.activity_payment_p2p_high_risk_verify_phone_code);

        Intent intent = getIntent();
        // A missing phone extra stops the activity with an exception instead of showing a message
        // without a number.
        String phone = intent.getStringExtra("intent_extra_phone");
        if (phone == null) {
            throw new IllegalArgumentException("The value of LptConstants.INTENT_EXTRA_PHONE cannot be null.");
        }
        this.phone = LptUtil.formatPhone(phone);

        titleBar.setTitleAndRightButton(StringRes.settings_email_verify_title, StringRes.done);

        // The listener reads codeInput, which is assigned further down; this works because a click
        // can only arrive after onCreate has returned.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = codeInput.getText().toString();
                // Empty or blank input and any input whose trimmed length is not 6 get the same
                // error: 12345 fails and 123456 passes.
                if (text == null || text.trim().length() == 0) {
                    codeInput.setErrorState(true);
                    toolTipLayout.showErrorTooltip(codeInput, StringRes.settings_code_error);
                }
                else if (text.trim().length() != 6) {
                    codeInput.setErrorState(true);
                    toolTipLayout.showErrorTooltip(codeInput, StringRes.settings_code_error);
                }
                else {
                    // The code is passed back through this shared field rather than through result
                    // data; only RESULT_OK is set.
                    CoreServices.instance.userDataManager.phoneVerificationCode = text;
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        toolTipLayout = (ToolTipLayout) findViewById(IdRes.tooltip_layout);
        codeInput = (ZenleRoTextInput) findViewById(IdRes.edt_code);
        // The length filter caps input at 6 characters, matching the length the Done check
        // requires.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.LengthFilter(6);
        filterArray[1] = new CharFilterUtil$DigitFilter();
        codeInput.setFilters(filterArray);
        // The raw input type asks for the phone keypad without changing how the text is displayed.
        codeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.addTextWatcher(new P2PHighRiskVerifyPhoneCodeActivity$InputTextWatcher(this, (byte) 0));
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus returns to a field still in error, the tooltip is shown again; losing
                // focus always hides it.
                if (hasFocus) {
                    if (codeInput.getErrorState()) {
                        toolTipLayout.showErrorTooltip(codeInput, StringRes.settings_code_error);
                    }
                }
                else {
                    toolTipLayout.hide();
                }
            }
        });
        codeInput.setHint(StringRes.settings_phone_verify_hint);

        messageText = (TextView) findViewById(IdRes.txt_msg);
        // The formatted phone number fills the placeholder in the message string.
        messageText.setText(getString(StringRes.settings_phone_high_risk_p2p_msg, this.phone));
    }

}

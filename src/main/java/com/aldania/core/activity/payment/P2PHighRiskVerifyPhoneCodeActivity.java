/*
 * Collects a six-digit code for the phone passed in the intent_extra_phone extra and hands it back
 * to the caller. The Done button validates the input. A valid code is stored in the shared
 * UserDataManager.pendingMessage, and the activity finishes with RESULT_OK, after which
 * P2PConfirmationActivity resends the payment with it. Editing clears the error state, and focus
 * changes show or hide the error tip.
 */
package com.aldania.core.activity.payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

public class P2PHighRiskVerifyPhoneCodeActivity extends BaseActivity {

    public ToolTipLayout tooltipLayout;
    public ZenleRoTextInput codeInput;
    public String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_p2p_high_risk_verify_phone_code);

        phone = getIntent().getStringExtra("intent_extra_phone");
        // A missing phone makes the screen fail at creation instead of showing an empty number.
        if (phone == null) {
            throw new IllegalArgumentException("The value of LptConstants.INTENT_EXTRA_PHONE cannot be null.");
        }
        phone = LptUtil.formatPhone(phone);

        titleBar.setTitleAndRightText(R.string.payment_p2p_verify_phone_title, R.string.done);
        // The listener uses codeInput, which is only assigned further down; this works because a
        // click can only arrive after onCreate returns.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // Validate input
                if (code == null || code.trim().length() == 0 || code.trim().length() != 6) {
                    codeInput.setErrorState(true);
                    tooltipLayout.showErrorTip(codeInput, R.string.settings_code_error);
                } else {
                    UserDataManager userDataManager = CoreServices.getUserDataManager();
                    // Shared state read by sendPayment(true) after this activity returns.
                    userDataManager.pendingMessage = code;
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

        tooltipLayout = (ToolTipLayout)findViewById(R.id.tooltip_layout);
        codeInput = (ZenleRoTextInput)findViewById(R.id.edt_code);
        codeInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(6),
                new CharFilterUtil.DigitFilter()
        });
        codeInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.addTextWatcher(new InputTextWatcher());
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Refocusing a field still in error shows the tip again, and losing focus hides
                // it.
                if (hasFocus) {
                    if (codeInput.getErrorState()) {
                        tooltipLayout.showErrorTip(codeInput, R.string.settings_code_error);
                    }
                } else {
                    tooltipLayout.hide();
                }
            }
        });
        codeInput.setHint(R.string.settings_phone_verify_hint);
        ((TextView) findViewById(R.id.txt_msg)).setText(getString(R.string.settings_phone_high_risk_p2p_msg, phone));
    }

    /**
     * Any edit clears the error, so the tip only comes back after another failed Done.
     */
    private class InputTextWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            codeInput.setErrorState(false);
            tooltipLayout.hide();
        }
    }
}

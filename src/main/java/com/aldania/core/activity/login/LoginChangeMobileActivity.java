/*
 * onCreate reads two flags from the intent, keeps continue disabled until
 * LptUtil.isValidPhoneNumber accepts the text after an edit, and hands the click to
 * ActionClickListener. onActivityResult waits for request code 1 to come back RESULT_OK, then
 * finishes with RESULT_OK.
 */
package com.aldania.core.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.callbacks.ActionClickListener;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.LptButton;
import com.aldania.core.util.LptUtil;

/**
 * Screen where a user whose identity was just verified enters a new mobile number. Continue
 * (ActionClickListener) sends the number to the code screen with request code 1; a verified number
 * comes back as RESULT_OK and is handed on to the caller.
 */
public class LoginChangeMobileActivity extends BaseActivity
{
    public EditText mobileNumberInput;
    public LptButton continueButton;
    public boolean hasLogin;
    public boolean updateSummary;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_change_mobile);
        titleBar.setTitle(R.string.login_change_mobile_title);

        // When the extras are missing, hasLogin defaults to true and updateSummary to false.
        hasLogin = getIntent().getBooleanExtra("intent_extra_login_has_login", true);
        updateSummary = getIntent().getBooleanExtra("intent_extra_login_update_summary", false);

        mobileNumberInput = findViewById(R.id.edt_mobile_number);
        continueButton = findViewById(R.id.btn_bottom);
        // Continue stays off until the field holds a valid phone number.
        continueButton.setEnabled(false);
        mobileNumberInput.addTextChangedListener(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // The check runs on every change, so deleting a digit from a valid number turns
                // continue off again.
                continueButton.setEnabled(LptUtil.isValidPhoneNumber(s.toString()));
            }
        });
        continueButton.setOnClickListener(new ActionClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled code screen, leave this screen open for another try.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            // Only the result code is passed up; no data intent is set.
            setResult(RESULT_OK);
            finish();
        }
    }
}

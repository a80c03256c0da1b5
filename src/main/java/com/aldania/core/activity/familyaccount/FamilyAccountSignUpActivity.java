/*
 * The title bar's right button runs buildRequest. When it returns null, the screen shows the
 * resource id buildRequest left in invalidMessage; that id doubles as the dialog id because
 * buildDialog builds a message dialog straight from it. A valid request travels as a serializable
 * extra to the submit screen under request code 4410. onActivityResult restores the fields and
 * shows a message when that screen returns RESULT_OK.
 */
package com.aldania.core.activity.familyaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.AddDependentAccountRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Collects the dependent's name, SSN, email and date of birth and hands them as an
 * AddDependentAccountRequest to FamilyAccountSubmitActivity. When the submit screen returns the
 * request for a retry, the fields are filled from it again.
 */
public class FamilyAccountSignUpActivity extends BaseActivity
{
    /** Registration token the server hands back for a retry; sent with the next request. */
    public static String registrationToken = "";

    public ZenleRoTextInput firstNameInput;
    public ZenleRoTextInput lastNameInput;
    public ZenleRoTextInput ssnInput;
    public ZenleRoTextInput emailInput;
    public ZenleRoTextInput dobInput;
    /**
     * A string resource id, meaningful only after buildRequest has returned null.
     */
    public int invalidMessage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_account_sign_up);
        titleBar.setTitleAndRightText(R.string.family_account_title, R.string.next);
        firstNameInput = (ZenleRoTextInput) findViewById(R.id.edt_family_first_name);
        lastNameInput = (ZenleRoTextInput) findViewById(R.id.edt_family_last_name);
        ssnInput = (ZenleRoTextInput) findViewById(R.id.edt_family_ssn);
        emailInput = (ZenleRoTextInput) findViewById(R.id.edt_family_email);
        dobInput = (ZenleRoTextInput) findViewById(R.id.edt_family_dob);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDependentAccountRequest request = buildRequest();
                // Nothing is sent on invalid input; the user stays on the form with a message.
                if (request == null) {
                    showAlertDialog(invalidMessage);
                    return;
                }
                Intent intent = new Intent(FamilyAccountSignUpActivity.this, FamilyAccountSubmitActivity.class);
                intent.putExtra("intent_extra_family_account_sign_up_request", request);
                startActivityForResult(intent, 4410);
            }
        });
    }

    /**
     * Returns null, with invalidMessage set, when a field is missing or malformed: both names, a
     * nine-digit SSN, an email and a date of birth as MM/dd/yyyy that is not in the future.
     */
    public final AddDependentAccountRequest buildRequest()
    {
        // Names, email and date are trimmed, so leading or trailing spaces never fail validation.
        String first = firstNameInput.getText().toString().trim();
        String last = lastNameInput.getText().toString().trim();
        // Non-digits are stripped, so 123-45-6789 becomes 123456789 and passes the length check,
        // while 12345678 fails it.
        String ssn = LptUtil.stripNonDigits(ssnInput.getText().toString());
        String email = emailInput.getText().toString().trim();
        String dob = dobInput.getText().toString().trim();
        // The checks run in a fixed order and stop at the first failure, so only one message shows
        // even when several fields are wrong.
        if (first.length() == 0 || last.length() == 0) {
            invalidMessage = R.string.family_account_sign_up_name_error;
            return null;
        }
        if (ssn == null || ssn.length() != 9) {
            invalidMessage = R.string.family_account_sign_up_ssn_error;
            return null;
        }
        // An empty email never matches the pattern, so a blank field is refused here.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            invalidMessage = R.string.family_account_sign_up_email_error;
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Strict parsing rejects dates such as 02/30/2015 or 13/01/2015 instead of rolling them
        // over into the next month or year.
        format.setLenient(false);
        try {
            // A parsed date falls at midnight of that day, so today's date is not after the
            // current time and is accepted, while tomorrow's is refused. An empty field throws
            // ParseException and gets the same message.
            if (format.parse(dob).after(Calendar.getInstance().getTime())) {
                invalidMessage = R.string.family_account_sign_up_dob_error;
                return null;
            }
        } catch (ParseException e) {
            invalidMessage = R.string.family_account_sign_up_dob_error;
            return null;
        }
        AddDependentAccountRequest request = new AddDependentAccountRequest();
        request.firstname = first;
        request.lastname = last;
        // The SSN is sent as digits only; the date is sent as typed, after trimming.
        request.childssn = ssn;
        request.childemail = email;
        request.childdob = dob;
        request.registrationtoken = registrationToken;
        return request;
    }

    @Override
    public Dialog buildDialog(int id)
    {
        // The id here is always a string resource id, either from invalidMessage or from
        // onActivityResult.
        return HoloDialog.createWithMessageRes(this, id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The submit screen returns the request when the server asks for a retry; the fields
        // keep what was sent so only the wrong part needs changing.
        if (requestCode == 4410 && resultCode == Activity.RESULT_OK && data != null) {
            // The request is read back under the same extra key that was used to send it.
            AddDependentAccountRequest request =
                    (AddDependentAccountRequest) data.getSerializableExtra("intent_extra_family_account_sign_up_request");
            if (request != null) {
                // The SSN field is not restored from the request, so it keeps whatever it still
                // holds.
                firstNameInput.setText(request.firstname);
                lastNameInput.setText(request.lastname);
                emailInput.setText(request.childemail);
                dobInput.setText(request.childdob);
            }
            // This boolean extra, false when absent, picks which of the two messages is shown.
            showAlertDialog(data.getBooleanExtra("intent_extra_family_account_cip_retry", false)
                    ? R.string.family_account_sign_up_under_age : R.string.family_account_sign_up_cip_retry);
        }
    }
}

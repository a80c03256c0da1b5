/*
 * Collects a payee's name, street, city, state, ZIP and optional phone, checks them in onContinue
 * and builds a PayeeFields2 with an AddressFields2 inside. The name field can arrive prefilled
 * from the launching intent, and the title bar's right button is the only path into onContinue.
 * Invalid input shows dialog 1 and stops. Valid input is serialized with the session's Gson and
 * passed on in the next activity's intent.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.AddressFields2;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

/**
 * Manual entry of a payee the search did not find: name (prefilled with the search term from
 * "payee_name"), address and phone. The payee is handed as JSON to BillPayNewPayeeAccountActivity,
 * which collects the account number and adds it.
 */
public class BillPayNewPayeeActivity extends BaseActivity
{
    public ZenleRoTextInput nameInput;
    public ZenleRoTextInput addressInput;
    public ZenleRoTextInput cityInput;
    public ZenleRoTextInput stateInput;
    public ZenleRoTextInput zipInput;
    public ZenleRoTextInput phoneInput;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform refuses window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_pay_new_payee);
        titleBar.setTitleAndRightText(R.string.payment_new_payee, R.string.continue_str);
        nameInput = (ZenleRoTextInput) findViewById(R.id.payee_name_edt);
        addressInput = (ZenleRoTextInput) findViewById(R.id.payee_address_edt);
        cityInput = (ZenleRoTextInput) findViewById(R.id.payee_city_edt);
        stateInput = (ZenleRoTextInput) findViewById(R.id.payee_state_edt);
        zipInput = (ZenleRoTextInput) findViewById(R.id.payee_zip_edt);
        phoneInput = (ZenleRoTextInput) findViewById(R.id.payee_phone_edt);
        // Caps typing at two characters, the exact length onContinue demands.
        stateInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
        // Ten characters leaves room for a hyphenated ZIP+4 such as 12345-6789, which onContinue
        // strips to nine digits.
        zipInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        String name = getIntent().getStringExtra("payee_name");
        if (name != null)
            nameInput.setText(name);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });
    }

    /**
     * Name, street, city, a two-letter state and a five- or nine-digit ZIP are required; the
     * phone is optional.
     */
    public final void onContinue()
    {
        String name = nameInput.getText().toString().trim();
        String street = addressInput.getText().toString().trim();
        String city = cityInput.getText().toString().trim();
        // Upper-cased with a fixed locale so "tx" becomes "TX" whatever the device language.
        String state = stateInput.getText().toString().trim().toUpperCase(java.util.Locale.US);
        String zip = LptUtil.stripNonDigits(zipInput.getText().toString());
        // For example a ZIP typed as 12345-6789 strips to 123456789, length 9, and passes; 1234 or
        // a six-digit entry fails.
        if (name.length() == 0 || street.length() == 0 || city.length() == 0 || state.length() != 2
                || zip == null || (zip.length() != 5 && zip.length() != 9))
        {
            // buildDialog ignores the id, so any id gives the incomplete-payee message.
            showAlertDialog(1);
            return;
        }
        PayeeFields2 payee = new PayeeFields2();
        payee.Name = name;
        payee.IsUserCreated = true;
        payee.MerchantZipRequired = false;
        // Can be an empty string, since the phone is never checked.
        payee.PhoneNumber = LptUtil.stripNonDigits(phoneInput.getText().toString());
        AddressFields2 address = new AddressFields2();
        address.AddressLine1 = street;
        address.City = city;
        address.State = state;
        // Splits 123456789 into Zip5 12345 and Zip4 6789; a five-digit ZIP leaves Zip4 unset.
        address.Zip5 = zip.substring(0, 5);
        if (zip.length() == 9)
            address.Zip4 = zip.substring(5);
        payee.Address = address;

        Intent intent = new Intent(this, BillPayNewPayeeAccountActivity.class);
        // If the account screen is already in the task, the activities above it are closed and
        // that instance is reused, so repeated continues do not stack copies.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payee_fields", SessionManager.instance.gson.toJson(payee));
        // Tells the account screen this payee was typed in rather than picked from search results.
        intent.putExtra("payee_from_search", false);
        startActivity(intent);
    }

    @Override
    public android.app.Dialog buildDialog(int id)
    {
        return HoloDialog.createWithMessageRes(this, R.string.payment_new_payee_incomplete);
    }
}

/*
 * Gathers a card's expiry month, expiry year and CVV, and hands them to
 * SecuritySettingsATMPinActivity. Month and year are not typed: tapping either field opens
 * SelectionDialogActivity. The chosen index comes back through onActivityResult under request code
 * 50 or 60 and is written into the field. Text watchers keep one entered flag per field. The
 * activate button reads these flags in order, so it only ever sees what the watchers recorded.
 */
package com.aldania.core.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;

import devinfo.StringUtils;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.SelectionDialogActivity;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptErrorEditText;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class SettingsActivateCard extends BaseActivity {

    public LptErrorEditText expiryMonthField;
    public LptErrorEditText expiryYearField;
    public LptErrorEditText cvvField;
    /**
     * Each flag mirrors whether its field is non-empty. Because setText in onActivityResult also
     * fires the watchers, picking a month or year sets its flag.
     */
    public boolean monthEntered = false;
    public boolean yearEntered = false;
    public boolean cvvEntered = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only on RESULT_OK; codes 50 and 60 match the requests sent by the month
        // and year field listeners.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 50: {
                    if (data != null) {
                        // The picker returns a zero-based index into the January to December list.
                        // Adding 1 gives the month, and indexes below 9 get a leading zero.
                        // Example: index 0 gives "01", index 8 gives "09", index 9 gives "10". A
                        // missing extra defaults to 0, which is "01".
                        int selectedMonth = data.getIntExtra("utils_dialog_selected_option", 0);
                        String monthString = String.valueOf(selectedMonth + 1);
                        if (selectedMonth < 9) {
                            monthString = StringUtils.concat("0", monthString);
                        }
                        expiryMonthField.setText(monthString);
                    }
                    break;
                }
                case 60: {
                    if (data != null) {
                        int selectedYear = data.getIntExtra("utils_dialog_selected_option", 1);
                        int yearMax = LptUtil.getCurrentYear();
                        // The index is added to the current year, matching how the picker list was
                        // built at offset 0 upward. If the current year is Y, index 3 gives Y+3; a
                        // missing extra defaults to 1, giving Y+1.
                        int totalYear = yearMax + selectedYear;
                        String yearString = String.valueOf(totalYear);
                        expiryYearField.setText(yearString);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activate_card);
        titleBar.setTitleAndRightText(R.string.settings_activate_card_title, R.string.activate);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first missing field is reported, in the order month, year, CVV. Each
                // check is only for a non-empty field, not for a full length.
                if (monthEntered == false) {
                    HoloDialog.createWithButtonRes(SettingsActivateCard.this, getString(R.string.settings_activate_card_valid_month), R.string.ok);
                } else if (yearEntered == false) {
                    HoloDialog.createWithButtonRes(SettingsActivateCard.this, getString(R.string.settings_activate_card_valid_year), R.string.ok);
                } else if (cvvEntered == false) {
                    HoloDialog.createWithButtonRes(SettingsActivateCard.this, getString(R.string.settings_activate_card_valid_cvv), R.string.ok);
                } else {
                    String cvv = cvvField.getText().toString();
                    String month = expiryMonthField.getText().toString();
                    String year = expiryYearField.getText().toString();
                    Intent intent = new Intent(SettingsActivateCard.this, SecuritySettingsATMPinActivity.class);
                    intent.putExtra("settings_pin_from_activate_card_screen", true);
                    intent.putExtra("activate_card_cvv", cvv);
                    intent.putExtra("activate_card_expiration_month", month);
                    intent.putExtra("activate_card_expiration_year", year);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if the PIN screen is already in the task, the
                    // activities above it are closed instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        expiryMonthField = (LptErrorEditText) findViewById(R.id.edt_card_expiry_month);
        expiryYearField = (LptErrorEditText) findViewById(R.id.edt_card_expiry_year);
        cvvField = (LptErrorEditText) findViewById(R.id.edt_cvv);
        // Length limits are 2 for month, 4 for year and 3 for CVV; the first two also match what
        // onActivityResult writes.
        expiryMonthField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        expiryYearField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        cvvField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        expiryMonthField.addTextChangedListener(new MonthWatcher());
        expiryYearField.addTextChangedListener(new YearWatcher());
        cvvField.addTextChangedListener(new CvvWatcher());

        // Non-focusable fields open no keyboard, so a tap reaches the click listener, and the text
        // can come only from the picker result.
        expiryMonthField.setFocusable(false);
        expiryMonthField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivateCard.this, SelectionDialogActivity.class);
                intent.putExtra("utils_dialog_title", getString(R.string.section_title_expiration_month));
                ArrayList months = new ArrayList<>();
                // The list position of each month is month minus 1, which is the index
                // onActivityResult turns back into the month number.
                for (int month = 1; month <= 12; month++) {
                    months.add(LptUtil.getMonthString(month));
                }
                intent.putExtra("utils_dialog_options", months);
                intent.putExtra("utils_dialog_default_option", -1);
                startActivityForResult(intent, 50);
            }
        });

        expiryYearField.setFocusable(false);
        expiryYearField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivateCard.this, SelectionDialogActivity.class);
                intent.putExtra("utils_dialog_title", getString(R.string.section_title_expiration_year));
                ArrayList<String> years = new ArrayList<>();
                int currentYear = LptUtil.getCurrentYear();
                // Offers ten years starting with the current one, so the selected index is the
                // offset from the current year.
                for (int offset = 0; offset < 10; offset++) {
                    years.add(String.valueOf(currentYear + offset));
                }
                intent.putExtra("utils_dialog_options", years);
                intent.putExtra("utils_dialog_default_option", -1);
                startActivityForResult(intent, 60);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each watcher recomputes its flag from the current text, so clearing a field resets the flag
     * to false.
     */
    public class MonthWatcher extends AfterTextChangedWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            monthEntered = expiryMonthField.getText().length() > 0;
        }
    }

    public class YearWatcher extends AfterTextChangedWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            yearEntered = expiryYearField.getText().length() > 0;
        }
    }

    public class CvvWatcher extends AfterTextChangedWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            cvvEntered = cvvField.getText().length() > 0;
        }
    }
}

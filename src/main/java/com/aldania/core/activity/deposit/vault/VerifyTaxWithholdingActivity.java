/*
 * Collects the SSN in an InputTextView limited to nine characters and keeps Next disabled until
 * both inputValid and certifyChecked are true. On Next it strips dashes and spaces and sends a
 * validate-and-sign request through the gateway manager. A text listener recomputes inputValid on
 * every edit, and the check box's SettingToggleListener receives this activity. Gateway answers
 * come back through onServiceEvent to ResponseRunnable on the UI thread, and the activity removes
 * itself from the gateway manager on destroy.
 */
package com.aldania.core.activity.deposit.vault;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.ValidateSSNAndSignW9Request;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.view.InputTextView;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.account.packets.ValidateSSNAndSignW9Packet;
import com.aldania.core.util.LptUtil;

import app.ui.handlers.ResponseRunnable;
import app.ui.handlers.SettingToggleListener;
import taxwithholding.TaxPopupIconHolder;

/**
 * Vault step that certifies the user's tax withholding (W9): the user re-enters the SSN and
 * certifies it. Next is enabled only while the SSN has 9 digits and the box is checked
 * (SettingToggleListener). The answer (events 234/235) is handled by ResponseRunnable: success
 * continues the vault flow, a mismatch shows the attempts left, too many failures end at
 * VaultUnavailableActivity.
 */
public class VerifyTaxWithholdingActivity extends BaseActivity
{
    public static final int INIT_CODE = 2709;
    /**
     * This is both the required digit count and the input's maximum length, so typed separators
     * count against the limit. For example, "123-45-6789" has 11 characters and cannot be typed in
     * full, so only nine plain digits can pass.
     */
    public static final int SSN_LENGTH = 9;

    public InputTextView ssnInput;
    public CheckBox certifyCheckBox;
    public LptButton nextButton;
    public PopupWindow supportPopup;
    public boolean certifyChecked = false;
    public boolean inputValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Gateway results reach only registered listeners.
        GatewayAPIManager.getInstance().addListener(this);
        setContentView(R.layout.activity_verify_tax_withholding);
        titleBar.setTitle(R.string.tax_withholding_title);

        ssnInput = (InputTextView) findViewById(R.id.input_tax_ssn);
        certifyCheckBox = (CheckBox) findViewById(R.id.cb_tax_certify);
        nextButton = (LptButton) findViewById(R.id.btn_tax_next);
        // Next starts disabled because both conditions start out false.
        nextButton.setEnabled(false);

        ssnInput.setInputMaxLength(SSN_LENGTH);
        ssnInput.setRightIconClickListener(new TaxPopupIconHolder(this));
        ssnInput.setOnTextAfterChangedListener(new InputTextView.OnTextAfterChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                inputValid = isValidSsn(s.toString());
                // This runs on each edit. For example, "12345678" gives false, while "123456789"
                // with the box checked enables Next.
                nextButton.setEnabled(inputValid && certifyChecked);
            }
        });
        certifyCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** Nine digits, dashes and spaces ignored. */
    public static boolean isValidSsn(String text)
    {
        if (text == null)
            return false;
        // Spaces and dashes are dropped before the check. "123 456 789" passes, but "12345678a"
        // has the right length and fails the digit match.
        String digits = text.replaceAll("[\\s-]", "");
        return digits.length() == SSN_LENGTH && digits.matches("\\d+");
    }

    public final void submit()
    {
        // The same separators are stripped here as in isValidSsn, so the request carries only the
        // digits that were checked.
        String ssn = ssnInput.getOriginEditText().getText().toString().replaceAll("[\\s-]", "");
        showProgressDialog(R.string.dialog_processing_msg);
        GatewayAPIManager.getInstance().request(this, new ValidateSSNAndSignW9Packet(new ValidateSSNAndSignW9Request(ssn)), 234, 235);
    }

    /** The root view the support popup is shown over. */
    public View getRootLayout()
    {
        // android.R.id.content is the framework's content root, so the popup is placed over the
        // whole screen.
        return findViewById(android.R.id.content);
    }

    @Override
    public void onServiceEvent(int serviceType, int eventType, Object data)
    {
        // Answers that arrive after finish or destroy are dropped.
        if (isFinishing() || isDestroyed())
            return;
        runOnUiThread(new ResponseRunnable(this, serviceType, eventType, data));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GatewayAPIManager.getInstance().listeners.remove(this);
    }

    /**
     * Tappable customer service number in the tax support popup: it opens the dialer with the number.
     */
    public static class DialPhoneSpan extends android.text.style.ClickableSpan
    {
        public final VerifyTaxWithholdingActivity activity;
        public final String phoneNumber;

        public DialPhoneSpan(VerifyTaxWithholdingActivity activity, String phoneNumber)
        {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onClick(View widget)
        {
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, but it does
            // not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            LptUtil.startActivitySafely(intent, activity, R.string.generic_error_msg);
        }
    }
}

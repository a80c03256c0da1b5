/*
 * Collects the first and last name, amount and memo for a payment to a person, and shows the
 * chosen contact with an email or phone icon. The amount, payee id and contact come from the
 * starting intent's extras. The Next button in the title bar hands validation and navigation to
 * the NextClickListener. That listener reads this activity's fields and raises the numbered alerts
 * that buildDialog turns into messages.
 */
package com.aldania.core.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$DialogDismissListener;

public class P2PSummaryActivity extends BaseActivity {
    /**
     * Amount in pennies; it starts from the USPenny extra and is refreshed from the amount field
     * when Next is tapped.
     */
    public long pennies = 0L;

    public ZenleRoTextInput firstNameInput;
    public ZenleRoTextInput lastNameInput;
    public ZenleRoAmountField amountField;
    public ZenleRoTextInput memoInput;
    public TextView contactMethodView;
    public ImageView contactIconView;

    /**
     * -1 means no stored payee; it is also the default when the payee_id extra is absent.
     */
    private static final int PAYEE_ID_NONE_IS_USED = -1;
    public long payeeId = PAYEE_ID_NONE_IS_USED;
    /**
     * Chooses the message alert 3 shows: true gives the first-name message, false the last-name
     * message.
     */
    public boolean firstNameError = true;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_p2p_summary);
        titleBar.setTitleAndRightText(R.string.payment_send_money, R.string.next);
        firstNameInput = (ZenleRoTextInput)findViewById(R.id.zenlero_first_name_field);
        lastNameInput = (ZenleRoTextInput)findViewById(R.id.zenlero_last_name_field);
        amountField = (ZenleRoAmountField) findViewById(R.id.zenlero_amount_field);

        View v = findViewById(R.id.payee_details_layout);
        contactMethodView = (TextView) v.findViewById(R.id.txt_contact_method);
        LptTextView nameView = (LptTextView) v.findViewById(R.id.txt_name);
        nameView.setVisibility(View.GONE);
        contactIconView = (ImageView)v.findViewById(R.id.img_contact_method_icon);

        // The 25-character limit matches the longest name the Next listener's pattern accepts.
        InputFilter[] firstNameFilter = new InputFilter[2];
        firstNameFilter[0] = new InputFilter.LengthFilter(25);
        firstNameFilter[1] = new CharFilterUtil.NameFilter();
        firstNameInput.setFilters(firstNameFilter);

        InputFilter[] lastNameFilter = new InputFilter[2];
        lastNameFilter[0] = new InputFilter.LengthFilter(25);
        lastNameFilter[1] = new CharFilterUtil.NameFilter();
        lastNameInput.setFilters(lastNameFilter);

        Intent intent = getIntent();
        if (intent != null) {
            // Without a USPenny extra, the amount starts at 0.
            pennies = intent.getLongExtra("USPenny", 0L);
        }
        amountField.setPennies(pennies);

        memoInput = (ZenleRoTextInput)findViewById(R.id.layout_payment_memo);
        InputFilter[] filter = new InputFilter[2];
        // The memo is limited to characters the ASCII filter lets through, and to 50 of them.
        filter[0] = new CharFilterUtil.AsciiFilter();
        filter[1] = new InputFilter.LengthFilter(50);
        memoInput.setFilters(filter);

        titleBar.setRightButtonClickListener(new P2PSummaryActivity$NextClickListener(this));

        payeeId = getIntent().getLongExtra("payee_id", PAYEE_ID_NONE_IS_USED);

        String contactMethod = getIntent().getStringExtra("payee_contact");
        int contactType = getIntent().getIntExtra("payee_contact_method", 0);
        contactMethodView.setText(contactMethod);
        // 2 shows the email icon, and 3 shows the phone icon with the number formatted; 0 and any
        // other value hide the icon and leave the contact text unformatted.
        switch(contactType) {
            case 2:    {
                LptUtil.setPayeeIcon(contactIconView, payeeId, R.drawable.ic_email);
                break;
            }
            case 3: {
                LptUtil.setPayeeIcon(contactIconView, payeeId, R.drawable.ic_phone);
                contactMethodView.setText(LptUtil.formatPhoneNumber(contactMethod));
                break;
            }
            case 0:
            default:    {
                contactIconView.setVisibility(View.GONE);
                break;
            }
        }

        // Focus starts on the first name, which is the first field the Next listener checks.
        firstNameInput.requestFocus();
    }
    @Override
    public Dialog buildDialog(int id) {
        int messageId;
        switch (id) {
            case 1: {
                messageId = R.string.dialog_empty_amount;
                break;
            }
            case 2: {
                messageId = R.string.dialog_empty_first_name;
                break;
            }
            case 3: {
                if (firstNameError) {
                    messageId = R.string.dialog_invalid_first_name;
                } else {
                    messageId = R.string.dialog_invalid_last_name;
                }
                break;
            }
            case 4: {
                messageId = R.string.dialog_empty_last_name;
                break;
            }
            default: {
                messageId = R.string.blank;
                break;
            }
        }

        HoloDialog alert = new HoloDialog(this);
        alert.setMessageRes(messageId);
        alert.setCancelable(false);
        alert.setIconResource(R.drawable.ic_alert);
        alert.setPositiveButton(R.string.ok, new LptUtil$DialogDismissListener(alert));

        return alert;
    }
}

/*
 * Collects the amount and an optional memo for a person-to-person payment, then forwards them to
 * BillPayP2PConfirmationActivity once the amount passes its checks. onCreate reads the payee and
 * the starting amount from the launching intent and sets up the amount field's keypad and error
 * state. It fills the payee header either from the Facebook user list held by FacebookManager or
 * from the intent's name, contact and contact method. The title bar's right button re-reads the
 * amount, runs the checks in a fixed order and, on success, copies the payee extras into the next
 * intent. The back key closes the amount keypad before it leaves the screen.
 */
package com.zenlero.activity.payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.SocialUserFields;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.ZenleRoAmountField.OnAmountUpdatedListener;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptImageView;
import com.zenlero.extension.LptTextView;
import com.zenlero.managers.FacebookManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.CharFilterUtil;
import com.zenlero.util.LptUtil;

public class SendMoneySummaryActivity extends BaseActivity {

    ZenleRoAmountField amountField;
    ZenleRoTextInput memoInput;
    LptTextView nameText;
    TextView contactMethodText;
    ImageView contactMethodIcon;

    private FacebookManager facebookManager;

    /**
     * Stays -1 for Facebook payees and when the intent has no "payee_id"; -1 also makes the header
     * skip the contact photo lookup.
     */
    long payeeId = -1;
    long pennies = 0;
    Money availableBalance;
    /**
     * Compared in pennies, both for the field's live error state and for the Next button check.
     */
    private final int maxAmount = 200000;
    /**
     * Picks the payee source for the header and also for the extras handed on to the confirmation
     * screen.
     */
    boolean payeeIsFacebook = false;
    String facebookPayeeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_payment_p2p_make_payment);

        //determine if payee is facebook user
        Intent intent = getIntent();
        if(intent != null) {
            // "payee_id" is read as a string only when this flag is true; the non-Facebook branch
            // later reads the same extra as a long.
            payeeIsFacebook = intent.getBooleanExtra("facebook_payee", false);
            if(payeeIsFacebook)
                facebookPayeeId = intent.getStringExtra("payee_id");
        }
        facebookManager = CoreServices.instance.facebookManager;

        // Read once at creation, so the balance check on Next compares against the value obtained
        // here.
        availableBalance = CoreServices.instance.userDataManager.getAccount(
                AccountTypeEnum.Prepaid).getAvailableBalance();
        titleBar.setTitleAndRightButton(StringRes.payment_send_money, StringRes.next);
        amountField = (ZenleRoAmountField) findViewById(IdRes.zenlero_amount_field);
        View payeeDetailView = findViewById(IdRes.payee_details_layout);
        contactMethodText = (TextView) payeeDetailView.findViewById(IdRes.txt_contact_method);
        nameText = (LptTextView) payeeDetailView.findViewById(IdRes.txt_name);
        contactMethodIcon = (ImageView) payeeDetailView.findViewById(IdRes.img_contact_method_icon);
        intent = getIntent();
        if (intent != null) {
            // Starting amount in pennies; a missing extra gives 0, which the Next button rejects
            // with dialog 1.
            pennies = intent.getLongExtra("USPenny", 0);
        }

        amountField.setPennies(pennies);

        memoInput = (ZenleRoTextInput) findViewById(IdRes.layout_payment_memo);
        // The memo accepts only characters that pass the ASCII filter, and at most 50 of them.
        memoInput.setFilters(new InputFilter[] { new CharFilterUtil.AsciiFilter(),
                new LengthFilter(50) });

        amountField.setOnAmountUpdatedListener(new OnAmountUpdatedListener() {
            @Override
            public boolean onAmountUpdated(long pennies) {
                // Recomputed on every change, so the error shows as soon as the amount passes
                // maxAmount and clears when it drops back: 200001 sets it, 200000 clears it.
                amountField.setErrorState(pennies > maxAmount);
                return true;
            }
        });
        // The field acts as its own focus listener.
        amountField.setOnFocusChangeListener(amountField);
        // Returning false lets the field's normal touch handling run after the keypad is shown.
        amountField.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                amountField.showKeypad();
                return false;
            }
        });

        titleBar.setRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Re-read at click time, so the checks use what was typed rather than the intent's
                // starting amount.
                pennies = amountField.getPennies();
                Money money = Money.fromPennies(pennies);
                // Checks run in this order and the first match wins: zero, above maxAmount, above
                // the available balance, below 100. So 50 pennies with a balance of 0 shows the
                // balance dialog, not the minimum one, while 150 pennies with enough balance goes
                // on to the confirmation screen.
                if (pennies == 0) {
                    presentDialog(1);
                } else if (pennies > maxAmount) {
                    // present max send amount exceeded dialog
                    HoloDialog dialog = new HoloDialog(
                            SendMoneySummaryActivity.this);
                    dialog.setMessageRes(StringRes.dialog_payment_p2p_maximum_amount);
                    dialog.setCancelable(false);
                    dialog.setIconRes(DrawableResources.ic_alert);
                    dialog.setPositiveButton(StringRes.okay,
                            LptUtil.getDismissListener(dialog));
                    dialog.show();
                    return;
                } else if (money.compareTo(availableBalance) > 0) {
                    // present exceeds available balance
                    HoloDialog dialog = new HoloDialog(
                            SendMoneySummaryActivity.this);
                    dialog.setMessageRes(StringRes.dialog_payment_p2p_exceeds_available_balance);
                    dialog.setCancelable(false);
                    dialog.setIconRes(DrawableResources.ic_alert);
                    dialog.setPositiveButton(StringRes.okay,
                            LptUtil.getDismissListener(dialog));
                    dialog.show();
                    return;
                } else if (pennies < 100) {
                    // present min send amount
                    HoloDialog dialog = new HoloDialog(
                            SendMoneySummaryActivity.this);
                    dialog.setMessageRes(StringRes.dialog_payment_p2p_minimum_amount);
                    dialog.setCancelable(false);
                    dialog.setIconRes(DrawableResources.ic_alert);
                    dialog.setPositiveButton(StringRes.okay,
                            LptUtil.getDismissListener(dialog));
                    dialog.show();
                    return;
                } else {
                    Intent intent = new Intent(SendMoneySummaryActivity.this,
                            BillPayP2PConfirmationActivity.class);
                    intent.putExtra("USPenny", pennies);
                    String tmpName;

                    // Facebook payees pass on only their id and flag; other payees have their
                    // name, contact, contact method and payeeId copied from this activity's
                    // intent.
                    if(payeeIsFacebook) {
                        intent.putExtra("facebook_id", facebookPayeeId);
                        intent.putExtra("facebook_payee", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }else {
                        String payeeContactInfo = getIntent().getStringExtra(
                                "payee_contact");
                        tmpName = getIntent().getStringExtra("payee_name");
                        int payeeContactMethod = getIntent().getIntExtra(
                                "payee_contact_method", 0);
                        intent.putExtra("payee_name", tmpName);
                        intent.putExtra("payee_contact", payeeContactInfo);
                        intent.putExtra("payee_contact_method", payeeContactMethod);
                        // payeeId is assigned near the end of onCreate, after this listener is
                        // registered; the listener runs only on a click, so it sees that value.
                        intent.putExtra("payee_id", payeeId);
                    }

                    String p2pMemo = memoInput.getText().toString();
                    // An empty memo is left out rather than sent as an empty extra.
                    if (LptUtil.isNullOrEmpty(p2pMemo) == false) {
                        intent.putExtra("payee_memo", p2pMemo);
                    }
                    startActivity(intent);
                }
            }
        });

        if(payeeIsFacebook) {
            populateFacebookPayee();
        } else {
            payeeId = getIntent().getLongExtra("payee_id", -1);
            String payeeContactInfo = getIntent().getStringExtra("payee_contact");
            int payeeContactMethod = getIntent().getIntExtra(
                    "payee_contact_method", 0);
            String payeeName = getIntent().getStringExtra("payee_name");
            if (LptUtil.isNullOrEmpty(payeeName) == true) {
                nameText.setVisibility(View.GONE);
            } else {
                nameText.setText(payeeName);
            }

            contactMethodText.setText(payeeContactInfo);

            // The contact photo is tried only for a real payeeId. If the id is -1 or the load
            // reports failure, the icon comes from the contact method: 2 shows the email icon, 3
            // shows the phone icon and reformats the contact as a phone number, and anything else
            // hides the icon.
            if (payeeId == -1 || LptUtil.loadContactImage(contactMethodIcon, payeeId) == false) {
                switch (payeeContactMethod) {
                case 2: {
                    contactMethodIcon.setImageResource(DrawableResources.ic_email);
                    break;
                }
                case 3: {
                    contactMethodIcon.setImageResource(DrawableResources.ic_phone);
                    contactMethodText.setText(LptUtil
                            .formatPhoneNumber(payeeContactInfo));
                    break;
                }
                default: {
                    contactMethodIcon.setVisibility(View.GONE);
                    break;
                }
                }
            }
        }

        amountField.requestFocus();

    }

    @Override
    protected final Dialog createDialog(int id) {
        // Any id other than 1 gets the blank message with the same alert icon and OK button.
        int message = StringRes.blank;

        switch (id) {
        case 1: {
            message = StringRes.dialog_empty_amount;
            break;
        }
        default: {
            break;
        }
        }

        HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(message);
        dialog.setCancelable(false);
        dialog.setIconRes(DrawableResources.ic_alert);
        dialog.setPositiveButton(StringRes.okay,
                LptUtil.getDismissListener(dialog));
        return dialog;
    }

    private void populateFacebookPayee() {
        SocialUserFields[] users = facebookManager.users;
        // The loop does not stop at a match, so when several entries share the id the last one
        // sets the name and picture; with no match, the name and icon keep their layout defaults.
        for(int i = 0; i < users.length; i++) {
            if(users[i].ID.equals(facebookPayeeId)){
                nameText.setText(users[i].FirstName + " " + users[i].LastName);
                contactMethodIcon.setVisibility(View.GONE);

                //Retrieve image and display
                LptImageView fbIcon = (LptImageView)this.findViewById(IdRes.img_fb_icon);
                fbIcon.setVisibility(View.VISIBLE);
                fbIcon.loadUrl(LptUtil.getFacebookImageUrl(users[i].ID));
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) is consumed only when hideKeypad reports true, so
        // with the keypad open the press closes it instead of leaving. hideKeypad is not called
        // for other keys or for repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && amountField.hideKeypad()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Collects an employer name, an employer email and a choice between the total paycheck and a fixed
 * amount, then sends two custom email notifications that carry the account's ACH routing and
 * account numbers. onCreate registers the activity with the user, account and notification
 * managers and starts the ACH load, whose result reaches onServiceEvent as category 40 and fills
 * achInfo. The Send handler validates the form and submits the employer email. Category 13 action
 * 19 then triggers a copy to the user, and actions 21 or 20/22 end in dialog 3003 or 3004 from
 * buildDialog. The static validators are shared by the focus, keyboard and Send handlers and
 * toggle the error labels.
 */
package com.aldania.core.activity.deposit;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AchInformationFields;
import com.aldania.core.data.gdc.CustomNotificationRequest;
import com.aldania.core.data.gdc.CustomerContact;
import com.aldania.core.data.gdc.NotificationAttribute;
import com.aldania.core.data.gdc.NotificationRequest;
import com.aldania.core.data.gdc.enums.NotificationAttributeTypeEnum;
import com.aldania.core.data.gdc.enums.NotificationChannelType;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.GDDialogFragment;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.notification.packet.AddCustomNotificationPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the user email their employer the direct deposit details
 */
public class DepositEmailEmployerActivity extends BaseActivity
{
    /**
     * Set in onCreate, where the activity registers as a listener on each manager; onDestroy
     * removes it from their listener lists.
     */
    public UserDataManager userManager;
    public NotificationDataManager notificationManager;
    public AccountDataManager accountManager;
    public EditText employerNameField;
    public EditText employerEmailField;
    public TextView employerNameError;
    public TextView employerEmailError;
    public RadioButton totalPaycheckRadio;
    public RadioButton amountPerPaycheckRadio;
    public EditText amountPerPaycheckField;
    public TextView amountError;
    /**
     * Null until category 40 action 2 arrives in onServiceEvent; the Send handler refuses to
     * submit while it is null, and action 19 reads its routing and account numbers again for the
     * copy.
     */
    public AchInformationFields achInfo;
    /**
     * Reentrancy flag for the amount text watcher, set while the watcher rewrites the field so the
     * afterTextChanged call caused by its own setText returns at once.
     */
    public boolean amountUpdating = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_email_employer);
        titleBar.setTitle(R.string.email_my_employer);
        userManager = CoreServices.getUserDataManager();
        accountManager = userManager.getPrepaidAccountDataManager();
        notificationManager = CoreServices.instance.notificationDataManager;
        // Listeners are added before loadAchInfo is called, so the category 40 result cannot
        // arrive before the activity is listening.
        userManager.addListener(this);
        accountManager.addListener(this);
        accountManager.loadAchInfo(this);
        notificationManager.addListener(this);
        // Form
        employerNameError = findViewById(R.id.lbl_error_employer_name);
        employerNameField = findViewById(R.id.edt_employer_name);
        employerNameField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // b is false when the field loses focus, so errors appear as the user leaves the
                // field and not while typing.
                if (!b)
                {
                    // Just looking, don't grab focus
                    validateEmployerName(DepositEmailEmployerActivity.this);
                }
            }
        });
        employerNameField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                if (i == EditorInfo.IME_ACTION_DONE)
                {
                    validateEmployerName(DepositEmailEmployerActivity.this);
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs after validation.
                return false;
            }
        });
        employerEmailError = findViewById(R.id.lbl_error_employer_email);
        employerEmailField = findViewById(R.id.edt_employer_email);
        employerEmailField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if (!b)
                {
                    // Just looking, don't grab focus
                    validateEmployerEmail(DepositEmailEmployerActivity.this);
                }
            }
        });
        employerEmailField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                if (i == EditorInfo.IME_ACTION_DONE)
                {
                    validateEmployerEmail(DepositEmailEmployerActivity.this);
                }
                return false;
            }
        });
        // Buttons
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DepositEmailEmployerActivity activity = DepositEmailEmployerActivity.this;
                // Both validators run before their results are combined, so both error labels
                // update even when the first check fails; a single && would skip the second call.
                boolean emailValid = validateEmployerEmail(activity);
                boolean nameValid = validateEmployerName(activity);
                boolean formValid = emailValid && nameValid;
                // Validate amount if applicable
                if (activity.amountPerPaycheckField.getVisibility() == View.VISIBLE)
                {
                    // &= on booleans does not short-circuit, so the amount error label is updated
                    // even when formValid is already false.
                    formValid &= validateAmountPerPaycheck(activity);
                }
                // Make sure ach data is loaded
                if (activity.achInfo == null)
                {
                    LptUtil.showToast(activity, activity.getResources().getString(R.string.generic_error_msg));
                    formValid = false;
                }
                if (formValid)
                {
                    // The progress dialog is dismissed on action 21, and on the 20 and 22 paths
                    // before the failure alert appears.
                    activity.showProgressDialog(R.string.dialog_sending_msg);
                    // The request wraps a NotificationRequest whose single contact is the employer
                    // email, with attributes taken from the form, achInfo and userManager; its
                    // outcome reaches onServiceEvent as category 13 events.
                    CustomNotificationRequest customRequest = new CustomNotificationRequest();
                    customRequest.IsHighPriority = true;

                    NotificationRequest emailRequest = new NotificationRequest();
                    emailRequest.AccountToken = activity.userManager.getPrepaidAccountId();
                    emailRequest.IsRuleEvaluated = false;
                    emailRequest.Language = 1;
                    emailRequest.NotificationTypeToken = 214;
                    ArrayList<NotificationAttribute> attributes = new ArrayList<>();
                    emailRequest.AttributeValues = attributes;
                    // Send the following attributes
                    NotificationAttribute emailAttribute = new NotificationAttribute(2, 3);
                    emailAttribute.AttributeToken = NotificationAttributeTypeEnum.Email;
                    emailAttribute.Value = activity.userManager.primaryEmail;
                    attributes.add(emailAttribute);
                    NotificationAttribute employerNameAttribute = new NotificationAttribute(2, 3);
                    employerNameAttribute.AttributeToken = NotificationAttributeTypeEnum.EmployerName;
                    employerNameAttribute.Value = activity.employerNameField.getText().toString();
                    attributes.add(employerNameAttribute);
                    NotificationAttribute portfolioAttribute = new NotificationAttribute(2, 3);
                    portfolioAttribute.AttributeToken = NotificationAttributeTypeEnum.PortfolioName;
                    portfolioAttribute.Value = activity.getString(R.string.contact_us_product_type);
                    attributes.add(portfolioAttribute);
                    NotificationAttribute routingAttribute = new NotificationAttribute(2, 3);
                    routingAttribute.AttributeToken = NotificationAttributeTypeEnum.RoutingNumber;
                    routingAttribute.Value = activity.achInfo.AbaRoutingNumber;
                    attributes.add(routingAttribute);
                    NotificationAttribute accountAttribute = new NotificationAttribute(2, 3);
                    accountAttribute.AttributeToken = NotificationAttributeTypeEnum.DDAccountNumber;
                    accountAttribute.Value = activity.achInfo.AccountNumber;
                    attributes.add(accountAttribute);
                    NotificationAttribute amountAttribute = new NotificationAttribute(2, 3);
                    amountAttribute.AttributeToken = NotificationAttributeTypeEnum.DepositAmount;
                    // If neither radio is checked, Value keeps whatever the NotificationAttribute
                    // constructor set.
                    if (activity.totalPaycheckRadio.isChecked())
                    {
                        amountAttribute.Value = "Total Paycheck";
                    }
                    else if (activity.amountPerPaycheckRadio.isChecked())
                    {
                        // We need to drop the dollar sign
                        amountAttribute.Value = activity.amountPerPaycheckField.getText().toString().substring(1);
                    }
                    attributes.add(amountAttribute);
                    NotificationAttribute dateAttribute = new NotificationAttribute(2, 3);
                    dateAttribute.AttributeToken = NotificationAttributeTypeEnum.Date;
                    // Month and day are not zero-padded, and Locale.US fixes the digits and format
                    // regardless of the device locale.
                    dateAttribute.Value = new SimpleDateFormat("M/d/yyyy", Locale.US).format(new Date());
                    attributes.add(dateAttribute);
                    NotificationAttribute address1Attribute = new NotificationAttribute(2, 3);
                    address1Attribute.AttributeToken = NotificationAttributeTypeEnum.Address1;
                    address1Attribute.Value = activity.userManager.getResidentialAddress().LineOne;
                    attributes.add(address1Attribute);
                    NotificationAttribute address2Attribute = new NotificationAttribute(2, 3);
                    address2Attribute.AttributeToken = NotificationAttributeTypeEnum.Address2;
                    address2Attribute.Value = activity.userManager.getResidentialAddress().LineTwo;
                    attributes.add(address2Attribute);
                    NotificationAttribute cityAttribute = new NotificationAttribute(2, 3);
                    cityAttribute.AttributeToken = NotificationAttributeTypeEnum.City;
                    cityAttribute.Value = activity.userManager.getResidentialAddress().City;
                    attributes.add(cityAttribute);
                    NotificationAttribute stateAttribute = new NotificationAttribute(2, 3);
                    stateAttribute.AttributeToken = NotificationAttributeTypeEnum.State;
                    stateAttribute.Value = activity.userManager.getResidentialAddress().State;
                    attributes.add(stateAttribute);
                    NotificationAttribute zipAttribute = new NotificationAttribute(2, 3);
                    zipAttribute.AttributeToken = NotificationAttributeTypeEnum.Zip;
                    zipAttribute.Value = activity.userManager.getResidentialAddress().Zip;
                    attributes.add(zipAttribute);
                    NotificationAttribute phoneAttribute = new NotificationAttribute(2, 3);
                    phoneAttribute.AttributeToken = NotificationAttributeTypeEnum.MobilePhoneNumber;
                    phoneAttribute.Value = activity.userManager.cellPhone;
                    attributes.add(phoneAttribute);

                    ArrayList<CustomerContact> contacts = new ArrayList<>();
                    emailRequest.Contacts = contacts;

                    CustomerContact contact = new CustomerContact();
                    contacts.add(contact);
                    // The employer email typed in the form is the only recipient of this first
                    // request.
                    contact.Contact = activity.employerEmailField.getText().toString();
                    contact.NotificationChannelType = NotificationChannelType.EMAIL;
                    contact.IsActive = true;
                    contact.IsDefault = true;
                    customRequest.NotificationRequest = emailRequest;
                    // Nothing more happens here; the progress dialog stays up until onServiceEvent
                    // handles the result.
                    activity.notificationManager.addCustomNotification(activity, customRequest);
                }
            }
        });
        findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The preview dialog only displays a layout, a title and a formatted message; it
                // sends nothing and leaves the form untouched.
                GDDialogFragment frag = new GDDialogFragment();
                Bundle b = new Bundle();
                b.putInt("EXTRA_LAYOUT_ID", R.layout.fragment_dd_preview_email);
                b.putString("EXTRA_TITLE", getString(R.string.preview_email));
                frag.setArguments(b);
                // The format call inserts the name string resource into the preview template, and
                // the entry goes into b, the same Bundle object already passed to setArguments.
                b.putString("EXTRA_MESSAGE_STRING", String.format(Locale.US, getString(R.string.direct_deposit_preview_email), getString(R.string.zenlero_name)));
                frag.show(getSupportFragmentManager(), "Preview Email");
            }
        });
        // Amount
        amountError = findViewById(R.id.lbl_error_amount);
        totalPaycheckRadio = findViewById(R.id.radio_totalPaycheck);
        amountPerPaycheckRadio = findViewById(R.id.radio_amountPerPaycheck);
        amountPerPaycheckField = findViewById(R.id.edt_amountPerPaycheck);
        amountPerPaycheckField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if (!b)
                {
                    validateAmountPerPaycheck(DepositEmailEmployerActivity.this);
                }
            }
        });
        amountPerPaycheckField.addTextChangedListener(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                DepositEmailEmployerActivity activity = DepositEmailEmployerActivity.this;
                // setText below fires afterTextChanged again; this flag and the listener removal
                // each keep that nested call from reformatting the text a second time.
                if (activity.amountUpdating)
                {
                    return;
                }
                activity.amountUpdating = true;
                activity.amountPerPaycheckField.removeTextChangedListener(this);
                // oldAmount is whatever LptUtil.parseDigits reads from the whole text, including
                // the "$" and separators left by the previous format.
                long oldAmount = LptUtil.parseDigits(activity.amountPerPaycheckField.getText().toString());
                // Cap maximum amount
                EditText editText = activity.amountPerPaycheckField;
                // Cap of nine digits on the value that is later passed to Money.fromPennies.
                long maxAmount = 999999999;
                long amount = oldAmount;
                // When a keystroke pushes the value past the cap, the last character of its
                // decimal string is dropped, so 1234567895 becomes 123456789 and the new keystroke
                // is discarded.
                if (amount > maxAmount)
                {
                    // shift one digit to the right
                    String str = String.valueOf(amount);
                    str = str.substring(0, str.length() - 1);
                    amount = LptUtil.parseDigits(str);
                }
                // Clamps any negative result to zero, so the field never shows a negative amount.
                amount = Math.max(0, amount);
                // The value is treated as pennies, so if parseDigits keeps only the digits, typing
                // 5 after "$1.23" gives 1235, and Money.fromPennies(1235) rewrites the field from
                // the right.
                String formattedText = "$" + LptUtil.formatMoney(Money.fromPennies(amount));
                editText.setText(formattedText);
                // Puts the cursor at the end so the next keystroke is appended, which the
                // right-to-left penny entry above depends on.
                editText.setSelection(formattedText.length());
                // Validation runs on every edit, so the amount error label tracks the current
                // value and not only the value at focus loss.
                validateAmountPerPaycheck(DepositEmailEmployerActivity.this);
                // The listener and flag are restored only after setText and validation have
                // finished, so neither can re-enter this method.
                activity.amountPerPaycheckField.addTextChangedListener(this);
                activity.amountUpdating = false;
            }
        });
        totalPaycheckRadio.setOnClickListener(new View.OnClickListener()
                                              {
                                                  @Override
                                                  public void onClick(View view)
                                                  {
                                                      // INVISIBLE keeps the field's layout space; the Send
                                                      // handler reads this visibility to skip amount
                                                      // validation, and the error label is hidden so an
                                                      // old error does not stay on screen.
                                                      amountPerPaycheckField.setVisibility(View.INVISIBLE);
                                                      amountPerPaycheckRadio.setChecked(false);
                                                      amountError.setVisibility(View.INVISIBLE);
                                                  }
                                              }
        );
        amountPerPaycheckRadio.setOnClickListener(new View.OnClickListener()
                                                  {
                                                      @Override
                                                      public void onClick(View view)
                                                      {
                                                          // Each radio handler unchecks the other, so after
                                                          // any click only the clicked button stays checked.
                                                          totalPaycheckRadio.setChecked(false);
                                                          amountPerPaycheckField.setVisibility(View.VISIBLE);
                                                          // Focus moves into the amount field; leaving it
                                                          // later fires its focus listener and validates the
                                                          // amount.
                                                          amountPerPaycheckField.requestFocus();
                                                      }
                                                  }
        );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null checks cover an activity destroyed before onCreate assigned these fields;
        // removing the listeners stops the managers from calling back into a finished activity.
        if (accountManager != null)
        {
            accountManager.listeners.remove(this);
        }
        if (userManager != null)
        {
            userManager.listeners.remove(this);
        }
        if (notificationManager != null)
        {
            notificationManager.listeners.remove(this);
        }
    }

    @Override
    public Dialog buildDialog(int dialogID)
    {
        // One HoloDialog is built per request; ids other than 3003 and 3004 get a dialog with no
        // icon, message or button set.
        final HoloDialog dialog = new HoloDialog(this);
        switch (dialogID)
        {
            // Success dialog shown for action 21; OK returns RESULT_OK to the caller and closes
            // the activity.
            case 3003:
                dialog.setIconResource(R.drawable.ic_pop_success);
                dialog.setMessage(getString(R.string.direct_deposit_email_employer_success_msg1));
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
            // Failure dialog shown for actions 20 and 22; OK only dismisses it and leaves the form
            // filled, so the user can send again.
            case 3004:
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setMessage(getString(R.string.direct_deposit_email_me_failure));
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });
                break;
        }
        return dialog;
    }

    @Override
    public void onServiceEvent(final int category, final int action, Object data)
    {
        // The work is posted to the UI thread because it touches views, dialogs and achInfo,
        // whatever thread delivers the event.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (category == 13)
                {
                    switch (action)
                    {
                        // Action 19 follows the first request. A second request of type 215 goes
                        // to the user's primary email with the employer name and email, the
                        // routing and account numbers, the product type and a support phone
                        // resource.
                        case 19:
                        {
                            // Employer email sent, now send the user a copy
                            DepositEmailEmployerActivity activity = DepositEmailEmployerActivity.this;
                            NotificationDataManager manager = activity.notificationManager;
                            CustomNotificationRequest customRequest = new CustomNotificationRequest();
                            customRequest.IsHighPriority = true;
                            NotificationRequest copyRequest = new NotificationRequest();
                            customRequest.NotificationRequest = copyRequest;
                            copyRequest.Language = 1;
                            copyRequest.IsRuleEvaluated = false;
                            copyRequest.AccountToken = activity.accountManager.accountId;
                            copyRequest.NotificationTypeToken = 215;
                            copyRequest.Contacts = new ArrayList<>();
                            CustomerContact contact = new CustomerContact();
                            contact.IsActive = true;
                            contact.IsDefault = true;
                            contact.Contact = CoreServices.getUserDataManager().primaryEmail;
                            contact.NotificationChannelType = NotificationChannelType.EMAIL;
                            copyRequest.Contacts.add(contact);
                            copyRequest.AttributeValues = new ArrayList<>();
                            NotificationAttribute employerNameAttribute = new NotificationAttribute(2, 3);
                            employerNameAttribute.AttributeToken = NotificationAttributeTypeEnum.EmployerName;
                            employerNameAttribute.Value = activity.employerNameField.getText().toString();
                            copyRequest.AttributeValues.add(employerNameAttribute);
                            NotificationAttribute routingAttribute = new NotificationAttribute(2, 3);
                            routingAttribute.AttributeToken = NotificationAttributeTypeEnum.RoutingNumber;
                            routingAttribute.Value = activity.achInfo.AbaRoutingNumber;
                            copyRequest.AttributeValues.add(routingAttribute);
                            NotificationAttribute accountAttribute = new NotificationAttribute(2, 3);
                            accountAttribute.AttributeToken = NotificationAttributeTypeEnum.DDAccountNumber;
                            accountAttribute.Value = activity.achInfo.AccountNumber;
                            copyRequest.AttributeValues.add(accountAttribute);
                            NotificationAttribute portfolioAttribute = new NotificationAttribute(2, 3);
                            portfolioAttribute.AttributeToken = NotificationAttributeTypeEnum.PortfolioName;
                            portfolioAttribute.Value = activity.getString(R.string.contact_us_product_type);
                            copyRequest.AttributeValues.add(portfolioAttribute);
                            NotificationAttribute employerEmailAttribute = new NotificationAttribute(2, 3);
                            employerEmailAttribute.AttributeToken = NotificationAttributeTypeEnum.EmployerEmail;
                            employerEmailAttribute.Value = activity.employerEmailField.getText().toString();
                            copyRequest.AttributeValues.add(employerEmailAttribute);
                            NotificationAttribute phoneAttribute = new NotificationAttribute(2, 3);
                            phoneAttribute.AttributeToken = NotificationAttributeTypeEnum.DDPhoneNumber;
                            phoneAttribute.Value = activity.getString(R.string.direct_deposit_support_phone);
                            copyRequest.AttributeValues.add(phoneAttribute);
                            // The 21 and 22 passed here come back as the actions handled by the
                            // cases below, so the copy's outcome decides which alert the user
                            // sees.
                            manager.sendRequest(activity, new AddCustomNotificationPacket(manager.session, customRequest), 21, 22,
                                    new NotificationDataManager.AddCustomNotificationCallback(manager));
                            break;
                        }
                        // The progress dialog opened by the Send handler is dismissed before
                        // either alert, so it does not stay over it.
                        case 21:
                            dismissProgressDialog();
                            showAlertDialog(3003);
                            break;
                        case 20:
                        case 22:
                            dismissProgressDialog();
                            showAlertDialog(3004);
                            break;
                    }
                }
                if (category == 40)
                {
                    switch (action)
                    {
                        case 2:
                            // The ACH data is read from the packet's shared cache, not from the
                            // event's data argument; action 3 only shows a toast and leaves
                            // achInfo null, so Send keeps showing the same error.
                            achInfo = GetAchInfoByAccountPacket.cache.get();
                            break;
                        case 3:
                            LptUtil.showToast(DepositEmailEmployerActivity.this, getResources().getString(R.string.generic_error_msg));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Shared by the focus, keyboard and Send handlers, it shows the name error label when the text
     * is empty, hides it otherwise, and returns whether a name is present. It is static and takes
     * the activity so the anonymous listeners can pass DepositEmailEmployerActivity.this.
     */
    public static boolean validateEmployerName(DepositEmailEmployerActivity activity)
    {
        boolean success = true;
        if (LptUtil.isNullOrEmpty(activity.employerNameField.getText().toString()))
        {
            success = false;
            activity.employerNameError.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.employerNameError.setVisibility(View.INVISIBLE);
        }
        return success;
    }

    /**
     * Same pattern as validateEmployerName, with LptUtil.isValidEmail deciding the result.
     */
    public static boolean validateEmployerEmail(DepositEmailEmployerActivity activity)
    {
        boolean success = true;
        if (!LptUtil.isValidEmail(activity.employerEmailField.getText().toString()))
        {
            success = false;
            activity.employerEmailError.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.employerEmailError.setVisibility(View.INVISIBLE);
        }
        return success;
    }

    /**
     * success starts false, so any text for which parseDigits returns zero or less, such as a zero
     * amount, shows the error label and fails the form.
     */
    public static boolean validateAmountPerPaycheck(DepositEmailEmployerActivity activity)
    {
        boolean success = false;
        long amount = LptUtil.parseDigits(activity.amountPerPaycheckField.getText().toString());
        if (amount > 0)
        {
            success = true;
            activity.amountError.setVisibility(View.INVISIBLE);
        }
        else
        {
            activity.amountError.setVisibility(View.VISIBLE);
        }
        return success;
    }
}

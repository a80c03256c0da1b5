/*
 * Collects a cardholder's name, phone and mailing address for a refund request, checks them on
 * submit and hands a RequestRefundPacket to the registration data manager. onCreate attaches
 * filters, formatting watchers and tooltip messages to each input. ZipWatcher fills city and state
 * from the local zip database and reveals the city row once a valid five-digit prefix appears.
 * HideLastNameWatcher reveals the last-name field once a first name is typed. The activity
 * registers as a listener on the data manager, whose callback onServiceEvent moves onto the UI
 * thread and shows one of the two dialogs that buildDialog creates. onDestroy undoes the listener
 * registration and closes the zip database opened in onCreate.
 */
package com.aldania.core.activity.ga.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.RegistrationRequestRefundRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ExpandLayoutAnimation;
import com.aldania.core.extension.ZenleRoPhoneNumberFormattingTextWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.network.registration.packets.RequestRefundPacket;
import com.aldania.core.provider.ZipCodeDbHelper;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.CharFilterUtil;
import com.aldania.core.util.LptUtil;

/**
 * Request refund page
 */
public class GARegistrationRequestRefundActivity extends RegistrationBaseActivity
{
    public TextView promptView;
    public ToolTipLayout toolTipLayout;
    public ToolTipLayoutHelper toolTipLayoutHelper;

    public ZenleRoTextInput firstNameInput;
    public ZenleRoTextInput lastNameInput;
    public ZenleRoTextInput phoneInput;
    public LinearLayout cityLayout;
    public ZenleRoTextInput streetLine1Input;
    public ZenleRoTextInput streetLine2Input;
    public ZenleRoTextInput cityInput;
    public ZenleRoTextInput stateInput;
    public ZenleRoTextInput zipCodeInput;
    public ZenleRoTextInput reasonInput;

    public HideLastNameWatcher lastNameWatcher = null;
    public RegistrationDataManager registrationDataManager;
    public ZipCodeDbHelper zipCodeDbHelper;

    /**
     * Dialog ids passed to showAlertDialog from onServiceEvent and matched again in buildDialog.
     */
    private static final int REQUEST_REFUND_DIALOG = 2513;
    private static final int REQUEST_REFUND_FAIL_DIALOG = 2514;

    /**
     * Runs after each zip edit and keeps the city row and the city and state fields in step with
     * the first five characters of the zip input.
     */
    public class ZipWatcher extends AfterTextChangedWatcher
    {
        /**
         * Holds the last valid zip prefix that was looked up. If the same prefix is typed again,
         * the lookup is skipped so a city or state the user edited is not overwritten.
         */
        public String mLastZip = "";
        @Override
        public void afterTextChanged(Editable s)
        {
            // Reads the whole field instead of s, so the check always sees the full current text.
            String currentZip = zipCodeInput.getEditableText().toString();

            // With fewer than five characters, no prefix can be checked, so the row is hidden.
            if (currentZip.length() < 5)
            {
                collapseView(GARegistrationRequestRefundActivity.this, cityLayout);
            }
            else
            {
                // Only the five-digit prefix is checked here, so "30301-12" passes on "30301"
                // while the +4 part is still being typed.
                currentZip = currentZip.substring(0, 5);
                if (LptUtil.isValidZipCode(currentZip))
                {
                    boolean isNewZip = true;
                    // The initial empty mLastZip is shorter than five, so the first valid prefix
                    // always counts as new.
                    if (mLastZip.length() >= 5 && currentZip.equals(mLastZip.substring(0, 5)))
                    {
                        isNewZip = false;
                    }
                    mLastZip = currentZip;
                    if (isNewZip)
                    {
                        if (currentZip.length() == 10)
                            currentZip = currentZip.substring(0, 5);

                        // Looks up city and state by the five-digit key. The city is reformatted
                        // before display.
                        String city = zipCodeDbHelper.getCityForZip(currentZip);
                        city = LptUtil.formatCityName(city);
                        String state = zipCodeDbHelper.getStateForZip(currentZip);
                        cityInput.setText(city);
                        stateInput.setText(state);
                    }
                    // Runs even when the prefix is unchanged. For example, "30301" trimmed to
                    // "3030" collapses the row, and typing the "1" back re-expands it with the
                    // earlier city and state, without a new lookup.
                    expandView(GARegistrationRequestRefundActivity.this, cityLayout);
                }
                else
                {
                    collapseView(GARegistrationRequestRefundActivity.this, cityLayout);
                }
            }
        }
    }
    /**
     * Attached only to the first-name input, so s is the first-name text. A non-empty first name
     * reveals last name and relabels the field "FIRST". The field collapses back to "NAME" only
     * when both names are empty, so clearing the first name while a last name remains keeps both
     * visible.
     */
    public class HideLastNameWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            Editable lastNameEditable = lastNameInput.getText();
            if (s.length() > 0)
            {
                expandView(GARegistrationRequestRefundActivity.this, lastNameInput);
                firstNameInput.setLabel("FIRST");
                firstNameInput.setHint(R.string.hint_first_name);
            }
            else if (lastNameEditable.length() == 0)
            {
                firstNameInput.setLabel("NAME");
                firstNameInput.setHint(R.string.hint_name);
                collapseView(GARegistrationRequestRefundActivity.this, lastNameInput);
            }
        }
    }

    /**
     * Starts the expand animation only when the view is not already VISIBLE, so repeated watcher
     * calls don't restart it. Any animation still running is cleared first.
     */
    public static void expandView(GARegistrationRequestRefundActivity instance, View scrollview)
    {
        if (scrollview.getVisibility() != View.VISIBLE)
        {
            // clear any running animation before starting a new one
            scrollview.clearAnimation();
            ExpandLayoutAnimation animation = new ExpandLayoutAnimation(scrollview, 200, true);
            scrollview.startAnimation(animation);
        }
    }
    /**
     * Mirror of expandView. It does nothing when the view is already GONE and otherwise starts the
     * collapse animation.
     */
    public static void collapseView(GARegistrationRequestRefundActivity instance, View scrollview)
    {
        if (scrollview.getVisibility() != View.GONE)
        {
            // clear any running animation before starting a new one
            scrollview.clearAnimation();
            ExpandLayoutAnimation animation = new ExpandLayoutAnimation(scrollview, 100, false);
            scrollview.startAnimation(animation);
        }
    }

    /**
     * Replaces the input's whole filter array with a single length filter, so it must run before
     * any other setFilters on the same input. It also sets cap-sentences, which the callers in
     * onCreate then override with cap-words.
     */
    public final void setInputMaxLength(ZenleRoTextInput editText, int maxLength)
    {
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    /**
     * Accepts the inserted text unchanged (null) if at least one character in it is a letter other
     * than the one excluded code point. Otherwise it returns "" and drops the whole insertion. A
     * pasted "G1" is therefore kept whole, while "12" is rejected.
     */
    public final InputFilter letterFilter = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for (int index = start; index < end; index++)
            {
                if (Character.isLetter(source.charAt(index)) && source.charAt(index) != 0x03c0)
                {
                    return null;
                }
            }
            return "";
        }
    };
    /**
     * Same pattern as letterFilter, but for digits and '-'. "1a" is kept whole because it holds
     * one digit, while "ab" is dropped.
     */
    public final InputFilter digitFilter = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for (int index = start; index < end; index++)
            {
                if (Character.isDigit(source.charAt(index)) || source.charAt(index) == '-')
                {
                    return null;
                }
            }
            return "";
        }
    };

    /**
     * Event delivery may come from any thread, so dialog work is posted to the UI thread. Only
     * service type 11 is handled. Codes 40 and 41 are the pair given to sendRequest in
     * submitListener, and other codes are ignored.
     */
    @Override
    public void onServiceEvent(final int serviceType, final int serviceEventCode, final Object result)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (serviceType)
                {
                    case 11:
                        switch (serviceEventCode)
                        {
                            case 40:
                                // Closes the progress dialog that submitListener opened before
                                // sending.
                                dismissProgressDialog();
                                showAlertDialog(REQUEST_REFUND_DIALOG);
                                break;
                            case 41:
                                dismissProgressDialog();
                                showAlertDialog(REQUEST_REFUND_FAIL_DIALOG);
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_request_refund);

        // The listener added here and the database opened here are both released in onDestroy.
        registrationDataManager = CoreServices.instance.registrationDataManager;
        registrationDataManager.addListener(this);
        zipCodeDbHelper = CoreServices.getZipCodeDatabase();
        zipCodeDbHelper.ensureOpen();

        lastNameWatcher = new HideLastNameWatcher();
        // Without a primary address the reason row is hidden. reasonInput is still read on submit.
        if (!registrationDataManager.hasPrimaryAddress)
        {
            findViewById(R.id.reason_layout).setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        titleBar.setTitleAndRightTextOptions(R.string.registration_request_refund,
                R.string.submit, false, false);
        // Validation and sending happen only through the title bar's right button.
        titleBar.setRightButtonClickListener(submitListener);

        promptView = (TextView) findViewById(R.id.txt_request_refund_prompt);

        toolTipLayout = (ToolTipLayout) findViewById(R.id.registration_tooltip_layout);
        toolTipLayoutHelper = new ToolTipLayoutHelper(toolTipLayout);

        firstNameInput = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_first_name);
        lastNameInput = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_last_name);
        phoneInput = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_phone);

        cityLayout = (LinearLayout) findViewById(R.id.layout_request_refund_city);
        streetLine1Input = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_street_line_1);
        streetLine2Input = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_street_line_2);
        cityInput = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_city);
        stateInput = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_state);
        zipCodeInput = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_zip_code);
        reasonInput = (ZenleRoTextInput) findViewById(R.id.edt_request_refund_reason);

        firstNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // The last-name field shows or hides based on edits to the first-name field.
        firstNameInput.addTextWatcher(lastNameWatcher);

        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.addTextWatcher(new ZenleRoPhoneNumberFormattingTextWatcher());
        // setFilters replaces the existing filters. The phone input accepts only the characters
        // PhoneCharFilter allows, up to 14 in total, including any formatting characters in the
        // text.
        phoneInput.setFilters(new InputFilter[]
                {
                        new CharFilterUtil.PhoneCharFilter(),
                        new InputFilter.LengthFilter(14)
                });
        // State codes are limited to letters and two characters.
        stateInput.setFilters(new InputFilter[]
                {
                        letterFilter, new InputFilter.LengthFilter(2)
                });

        // Each setRawInputType after setInputMaxLength overrides the cap-sentences flag that
        // setInputMaxLength set.
        setInputMaxLength(streetLine1Input, 35);
        streetLine1Input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        setInputMaxLength(streetLine2Input, 35);
        streetLine2Input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        setInputMaxLength(cityInput, 25);
        cityInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        stateInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        zipCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Allows digits and '-' up to 10 characters, which fits a zip+4 such as "30301-1234".
        zipCodeInput.setFilters(new InputFilter[]
                {
                        digitFilter,
                        new InputFilter.LengthFilter(10)
                });
        // The formatting watcher is added before ZipWatcher.
        zipCodeInput.addTextWatcher(new ZipCodeFormattingTextWatcher(0));
        zipCodeInput.addTextWatcher(new ZipWatcher());

        toolTipLayoutHelper.emptyTips.put(phoneInput, R.string.hint_available_phone);

        toolTipLayoutHelper.errorTips.put(firstNameInput, R.string.validation_first_name_required);
        toolTipLayoutHelper.errorTips.put(lastNameInput, R.string.validation_last_name_required);
        toolTipLayoutHelper.errorTips.put(phoneInput, R.string.hint_available_phone);
        toolTipLayoutHelper.errorTips.put(streetLine1Input, R.string.dialog_address_invalid_street);
        toolTipLayoutHelper.errorTips.put(cityInput, R.string.dialog_address_invalid_city);
        toolTipLayoutHelper.errorTips.put(stateInput, R.string.dialog_address_invalid_state);
        toolTipLayoutHelper.errorTips.put(zipCodeInput, R.string.dialog_address_invalid_zip);

        // Focus listeners and text watchers below are registered for the same seven required
        // fields as the error tips.
        toolTipLayoutHelper.setFocusListener(firstNameInput, null);
        toolTipLayoutHelper.setFocusListener(lastNameInput, null);
        toolTipLayoutHelper.setFocusListener(phoneInput, null);
        toolTipLayoutHelper.setFocusListener(streetLine1Input, null);
        toolTipLayoutHelper.setFocusListener(cityInput, null);
        toolTipLayoutHelper.setFocusListener(stateInput, null);
        toolTipLayoutHelper.setFocusListener(zipCodeInput, null);

        toolTipLayoutHelper.addTextWatcher(firstNameInput);
        toolTipLayoutHelper.addTextWatcher(lastNameInput);
        toolTipLayoutHelper.addTextWatcher(phoneInput);
        toolTipLayoutHelper.addTextWatcher(streetLine1Input);
        toolTipLayoutHelper.addTextWatcher(cityInput);
        toolTipLayoutHelper.addTextWatcher(stateInput);
        toolTipLayoutHelper.addTextWatcher(zipCodeInput);

        // The prompt embeds the stored initial deposit, formatted as currency.
        String promptMessage = this.getString(R.string.registration_request_refund_prompt,
                LptUtil.formatCurrency(registrationDataManager.initialDeposit));
        promptView.setText(promptMessage);
    }

    /**
     * Checks every required field, so all invalid ones are marked at once. Focus and the tooltip
     * go to the first failure in this fixed order: first name, last name, street, city, state,
     * zip, phone. With an empty last name and a bad zip, both are flagged and the last-name tip is
     * shown. The request is sent only when nothing fails.
     */
    public final View.OnClickListener submitListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            ZenleRoTextInput focusInput = null;
            boolean hasEmptyOrInvalid = false;

            String firstName = firstNameInput.getText().toString();
            String lastName = lastNameInput.getText().toString();
            String phone = phoneInput.getText().toString();

            if (LptUtil.isNullOrEmpty(firstName))
            {
                firstNameInput.setErrorState(true);
                focusInput = firstNameInput;
                hasEmptyOrInvalid = true;
            }
            if (LptUtil.isNullOrEmpty(lastName))
            {
                lastNameInput.setErrorState(true);
                if (focusInput == null)
                {
                    focusInput = lastNameInput;
                }
                hasEmptyOrInvalid = true;
            }

            int streetLength = streetLine1Input.getEditableText().toString().length();
            if (streetLength <= 2)
            {
                streetLine1Input.setErrorState(true);
                if (focusInput == null)
                {
                    focusInput = streetLine1Input;
                }
                hasEmptyOrInvalid = true;
            }
            int cityLength = cityInput.getEditableText().toString().length();
            if (cityLength == 0)
            {
                cityInput.setErrorState(true);
                if (focusInput == null)
                {
                    focusInput = cityInput;
                }
                hasEmptyOrInvalid = true;
            }

            if (!LptUtil.isValidState(stateInput.getEditableText().toString()))
            {
                stateInput.setErrorState(true);
                if (focusInput == null)
                {
                    focusInput = stateInput;
                }
                hasEmptyOrInvalid = true;
            }
            // Unlike ZipWatcher, this checks the full text, including any +4 part.
            if (!LptUtil.isValidZipCode(zipCodeInput.getEditableText().toString()))
            {
                zipCodeInput.setErrorState(true);
                if (focusInput == null)
                {
                    focusInput = zipCodeInput;
                }
                hasEmptyOrInvalid = true;
            }
            if (!LptUtil.isValidPhoneNumber(phone))
            {
                phoneInput.setErrorState(true);
                if (focusInput == null)
                {
                    focusInput = phoneInput;
                }
                hasEmptyOrInvalid = true;
            }

            if (hasEmptyOrInvalid)
            {
                if (focusInput != null)
                {
                    focusInput.requestInputFocus();
                    if (toolTipLayoutHelper.errorTips.containsKey(focusInput))
                    {
                        toolTipLayout.showErrorTip(focusInput, toolTipLayoutHelper.errorTips.get(focusInput));
                    }
                    else
                    {
                        toolTipLayout.hide();
                    }
                }
                // Stops here, so nothing is sent while any field is flagged.
                return;
            }
            // This progress dialog stays up until onServiceEvent receives code 40 or 41.
            showProgressDialog(R.string.dialog_registration_request_fund_msg);
            String addressLine1 = streetLine1Input.getText().toString();
            String addressLine2 = streetLine2Input.getText().toString();
            String city = cityInput.getText().toString();
            String state = stateInput.getText().toString();
            String zipCode = zipCodeInput.getText().toString();
            String reason = reasonInput.getText().toString();

            RegistrationRequestRefundRequest r = new RegistrationRequestRefundRequest();
            r.FirstName = firstName;
            r.LastName = lastName;
            r.Address1 = addressLine1;
            r.Address2 = addressLine2;
            r.City = city;
            r.State = state;
            r.ZipCode = zipCode;
            // The refund reason is fixed at "0", and the free text from reasonInput goes into
            // Comments.
            r.RefundReason = "0";
            r.Comments = reason;
            r.CVV = registrationDataManager.email;
            r.PAN = registrationDataManager.phoneNumber;
            r.Pin = registrationDataManager.mobileNumber;
            // 40 and 41 are the event codes that onServiceEvent matches to the success and failure
            // dialogs.
            registrationDataManager.sendRequest(GARegistrationRequestRefundActivity.this,
                    new RequestRefundPacket(registrationDataManager.session, r),
                    40, 41);

            // Runs as soon as sendRequest returns, not when the result arrives in onServiceEvent.
            registrationDataManager.resetState();
        }
    };

    /**
     * Undoes the listener registration and the database open from onCreate.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        registrationDataManager.listeners.remove(this);
        zipCodeDbHelper.close();
    }

    /**
     * Both dialogs share one OK handler that exits registration and relaunches the root activity,
     * so either outcome leaves this flow. Each dialog is shown here as well as returned. Unknown
     * ids return null.
     */
    @Override
    public Dialog buildDialog(int id)
    {
        final View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                exitRegistration(registrationDataManager, true);
                RootActivity.relaunchRoot(GARegistrationRequestRefundActivity.this, null);
            }
        };

        switch (id)
        {
            case REQUEST_REFUND_DIALOG:
            {
                HoloDialog dialog = new HoloDialog(this);
                dialog.setPositiveButton(R.string.ok, new HoloDialog.WithListenerClickListener(dialog,
                        listener));
                String goCardNumber = dialog.getContext().getString(
                        R.string.dialog_registration_request_refund_submitted);
                dialog.setMessage(goCardNumber);
                dialog.setMessage2Res(R.string.registration_request_refund_sucess);
                dialog.setIconResource(R.drawable.ic_pop_success);
                HoloDialog.showIfActive(this, dialog);
                return dialog;
            }
            case REQUEST_REFUND_FAIL_DIALOG:
            {
                HoloDialog dialog = new HoloDialog(this);
                dialog.setPositiveButton(R.string.ok, new HoloDialog.WithIconClickListener(dialog,
                        listener));
                String goCardNumber = dialog.getContext().getString(
                        R.string.dialog_registration_request_refund_failed);
                dialog.setMessage(goCardNumber);
                dialog.setMessage2Res(R.string.registration_request_refund_verification_failed);
                dialog.setIconResource(R.drawable.ic_alert);
                HoloDialog.showIfActive(this, dialog);
                return dialog;
            }
        }

        return null;
    }
}

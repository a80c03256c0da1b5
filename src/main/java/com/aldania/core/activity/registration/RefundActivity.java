/*
 * Collects a first name, a last name and a postal address, which comes from an embedded
 * GDEditAddressFragment, and submits them as a refund request. Text watchers on the two name
 * fields update the cached values and validity flags on each edit. They mark invalid characters
 * inline and call onAddressChanged, which enables Continue only when the names and all five
 * address flags are valid. Focus loss runs the fuller empty, too-short and invalid checks.
 * onContinueClick sends a RefundPacket with result codes 158 and 159, and onServiceEvent turns
 * those into a success or failure dialog; either dialog returns to the pre-login welcome screen
 * with a clear-top intent.
 */
package com.aldania.core.activity.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.data.gateway.RefundRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.fragment.GDEditAddressFragment;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.registration.RefundPacket;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class RefundActivity extends BaseActivity implements GDEditAddressFragment.GDEditAddressListener
{
    /**
     * Set by the text watchers from LptUtil.isValidFirstName and isValidLastName; the focus
     * handlers and onAddressChanged both read these flags.
     */
    public boolean firstNameValid = false;
    public boolean lastNameValid = false;
    /**
     * Refreshed from the input text on each edit, and null until the first edit.
     */
    public String firstName;
    public String lastName;

    public ZenleRoTextInput firstNameInput;
    public ZenleRoTextInput lastNameInput;
    public ToolTipLayout tooltipLayout;
    public ToolTipLayoutHelper tooltipHelper;
    /**
     * Receives this activity's tooltipLayout and tooltipHelper in onCreate, so address errors
     * share the same error-tip map as the name fields.
     */
    public GDEditAddressFragment addressFragment;
    public LptButton continueButton;

    /**
     * Registered with this activity as its listener in onCreate; onContinueClick also uses it as
     * the lock around building and sending the request.
     */
    public GatewayAPIManager apiManager;

    @Override
    public void onFocusChanged(boolean focused, String fieldName) {

    }

    /**
     * Listener callback that the name watchers also call directly. Continue is enabled only if all
     * seven flags are true; for example, valid names with zipValid false keep it disabled.
     */
    @Override
    public void onAddressChanged() {
        if(firstNameValid && lastNameValid
                && addressFragment.street1Valid
                && addressFragment.street2Valid
                && addressFragment.cityValid
                && addressFragment.zipValid
                && addressFragment.stateValid){
            continueButton.setEnabled(true);
        }
        else{
            continueButton.setEnabled(false);
        }
    }

    @Override
    public void onServiceEvent(final int eventType, final int eventCode, final Object payload)
    {
        super.onServiceEvent(eventType, eventCode, payload);

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Dismissed for every service event, before the type and code are checked.
                dismissProgressDialog();
                if (eventType == 201)
                {
                    switch (eventCode)
                    {
                        // 158 and 159 are the success and failure codes that onContinueClick
                        // passes to apiManager.request.
                        case 158:
                        {
                            showAlertDialog(4001);
                            ei.I("regV2.state.submitRefundSuccess", null);
                            break;
                        }
                        case 159:
                        {
                            showAlertDialog(4002);
                            HashMap<String, String> params = new HashMap<>();
                            // The failure payload is assumed to be a GdcResponse, and its error
                            // codes are passed on under the server error code key.
                            params.put("context.prop.server_errorcode", GdcResponse.getErrorCodesString((GdcResponse)payload));
                            ei.I("regV2.state.submitRefundFailed", params);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android only accepts window features that are requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutWithType(R.layout.activity_refund, 4);
        // The keyboard stays hidden on entry, even though the name field may receive focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        firstNameInput = (ZenleRoTextInput)findViewById(R.id.edt_registration_first_name);
        lastNameInput = (ZenleRoTextInput)findViewById(R.id.edt_registration_last_name);

        addressFragment = (GDEditAddressFragment) getSupportFragmentManager().findFragmentById(R.id.address_fragment_in_personal_info);
        continueButton = (LptButton)findViewById(R.id.btn_registration_form_continue);
        // Stays disabled until onAddressChanged finds every field valid.
        continueButton.setEnabled(false);

        tooltipLayout = (ToolTipLayout)findViewById(R.id.registration_tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);

        firstNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        firstNameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Caps input at 25 characters, so validation never sees a longer name.
        firstNameInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(25)});
        // On each edit the watcher refreshes firstName and firstNameValid, flags invalid
        // characters, and re-evaluates the Continue button.
        firstNameInput.addTextWatcher(new RefundActivity.InputFirstNameTextWatcher());
        firstNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Gaining focus with no error returns at once. Losing focus runs the checks in
                // order, empty, then shorter than 2, then invalid, and the first match stores its
                // tip and sets the error state. For example, "A" gets the too-short tip, while a
                // clean field returns without a tooltip.
                boolean firstNameClean = true;
                // Gaining focus re-shows an existing error; losing focus validates the field
                if(!hasFocus || !firstNameInput.getErrorState()){
                    if(hasFocus)
                        return;
                    if (LptUtil.isNullOrEmpty(firstName)) {
                        firstNameClean = false;
                        tooltipHelper.errorTips.put(firstNameInput, R.string.registration_first_name_error_empty);
                        firstNameInput.setErrorState(true);
                    } else if (firstName.length() < 2) {
                        firstNameClean = false;
                        tooltipHelper.errorTips.put(firstNameInput, R.string.registration_first_name_error_too_short);
                        firstNameInput.setErrorState(true);
                    } else if (!firstNameValid) {
                        firstNameClean = false;
                        tooltipHelper.errorTips.put(firstNameInput, R.string.registration_first_name_error_invalid);
                        firstNameInput.setErrorState(true);
                    }
                    if(firstNameClean)
                        return;
                }

                // Reached when the field gains focus while already in error, which shows the tip
                // stored earlier by validateInput or a previous blur, or when a blur check just
                // failed.
                tooltipLayout.showErrorTip(firstNameInput, tooltipHelper.errorTips.get(firstNameInput));
            }
        });

        lastNameInput.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        lastNameInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(25)});
        lastNameInput.addTextWatcher(new RefundActivity.InputLastNameTextWatcher());
        lastNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Same rules as the first-name handler, applied to lastName and its error strings.
                boolean lastNameClean = true;
                // Gaining focus re-shows an existing error; losing focus validates the field
                if (!hasFocus || !lastNameInput.getErrorState())
                {
                    if(hasFocus)
                        return;
                    if (LptUtil.isNullOrEmpty(lastName)) {
                        lastNameClean = false;
                        tooltipHelper.errorTips.put(lastNameInput, R.string.registration_last_name_error_empty);
                        lastNameInput.setErrorState(true);
                    } else if (lastName.length() < 2) {
                        lastNameClean = false;
                        tooltipHelper.errorTips.put(lastNameInput, R.string.registration_last_name_error_too_short);
                        lastNameInput.setErrorState(true);
                    } else if (!lastNameValid) {
                        lastNameClean = false;
                        tooltipHelper.errorTips.put(lastNameInput, R.string.registration_last_name_error_invalid);
                        lastNameInput.setErrorState(true);
                    }
                    if(lastNameClean)
                        return;
                }

                tooltipLayout.showErrorTip(lastNameInput, tooltipHelper.errorTips.get(lastNameInput));
            }
        });

        // Shares the activity's tooltip so that only one error tip is shown at a time across the
        // name and address fields.
        addressFragment.tooltipLayout = tooltipLayout;
        addressFragment.tooltipHelper = tooltipHelper;

        apiManager = GatewayAPIManager.getInstance();
        apiManager.registerListener(this);

        ei.I("regV2.state.refundShown", null);
    }

    @Override
    public Dialog buildDialog(int id)
    {
        // 4001 and 4002 both go to PreLoginWelcomeActivity with a clear-top intent, and any other
        // id gets a generic error with an OK button.
        switch(id)
        {
            case 4002:
                return HoloDialog.createWithListener(this, getString(R.string.registration_refund_failed), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = createClearTopIntent(PreLoginWelcomeActivity.class);
                                startActivity(intent);
                            }
                        });
            case 4001:
                return HoloDialog.createSuccess(this, getString(R.string.registration_refund_success), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = createClearTopIntent(PreLoginWelcomeActivity.class);
                        startActivity(intent);
                    }
                });
            default:
                return HoloDialog.createWithButtonRes(this, getString(R.string.generic_error_msg), R.string.ok);
        }
    }

    public void onGoBackClicked(View view)
    {
        ei.I("regV2.action.refundGoBackTap", null);
        finish();
    }

    public void onContinueClick(View view)
    {
        ei.I("regV2.action.submitRefundTap", null);

        // Built from the cached names and the fragment's current address values, in the order
        // first, last, street1, street2, city, state, zip.
        RefundRequest mRequest = new RefundRequest(firstName, lastName, addressFragment.street1Value, addressFragment.street2Value,
                addressFragment.cityValue, addressFragment.stateValue, addressFragment.zipValue);

        showProgressDialog(R.string.dialog_submitting);

        // The packet is built and queued while holding the apiManager monitor.
        synchronized (apiManager)
        {
            RefundPacket packet = new RefundPacket(mRequest);
            apiManager.request(this, packet, 158, 159);
        }
    }

    public class InputFirstNameTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // Reads the input's text directly instead of using the Editable argument.
            firstName = RefundActivity.this.firstNameInput.getText().toString();
            firstNameValid = LptUtil.isValidFirstName(firstName);
            // Only flags invalid characters while typing; the empty and too-short errors appear
            // only on focus loss.
            RefundActivity.this.validateInput(firstNameInput, R.string.registration_first_name_error_invalid);
            RefundActivity.this.onAddressChanged();
        }
    }

    public class InputLastNameTextWatcher extends AfterTextChangedWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            lastName = RefundActivity.this.lastNameInput.getText().toString();
            lastNameValid = LptUtil.isValidLastName(lastName);
            RefundActivity.this.validateInput(lastNameInput, R.string.registration_last_name_error_invalid);
            RefundActivity.this.onAddressChanged();
        }
    }

    /**
     * Empty text clears the error and hides the tooltip, so clearing a field removes its error
     * until the next blur. Text that LptUtil.containsInvalidNameCharacters flags sets the error,
     * stores errorTip for later re-display and shows it at once. Any other text clears the error
     * and hides the tooltip.
     */
    private void validateInput(ZenleRoTextInput input, int errorTip)
    {
        String value = input.getText().toString();

        if (LptUtil.isNullOrEmpty(value))
        {
            input.setErrorState(false);
            tooltipLayout.hide();
        } else if (LptUtil.containsInvalidNameCharacters(value))
        {
            input.setErrorState(true);
            tooltipHelper.errorTips.put(input, errorTip);
            tooltipLayout.showErrorTip(input, errorTip);
        } else
        {
            input.setErrorState(false);
            tooltipLayout.hide();
        }
    }
}

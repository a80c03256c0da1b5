/*
 * Collects a registrant's street address, city, state, ZIP code and social security number, then
 * hands the address on to GARegistrationQASActivity. onCreate wires up the inputs, their filters,
 * text watchers and tooltip helpers, and requests a pending P2P summary unless the previous submit
 * failed. onResume refills the fields from registrationDataManager, so values saved on a
 * successful submit come back when the screen returns. A five-digit ZIP fills in city and state
 * from zipCodeDbHelper, which is opened in onCreate and closed in onDestroy. The title bar's right
 * button validates all fields and either moves on or marks the failing inputs.
 */
package com.zenlero.activity.ga.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.activity.RegistrationBaseActivity$OnCountDownListener;
import com.zenlero.data.gdc.AddressFields;
import com.zenlero.data.gdc.GetAllPendingP2PSummaryResponse;
import com.zenlero.extension.AfterTextChangedWatcher;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.SocialSecurityNumberFormattingTextWatcher;
import com.zenlero.extension.ToolTipLayout;
import com.zenlero.extension.ToolTipLayoutHelper;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.provider.ZipCodeDbHelper;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;
import com.zenlero.util.RegistrationCommonUtil;
import com.zenlero.util.RegistrationCommonUtil$StopTimerListener;

import java.util.ArrayList;

public class GARegistrationPersonalInfoActivity extends RegistrationBaseActivity implements ILptServiceListener {
    private ToolTipLayout tooltipLayout;
    ZenleRoTextInput streetLine1Input;
    ZenleRoTextInput streetLine2Input;
    ZenleRoTextInput cityInput;
    ZenleRoTextInput stateInput;
    ZenleRoTextInput zipCodeInput;
    View cityLayout;
    ZenleRoTextInput socialSecurityNumberInput;
    TextView p2pPreviewText;

    ToolTipLayoutHelper tooltipHelper;

    UserDataManager userDataManager;
    RegistrationDataManager registrationDataManager;
    ZipCodeDbHelper zipCodeDbHelper;
    /**
     * Holds the message of the first validation error found in the latest submit;
     * recordValidationError sets it, and the unsupported-state dialog is chosen by comparing
     * against it.
     */
    int errorMessageId = StringRes.blank;
    /**
     * Taken when the activity object is built; the submit handler turns it into the elapsed-time
     * value logged at completion.
     */
    long startTimeMillis = System.currentTimeMillis();
    /**
     * Read from the launching intent and passed on to the next screen, so the failed-submit state
     * carries through the flow.
     */
    boolean submitFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_ga_registration_personal_info);
        submitFailed = getIntent().getBooleanExtra("registration_submit_failed", false);
        userDataManager = CoreServices.instance.userDataManager;
        // Both managers register this activity for service results, and onDestroy removes it
        // again; the registrations must stay paired or callbacks would reach a destroyed activity.
        userDataManager.addListener(this);
        registrationDataManager = CoreServices.instance.registrationDataManager;
        registrationDataManager.addListener(this);
        zipCodeDbHelper = CoreServices.instance.zipCodeDbHelper;
        // The ZIP lookup in zipCodeWatcher queries this helper, so it has to be opened before any
        // ZIP text can arrive.
        zipCodeDbHelper.openDatabase();

        titleBar.setTitle(StringRes.title_personal_info);
        titleBar.setRightButtonClickListener(rightButtonListener);
        if (submitFailed) {
            titleBar.setRightButtonText(StringRes.submit);
        }

        p2pPreviewText = (TextView) findViewById(IdRes.txt_p2p_preview);
        tooltipLayout = (ToolTipLayout) findViewById(IdRes.registration_tooltip_layout);
        tooltipHelper = new ToolTipLayoutHelper(tooltipLayout);
        streetLine1Input = (ZenleRoTextInput) findViewById(IdRes.registration_street_line_1);
        streetLine2Input = (ZenleRoTextInput) findViewById(IdRes.registration_street_line_2);
        cityInput = (ZenleRoTextInput) findViewById(IdRes.registration_city);
        stateInput = (ZenleRoTextInput) findViewById(IdRes.registration_state);
        zipCodeInput = (ZenleRoTextInput) findViewById(IdRes.registration_zip_code);
        cityLayout = findViewById(IdRes.layout_registration_city);
        socialSecurityNumberInput = (ZenleRoTextInput) findViewById(IdRes.registration_social_security_number);

        socialSecurityNumberInput.setErrorDrawable(DrawableResources.ic_lock_green);
        // Only a touch on the SSN field's right icon reaches onRightDrawableTouched. Returning
        // false leaves the touch unconsumed, so the field still gets focus and the cursor as
        // usual.
        socialSecurityNumberInput.setOnTouchListener(new GARegistrationPersonalInfoActivity$RightDrawableOnTouchListener(this, socialSecurityNumberInput) {
            @Override
            public boolean onRightDrawableTouched() {
                // Tapping the lock icon explains the secure connection
                if (!socialSecurityNumberInput.getErrorState())
                    presentDialog(2);
                return false;
            }
        });

        streetLine1Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        streetLine2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        cityInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        stateInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        zipCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        socialSecurityNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);

        // The 11-character cap here is the same length that the submit check and the focus-loss
        // event both treat as complete.
        socialSecurityNumberInput.setFilters(new InputFilter[]{ssnFilter, new InputFilter.LengthFilter(11)});
        socialSecurityNumberInput.addTextWatcher(new SocialSecurityNumberFormattingTextWatcher());
        tooltipHelper.errorTips.put(socialSecurityNumberInput, StringRes.validation_ssn_required);
        tooltipHelper.errorTips.put(streetLine1Input, StringRes.validation_address_required);
        tooltipHelper.errorTips.put(zipCodeInput, StringRes.validation_address_required);
        tooltipHelper.errorTips.put(cityInput, StringRes.validation_address_required);

        tooltipHelper.attachFocusListener(socialSecurityNumberInput, new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logged only when focus leaves the field with all 11 characters, so partial
                // entries are not counted.
                if (!hasFocus && socialSecurityNumberInput.getText().length() == 11)
                    FlurryManager.logEvent("Registration (Personal Info): SSN Filled IN");
            }

        });
        tooltipHelper.attachFocusListener(streetLine1Input, null);
        tooltipHelper.attachFocusListener(zipCodeInput, null);
        tooltipHelper.attachFocusListener(cityInput, null);
        tooltipHelper.attachFocusListener(stateInput, null);
        zipCodeInput.addTextWatcher(zipCodeWatcher);
        zipCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        tooltipHelper.attachTextWatcher(socialSecurityNumberInput);
        // Each edit resets the right icon to the green lock. After an error, typing restores the
        // lock that the touch listener responds to.
        socialSecurityNumberInput.addTextWatcher(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                socialSecurityNumberInput.setErrorDrawable(DrawableResources.ic_lock_green);
            }
        });
        tooltipHelper.attachTextWatcher(cityInput);
        tooltipHelper.attachTextWatcher(stateInput);
        tooltipHelper.attachTextWatcher(zipCodeInput);
        tooltipHelper.attachTextWatcher(streetLine1Input);

        // Replaces the base class's countdown listener, so a timeout on this screen runs
        // countDownListener2.
        countDownListener = countDownListener2;
        // The reply comes back through onServiceResult. After a failed submit the request is
        // skipped, so the P2P preview stays hidden.
        if (!submitFailed) registrationDataManager.getPendingP2PSummary(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fields are refilled on every resume, not only the first. City and state are set
        // explicitly to empty when missing, so stale text is cleared, and the city row is shown
        // whenever an address exists.
        AddressFields address = registrationDataManager.getPrimaryAddress();
        if (address != null) {
            if (!LptUtil.isEmpty(address.LineOne)) streetLine1Input.setText(address.LineOne);
            if (!LptUtil.isEmpty(address.LineTwo)) streetLine2Input.setText(address.LineTwo);
            if (!LptUtil.isEmpty(address.City)) cityInput.setText(LptUtil.capitalize(address.City));
            else cityInput.setText("");
            if (!LptUtil.isEmpty(address.State)) stateInput.setText(address.State);
            else stateInput.setText("");
            cityLayout.setVisibility(View.VISIBLE);
            if (!LptUtil.isEmpty(address.Zip)) zipCodeInput.setText(address.Zip);
        }
        String ssn = registrationDataManager.ssn;
        // Every non-digit is stripped before setting the text. The SSN field's filters and
        // formatting watcher then act on plain digits.
        if (!LptUtil.isEmpty(ssn)) socialSecurityNumberInput.setText(ssn.replaceAll("[^0-9]", ""));

        // The error banner follows the submitFailed flag read in onCreate. It is shown or hidden
        // on each resume.
        if (submitFailed) {
            findViewById(IdRes.layout_registration_error).setVisibility(View.VISIBLE);
        } else {
            findViewById(IdRes.layout_registration_error).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryManager.startSession(this);
        FlurryManager.logEvent("Registration (Personal Info): Started");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryManager.endSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
        registrationDataManager.removeListener(this);
        zipCodeDbHelper.close();
    }

    @Override
    protected final Dialog createDialog(int id) {
        // Only id 2 builds a dialog, one explaining the secure connection; any other id returns
        // null.
        HoloDialog builder = null;
        switch (id) {
            case 2:
                builder = new HoloDialog(this);
                builder.setMessageRes(StringRes.registration_secure_connection);
                builder.setPositiveButton(StringRes.okay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog();
                    }
                });
                break;
        }
        return builder;
    }

    /**
     * Reads exactly the first five entries, so the array must hold at least five inputs. For each
     * input that has focus, its focus listener is called again with hasFocus true, so the focus
     * handling attached through tooltipHelper runs again with the error state just set.
     */
    static void notifyFocusedInputs(ZenleRoTextInput[] inputs) {
        for (int i = 0; i < 5; i++) {
            ZenleRoTextInput input = inputs[i];
            if (input.hasFocus()) {
                View.OnFocusChangeListener listener = input.getOnFocusChangeListener();
                if (listener != null) {
                    listener.onFocusChange(input, true);
                }
            }
        }
    }

    /**
     * Deletions pass an empty source, so the loop does not run and "" is returned, which leaves
     * the deletion unchanged. For an insertion, null keeps the text as typed. Typing "5" is kept,
     * while typing "a" is replaced by "". In a pasted "a1", the '1' is enough to keep the whole
     * paste.
     */
    private InputFilter ssnFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isDigit(source.charAt(i)) || (source.charAt(i) == '-')) {
                    return null;
                }
            }
            return "";
        }
    };

    /**
     * Lookups run only once at least five characters are present. Under five, city and state are
     * cleared and the city row hides, so a partly typed ZIP never leaves an older lookup on
     * screen.
     */
    TextWatcher zipCodeWatcher = new AfterTextChangedWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String zip;
            if (s.length() >= 5) {
                zip = s.toString();
                if (zip.length() == 10) zip = zip.substring(0, 5);
                // When the database has no entry, the matching field is set to empty instead of
                // keeping old text. The submit check then flags that field as missing.
                String cityName = zipCodeDbHelper.getCity(zip);
                String stateName = zipCodeDbHelper.getState(zip);
                boolean hasCity = true, hasState = true;
                if (!LptUtil.isEmpty(cityName)) {
                    cityName = LptUtil.capitalize(cityName);
                    cityInput.setText(cityName);
                } else {
                    hasCity = false;
                    cityInput.setText("");
                }
                if (!LptUtil.isEmpty(stateName)) {
                    stateInput.setText(stateName);
                } else {
                    hasState = false;
                    stateInput.setText("");
                }
                // The city row is shown even when the lookup fails, so the user can type city and
                // state by hand.
                cityLayout.setVisibility(View.VISIBLE);

                // The event records whether both city and state were found for the ZIP.
                if (hasCity && hasState)
                    FlurryManager.logEvent("Address Standardization: Zip Code Recognized");
                else FlurryManager.logEvent("Address Standardization: Zip Code UnRecognized");
            } else {
                stateInput.setText("");
                cityInput.setText("");
                cityLayout.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener rightButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each check runs whatever the earlier results, so every failing field is marked in
            // one pass. The first message wins through recordValidationError. For example, an
            // empty street plus a 9-character SSN records the address message, and the SSN check
            // leaves it as is.
            boolean hasError = false;
            final GARegistrationPersonalInfoActivity activity = GARegistrationPersonalInfoActivity.this;
            ArrayList<View> errorFields = new ArrayList<View>();

            if (streetLine1Input.getText().length() == 0
                    || zipCodeInput.getText().length() == 0
                    || cityInput.getText().length() == 0
                    || stateInput.getText().length() == 0) {
                if (streetLine1Input.getText().length() == 0) {
                    streetLine1Input.setErrorState(true);
                    errorFields.add(streetLine1Input);
                }
                if (zipCodeInput.getText().length() == 0) {
                    errorFields.add(zipCodeInput);
                    zipCodeInput.setErrorState(true);
                }
                if (cityInput.getText().length() == 0) {
                    errorFields.add(cityInput);
                    cityInput.setErrorState(true);
                }
                if (stateInput.getText().length() == 0) {
                    errorFields.add(stateInput);
                    stateInput.setErrorState(true);
                }
                hasError = recordValidationError(hasError, StringRes.validation_address_required);
            } else if (!LptUtil.isValidState(stateInput.getText().toString())) {
                errorFields.add(stateInput);
                errorFields.add(zipCodeInput);
                stateInput.setErrorState(true);
                zipCodeInput.setErrorState(true);
                tooltipHelper.errorTips.put(zipCodeInput, StringRes.validation_unsupported_state);
                hasError = recordValidationError(hasError, StringRes.validation_unsupported_state_long);
            }

            // The SSN is checked separately from the address, so it can add its own error field
            // even when the address already failed.
            if (socialSecurityNumberInput.getText().length() < 11) {
                errorFields.add(socialSecurityNumberInput);
                socialSecurityNumberInput.setErrorState(true);
                hasError = recordValidationError(hasError, StringRes.validation_ssn_required);
            }

            if (hasError) {
                notifyFocusedInputs(new ZenleRoTextInput[]{streetLine1Input, stateInput, cityInput, zipCodeInput, socialSecurityNumberInput});
                // Focus goes to the first field added: street, ZIP, city or state for missing
                // address data, state for an unsupported state, otherwise the SSN.
                if (errorFields.size() > 0)
                    errorFields.get(0).requestFocus();
            }

            if (!hasError) {
                // The SSN and address are stored in registrationDataManager first. onResume reads
                // them back from there when this screen returns.
                registrationDataManager.ssn = socialSecurityNumberInput.getText().toString();
                registrationDataManager.addAddress(streetLine1Input.getText().toString(), streetLine2Input.getText().toString(), "", cityInput.getText().toString(), stateInput.getText().toString(), zipCodeInput.getText().toString());
                String timeTaken = FlurryManager.formatElapsedTime(
                        startTimeMillis);
                FlurryManager.logEventWithParams("Registration (Personal Info): Continue",
                        FlurryManager.getDeviceTypeParams());
                FlurryManager.logEventWithParams("Registration (Personal Info): Time to Completion",
                        FlurryManager.singletonMap("Registration (Personal Info): Time to Completion", timeTaken
                        ));

                Intent i = new Intent(GARegistrationPersonalInfoActivity.this, GARegistrationQASActivity.class);
                i.putExtra("address_street", streetLine1Input.getText().toString());
                i.putExtra("address_street_2", streetLine2Input.getText().toString());
                i.putExtra("address_city", cityInput.getText().toString());
                i.putExtra("address_state", stateInput.getText().toString());
                i.putExtra("address_zip", zipCodeInput.getText().toString());
                i.putExtra("registration_submit_failed", submitFailed);
                i.putExtra("address_registration", true);
                // CLEAR_TOP is set on the intent before this screen calls finishRegistration.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finishRegistration(null, false);
            } else if (errorMessageId == StringRes.validation_unsupported_state_long) {
                final HoloDialog builder = new HoloDialog(activity);
                builder.setMessageRes(activity.errorMessageId);
                builder.setCancelable(false);
                builder.setIconRes(DrawableResources.ic_alert);
                builder.setPositiveButton(StringRes.dialog_exit_registration,
                        new View.OnClickListener() {
                            public void onClick(View view) {
                                finishRegistration(registrationDataManager, true);
                            }
                        });
                builder.setNegativeButton(StringRes.dialog_edit_address,
                        new View.OnClickListener() {
                            public void onClick(View view) {
                                builder.cancel();
                                // Clearing focus and then requesting it again fires the ZIP
                                // field's focus listener even if it already had focus.
                                zipCodeInput.clearFocus();
                                zipCodeInput.requestFocus();
                            }
                        });
                builder.show();
            }
        }
    };

    /**
     * Always returns true and sets errorMessageId only when no error was recorded yet. Callers
     * assign the result back to hasError, which both marks the failure and keeps the first
     * message.
     */
    final boolean recordValidationError(boolean current, int message) {
        boolean result = true;
        if (!current) errorMessageId = message;
        return result;
    }

    @Override
    public void onBackPressed() {
        FlurryManager.logEvent("Registration (Personal Info): Cancel Pressed");
        FlurryManager.logEventWithParams("Registration: Finished", FlurryManager
                .singletonMap("Cancel", "Personal Info"));
        // The listener passed here lets the shared exit dialog cancel this screen's countdown
        // timer.
        RegistrationCommonUtil.showExitRegistrationDialog(this,
                new RegistrationCommonUtil$StopTimerListener() {
                    public void onStopTimer() {
                        cancelTimer();
                    }
                });
    }

    @Override
    public final void onServiceResult(final int serviceId, final int cmd, final Object response) {
        // Results are handled on the UI thread because the code below changes views.
        runOnUiThread(new Runnable() {
            public void run() {
                // Only the call with these two ids is handled, and only then is the response cast
                // to GetAllPendingP2PSummaryResponse; every other result is ignored.
                if (serviceId == 11
                        && cmd == 32) {
                    GetAllPendingP2PSummaryResponse r = (GetAllPendingP2PSummaryResponse) response;
                    // The preview shows only when the count is nonzero and a total is present. The
                    // total is also stored, in pennies, on userDataManager.retryCount.
                    if (r.PendingP2PCount != 0) {
                        if (r.PendingTotalAmount != null) {
                            p2pPreviewText.setVisibility(View.VISIBLE);
                            p2pPreviewText.setText(getString(StringRes.registration_p2p_preview,
                                    LptUtil.formatMoney(r.PendingTotalAmount)));
                            userDataManager.retryCount = r.PendingTotalAmount.toPennies();
                        }
                    }
                }
            }
        });
    }

    private RegistrationBaseActivity$OnCountDownListener countDownListener2 = new RegistrationBaseActivity$OnCountDownListener() {
        // Ticks are ignored; only the finish callback acts.
        @Override
        public void onCountDownTick(long millisUntilFinished) {

        }

        @Override
        public void onCountDownFinished() {
            // On timeout the user is sent to openCardInfoOnTimeout with the start-over message.
            openCardInfoOnTimeout(StringRes.registration_timeout_start_over);
        }
    };
}

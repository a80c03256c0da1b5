/*
 * A variant of the address form that replaces the base fragment's listener wiring. Its text
 * watchers store each field's text in a *Value field, recompute a *Valid flag, update the tooltip
 * through validateStreet or validateField, and notify the host activity through
 * GDEditAddressListener. The focus listeners use those stored values and flags when a field loses
 * focus to decide whether to show an error, and record the message in tooltipHelper.errorTips so
 * it can be shown again when the field regains focus. onCreate takes the listener from the
 * activity, and onCreateView restyles labels and hints after the base class has inflated and wired
 * the form.
 */
package com.aldania.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.ToolTipLayoutHelper;
import com.aldania.core.util.LptUtil;

public class GDEditAddressFragment extends EditAddressFragment {
    /**
     * Cached field texts, written only by the text watchers; they stay null until the first
     * change, and isNullOrEmpty treats null as empty.
     */
    public String street1Value;
    public String street2Value;
    public String cityValue;
    public String stateValue;
    public String zipValue;

    /**
     * Called from every watcher and focus listener without a null check, so those callbacks need a
     * host activity that implements the interface.
     */
    public GDEditAddressListener watcher;
    public ToolTipLayoutHelper tooltipHelper;

    /**
     * onAddressChanged fires after any field's text changes; onFocusChanged passes the focus state
     * and a fixed key such as "addresslineone" or "zip".
     */
    public interface GDEditAddressListener {
        public void onAddressChanged();
        public void onFocusChanged(boolean selected, String fieldName);
    }

    /**
     * Flags start false for the required fields, while street 2 starts valid because it is
     * optional.
     */
    public Boolean street1Valid = false;
    public Boolean street2Valid = true;
    public Boolean cityValid = false;
    public Boolean stateValid = false;
    public Boolean zipValid = false;

    /**
     * Replaces the base class's invalid-character watchers and focus listeners; the base class's
     * zip formatting watcher and ZipWatcher, added in onCreateView, stay active.
     */
    @Override
    public void initWatchers(){
        street1Input.addTextWatcher(new InputStreet1TextWatcher());
        street2Input.addTextWatcher(new InputStreet2TextWatcher());
        cityInput.addTextWatcher(new InputCityTextWatcher());
        stateInput.addTextWatcher(new InputStateTextWatcher());
        zipInput.addTextWatcher(new InputZipTextWatcher());

    }

    @Override
    public void setupListeners(){
        // Each focus listener follows one pattern: notify the host, re-show the stored tip when a
        // field in error gains focus, and check the cached value and flag when focus is lost.
        street1Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                watcher.onFocusChanged(hasFocus, "addresslineone");
                if (hasFocus && street1Input.getErrorState()) {
                    tooltipLayout.showErrorTip(street1Input, tooltipHelper.errorTips.get(street1Input));
                } else if (!hasFocus) {
                    boolean shouldShow = false;
                    //Go through a series of boolean checks
                    if(LptUtil.isNullOrEmpty(street1Value)){
                        shouldShow = true;
                        tooltipHelper.errorTips.put(street1Input, R.string.registration_street1_error_empty);
                        street1Input.setErrorState(true);
                    }
                    else if(!street1Valid){
                        //data not valid, show error.
                        shouldShow = true;
                        tooltipHelper.errorTips.put(street1Input, R.string.registration_street1_error_invalid);
                        street1Input.setErrorState(true);
                    }
                    if(shouldShow) {
                        //Show the tooltip error!
                        tooltipLayout.showErrorTip(street1Input, tooltipHelper.errorTips.get(street1Input));
                    }
                }
            }
        });

        street2Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                watcher.onFocusChanged(hasFocus, "addresslinetwo");
                if (hasFocus && street2Input.getErrorState()) {
                    tooltipLayout.showErrorTip(street2Input, tooltipHelper.errorTips.get(street2Input));
                } else if (!hasFocus) {
                    boolean shouldShow = false;
                    //Go through a series of boolean checks
                    if (!LptUtil.isNullOrEmpty(street2Value)) {
                        if (!street2Valid) {
                            //data not valid, show error.
                            shouldShow = true;
                            tooltipHelper.errorTips.put(street2Input, R.string.registration_street2_error_invalid);
                            street2Input.setErrorState(true);
                        }
                    }
                    if(shouldShow) {
                        //Show the tooltip error!
                        tooltipLayout.showErrorTip(street2Input, tooltipHelper.errorTips.get(street2Input));
                    }
                }
            }
        });

        cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                watcher.onFocusChanged(hasFocus, "city");
                if (hasFocus && cityInput.getErrorState()) {
                    tooltipLayout.showErrorTip(cityInput, tooltipHelper.errorTips.get(cityInput));
                } else if (!hasFocus) {

                    boolean shouldShow = false;
                    //Go through a series of boolean checks
                    if (!LptUtil.isNullOrEmpty(cityValue)) {
                        //Data is good so far
                        if (!cityValid) {
                            //data not valid, show error.
                            shouldShow = true;
                            tooltipHelper.errorTips.put(cityInput, R.string.registration_city_error_invalid);
                            cityInput.setErrorState(true);
                        }
                    }
                    else{
                        shouldShow = true;
                        tooltipHelper.errorTips.put(cityInput, R.string.registration_city_error_invalid);
                        cityInput.setErrorState(true);
                    }
                    if(shouldShow) {
                        //Show the tooltip error!
                        tooltipLayout.showErrorTip(cityInput, tooltipHelper.errorTips.get(cityInput));
                    }
                }
            }
        });

        stateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                watcher.onFocusChanged(hasFocus, "state");
                if (hasFocus && stateInput.getErrorState()) {
                    tooltipLayout.showErrorTip(stateInput, tooltipHelper.errorTips.get(stateInput));
                } else if (!hasFocus) {

                    boolean shouldShow = false;
                    //Go through a series of boolean checks
                    if (!LptUtil.isNullOrEmpty(stateValue)) {
                        //Data is good so far
                        if(!stateValid){
                            //data not valid, show error.
                            shouldShow = true;
                            tooltipHelper.errorTips.put(stateInput, R.string.registration_state_error_invalid);
                            stateInput.setErrorState(true);
                        }
                    }
                    else{
                        shouldShow = true;
                        tooltipHelper.errorTips.put(stateInput, R.string.registration_state_error_invalid);
                        stateInput.setErrorState(true);
                    }
                    if(shouldShow) {
                        //Show the tooltip error!
                        tooltipLayout.showErrorTip(stateInput, tooltipHelper.errorTips.get(stateInput));
                    }
                }
            }
        });

        zipInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                watcher.onFocusChanged(hasFocus, "zip");
                if (hasFocus && zipInput.getErrorState()) {
                    tooltipLayout.showErrorTip(zipInput, tooltipHelper.errorTips.get(zipInput));
                } else if (!hasFocus) {

                    boolean shouldShow = false;
                    //Go through a series of boolean checks
                    if (!LptUtil.isNullOrEmpty(zipValue)) {
                        //Data is good so far
                        if (!zipValid) {
                            //data not valid, show error.
                            shouldShow = true;
                            tooltipHelper.errorTips.put(zipInput, R.string.registration_zip_error_invalid);
                            zipInput.setErrorState(true);
                        }
                    }
                    else{
                        shouldShow = true;
                        tooltipHelper.errorTips.put(zipInput, R.string.registration_zip_error_invalid);
                        zipInput.setErrorState(true);
                    }
                    if(shouldShow) {
                        //Show the tooltip error!
                        tooltipLayout.showErrorTip(zipInput, tooltipHelper.errorTips.get(zipInput));
                    }
                }
            }
        });
    }

    public class InputStreet1TextWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable field) {
            street1Value = street1Input.getText().toString();
            // Street 1 is valid when it is non-empty, has no bad characters and is 3 to 35
            // characters long. Example: "12" is invalid, but validateStreet checks characters
            // only, so its error appears when focus leaves the field.
            street1Valid = !LptUtil.isNullOrEmpty(street1Value) && !LptUtil.hasInvalidCharacters(street1Value) && street1Value.length() >= 3 && street1Value.length() <= 35;
            validateStreet(GDEditAddressFragment.this, street1Input, R.string.registration_street1_error_invalid);
            watcher.onAddressChanged();
        }
    }

    public class InputStreet2TextWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable field) {
            street2Value = street2Input.getText().toString();
            // Street 2 only needs no bad characters, so empty counts as valid.
            street2Valid = !LptUtil.hasInvalidCharacters(street2Value);
            validateStreet(GDEditAddressFragment.this, street2Input, R.string.registration_street2_error_invalid);
            watcher.onAddressChanged();
        }
    }

    public class InputCityTextWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable field) {
            cityValue = cityInput.getText().toString();
            // Only characters are checked here; the focus listener handles an empty city.
            cityValid = !LptUtil.hasInvalidCharacters(cityValue);
            validateField(GDEditAddressFragment.this, cityInput, R.string.registration_city_error_invalid);
            watcher.onAddressChanged();
        }
    }

    public class InputStateTextWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable field) {
            stateValue = stateInput.getText().toString();
            stateValid = !LptUtil.hasInvalidCharacters(stateValue);
            validateField(GDEditAddressFragment.this, stateInput, R.string.registration_state_error_invalid);
            watcher.onAddressChanged();
        }
    }

    public class InputZipTextWatcher extends AfterTextChangedWatcher {
        @Override
        public void afterTextChanged(Editable field) {
            zipValue = zipInput.getText().toString();
            // Validity comes from LptUtil.isValidZipCode on the full text, including any +4 part.
            zipValid = LptUtil.isValidZipCode(zipValue);
            validateField(GDEditAddressFragment.this, zipInput, R.string.registration_zip_error_invalid);
            watcher.onAddressChanged();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {
        // The base class inflates the form and wires it; its result is used here without a null
        // check.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Shows the street description view, clears the hints and relabels street 2 and the zip.
        rootView.findViewById(R.id.registration_address1_desc).setVisibility(View.VISIBLE);

        ((ZenleRoTextInput)rootView.findViewById(R.id.registration_street_line_1)).setHint("");

        ((ZenleRoTextInput)rootView.findViewById(R.id.registration_street_line_2)).setLabel(getResources().getString(R.string.registration_label_address_2));
        ((ZenleRoTextInput)rootView.findViewById(R.id.registration_street_line_2)).setHint("");

        ((ZenleRoTextInput)rootView.findViewById(R.id.registration_city)).setHint("");

        ((ZenleRoTextInput)rootView.findViewById(R.id.registration_zip_code)).setLabel(getResources().getString(R.string.registration_label_zip));
        ((ZenleRoTextInput)rootView.findViewById(R.id.registration_zip_code)).setHint("");

        ((ZenleRoTextInput)rootView.findViewById(R.id.registration_state)).setHint("");

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set only when the activity implements the interface; otherwise it stays
        // null.
        if (this.getActivity() instanceof GDEditAddressFragment.GDEditAddressListener) {
            watcher = (GDEditAddressFragment.GDEditAddressListener) getActivity();
        }
    }

    /**
     * Empty text clears the error and hides the tooltip, bad characters set the error and record
     * the message in errorTips so focus listeners can show it again, and anything else clears the
     * error. It returns true only for bad characters, and the watchers ignore the result.
     */
    public static boolean validateStreet(GDEditAddressFragment that, ZenleRoTextInput input, int errorMessage) {
        String streetInput = input.getText().toString();
        boolean inputInvalid = false;

        //if street value is empty, this field is not required
        if (LptUtil.isNullOrEmpty(streetInput)) {
            input.setErrorState(false);
            that.tooltipLayout.hide();
        }

        //show the invalid error
        else if(LptUtil.hasInvalidCharacters(streetInput)){
            inputInvalid = true;
            input.setErrorState(true);
            that.tooltipHelper.errorTips.put(input, errorMessage);
            that.tooltipLayout.showErrorTip(input, errorMessage);
        }

        else {
            //the field is valid
            input.setErrorState(false);
            that.tooltipLayout.hide();
        }
        return inputInvalid;
    }

    /**
     * Uses the same three cases as validateStreet: empty clears, bad characters store and show the
     * message, and clean text hides the tip. It returns true only in the bad character case.
     */
    public static boolean validateField(GDEditAddressFragment that, ZenleRoTextInput input, int errorMessage) {
        String nameInput = input.getText().toString();
        boolean nameInvalid = false;

        //an empty value clears the error
        if (LptUtil.isNullOrEmpty(nameInput)) {
            input.setErrorState(false);
            that.tooltipLayout.hide();
        }
        else if(LptUtil.hasInvalidCharacters(nameInput)){
            nameInvalid = true;
            input.setErrorState(true);
            that.tooltipHelper.errorTips.put(input, errorMessage);
            that.tooltipLayout.showErrorTip(input, errorMessage);
        }
        else {
            //the field is valid
            input.setErrorState(false);
            that.tooltipLayout.hide();
        }
        return nameInvalid;
    }
}

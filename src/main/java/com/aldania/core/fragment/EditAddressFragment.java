/*
 * An address entry form: onCreate opens the zip code database, and onCreateView inflates the form,
 * binds five text inputs and sets their filters, then calls initWatchers and setupListeners, which
 * subclasses can override to replace the listener wiring. Invalid characters in a field raise an
 * error tooltip through InputAddressTextWatcher and a focus listener. Typing a zip runs
 * ZipWatcher, which looks up city and state in the database and expands or collapses the city and
 * state section, with lastZip as shared state that prevents repeat lookups. loadFromIntent,
 * fillFields and validateForm use the views, so they must run after onCreateView.
 */
package com.aldania.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ExpandLayoutAnimation;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.ToolTipLayout;
import com.aldania.core.extension.ZipCodeFormattingTextWatcher;
import com.aldania.core.provider.ZipCodeDbHelper;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class EditAddressFragment extends Fragment {
    /**
     * Set from the "address_registration" intent extra; validateForm uses it to choose the state
     * error message.
     */
    public boolean isRegistration = false;
    public static final int NO_INDEX = 0;
    /**
     * Opened in onCreate and closed in onDestroy, so zip lookups only work between those two
     * calls.
     */
    public ZipCodeDbHelper zipDbHelper;

    public ZenleRoTextInput street1Input;
    public ZenleRoTextInput street2Input;
    public ZenleRoTextInput cityInput;
    public ZenleRoTextInput stateInput;
    public ZenleRoTextInput zipInput;

    /**
     * Holds the city and state fields; it is animated open once a usable zip is present and closed
     * otherwise.
     */
    public View cityLayout;

    /**
     * Every error in this class is shown through this one layout, and clearing any field's error
     * hides it, whichever field the tip belonged to.
     */
    public ToolTipLayout tooltipLayout;

    public EditAddressFragment(){
    }

    /**
     * These getters read the live input text, so they need the views bound by onCreateView.
     */
    public String getStreet1Text(){ return street1Input.getText().toString(); }
    public String getStreet2Text(){ return street2Input.getText().toString(); }
    public String getCityText(){ return cityInput.getText().toString(); }
    public String getStateText(){ return stateInput.getText().toString(); }
    public String getZipText(){ return zipInput.getText().toString(); }
    /**
     * Full zip text last accepted by fillFields or ZipWatcher; ZipWatcher compares its first five
     * characters to decide whether a new lookup is needed.
     */
    public String lastZip = "";

    /**
     * Gives each of the five inputs the invalid character watcher and the focus listener;
     * GDEditAddressFragment overrides this to install its own watchers instead.
     */
    public void initWatchers(){
        attachListeners(street1Input);
        attachListeners(street2Input);
        attachListeners(cityInput);
        attachListeners(stateInput);
        attachListeners(zipInput);

    }
    /**
     * Empty hook that onCreateView calls after initWatchers.
     */
    public void setupListeners(){ }

    //TextWatcher listeners for each field to check for invalid chars
    public class InputAddressTextWatcher extends AfterTextChangedWatcher {

        /**
         * Kept because the Editable passed to afterTextChanged does not identify which input
         * changed.
         */
        public ZenleRoTextInput input = null;
        public InputAddressTextWatcher(ZenleRoTextInput textInput){
            input = textInput;
        }
        @Override
        public void afterTextChanged(Editable field) {
            String editableFieldValue = field.toString();
            // A bad character marks the field and moves focus to it; clean text clears the field's
            // error and hides the shared tooltip.
            if (LptUtil.hasInvalidCharacters(editableFieldValue)){
                showInvalidCharError(input);
            }else{
                input.setErrorState(false);
                tooltipLayout.hide();
            }
        }
    }

    //Listens to onFocusChange and checks for invalid chars
    public final void attachListeners(final ZenleRoTextInput input){
        //set textwatcher for the edittext
        input.addTextWatcher(new InputAddressTextWatcher(input));
        //listen on focus change to show error if invalid chars
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the text is checked again, so returning to a field with bad
                // characters shows its tip again; on losing focus the tip is hidden only if this
                // field is in error.
                if(b){
                    String value = input.getText().toString();
                    if (LptUtil.hasInvalidCharacters(value)) {
                        showInvalidCharError(input);
                    }
                }
                else{
                    if(input.getErrorState()){
                        tooltipLayout.hide();
                    }
                }
            }
        });
    }

    //Show invalid chars error
    public final void showInvalidCharError(ZenleRoTextInput field){
        field.setErrorState(true);
        // Moving focus here also fires the focus listener above, which runs the same character
        // check.
        field.requestFocus();
        tooltipLayout.showErrorTip(field, R.string.tooltip_address_invalid_character);
    }

    //initialize zip code database
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained and opened before any view exists, so the zip watchers can query it as soon as
        // text arrives.
        zipDbHelper = CoreServices.getZipCodeDatabase();
        zipDbHelper.openDatabase();
    }

    //inflate fragment layout and set watchers/listeners
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_address_edit, container, false);
        // If inflation gives no view, nothing is bound or wired and null is returned.
        if(rootView != null) {
            cityLayout = rootView.findViewById(R.id.layout_registration_city);
            street1Input = rootView.findViewById(R.id.registration_street_line_1);
            street2Input = rootView.findViewById(R.id.registration_street_line_2);
            cityInput = rootView.findViewById(R.id.registration_city);
            stateInput = rootView.findViewById(R.id.registration_state);
            zipInput = rootView.findViewById(R.id.registration_zip_code);
            tooltipLayout = rootView.findViewById(R.id.address_layout);

            // configureInput sets sentence capitalisation and a length cap, and the next line then
            // overrides the raw input type with word capitalisation; reversing the two would leave
            // sentence capitalisation. Street lines allow 35 characters and the city allows 25.
            configureInput(street1Input, 35);
            street1Input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            configureInput(street2Input, 35);
            street2Input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            configureInput(cityInput, 25);
            cityInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            // The state field skips configureInput; its filters are set below.
            stateInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            zipInput.setInputType(InputType.TYPE_CLASS_PHONE);

            // Both zip watchers run on every change, the formatting watcher first because it is
            // added first.
            zipInput.addTextWatcher(new ZipCodeFormattingTextWatcher(0));
            zipInput.addTextWatcher(new ZipWatcher());
            // setFilters replaces all filters: the zip keeps digits and dashes up to 10
            // characters, e.g. "30301-1234", and the state keeps letters up to 2.
            zipInput.setFilters(new InputFilter[] { zipFilter, new InputFilter.LengthFilter(10) });
            stateInput.setFilters(new InputFilter[] {stateFilter, new InputFilter.LengthFilter(2)});

            initWatchers();
            setupListeners();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        zipDbHelper.close();
    }

    public void loadFromIntent(@NonNull Intent intent) {
        // Missing boolean extras default to false, and missing string extras arrive as null, which
        // fillFields turns into "".
        boolean isBusiness = intent.getBooleanExtra("address_business", false);

        isRegistration = intent.getBooleanExtra("address_registration", false);

        if (isBusiness) {
            zipInput.setHint(R.string.payment_billing_zip_hint);
        }

        fillFields(
            intent.getStringExtra("address_street"),
            intent.getStringExtra("address_street_2"),
            intent.getStringExtra("address_city"),
            intent.getStringExtra("address_state"),
            intent.getStringExtra("address_zip"));
    }

    //Fill address fields out based on what was passed into the fragment
    public final void fillFields(String street1, String street2, String city, String state, String zip){
        // Nulls become "" so the equals checks below need no null guards.
        if(street1 == null){ street1 = ""; } if(street2 == null){ street2 = ""; }
        if(city == null){ city = ""; } if(state == null){ state = ""; }
        if(zip == null){ zip = ""; }
        // lastZip is set before setText(zip), so the ZipWatcher fired by setText sees the same
        // first five characters and skips a lookup that would overwrite the city and state passed
        // in.
        lastZip = zip;
        zipInput.setText(zip);
        street1Input.setText(street1);
        street2Input.setText(street2);
        // City text is capitalised word by word through LptUtil, and a blank city is set to "".
        if(!LptUtil.isBlank(city)) {
            String formattedCity = LptUtil.capitalizeWords(city);
            cityInput.setText(formattedCity);
        }
        else{ cityInput.setText(""); }
        stateInput.setText(state);

        //no city and state, but we have a zip: look them up
        if (city.equals("") && state.equals("") && !lastZip.equals("")){
            fillCityStateFromZip(lastZip);
        }
        // This runs after the ZipWatcher fired by setText, so it decides the final state: the
        // section is shown for any non-empty zip and hidden for none.
        if(lastZip.equals("")){ collapseLayout(); }
        else{ expandLayout(); }
        //set focus on the right field
        if(street1.equals("")){
            //it's empty, so set focus to the street field
            street1Input.requestFocus();
        }
        else if(street2.equals("")){
            //it's empty, so set focus to the street 2 field
            street2Input.requestFocus();
        }
        else if(lastZip.equals("")){
            //it's empty, so set focus to the zip field
            zipInput.requestFocus();
        }
    }

    //Expand the city and state layout
    public final void expandLayout(){
        // Animates only when the section is not already visible, so repeated calls while typing
        // don't restart it; clearAnimation stops any running animation first.
        if(cityLayout.getVisibility() != View.VISIBLE) {
            cityLayout.clearAnimation();
            ExpandLayoutAnimation anim = new ExpandLayoutAnimation(cityLayout, 200, true);
            cityLayout.startAnimation(anim);
        }
    }

    //Hide the city and state layout
    public final void collapseLayout(){
        // Same guard as expandLayout, but toward GONE.
        if(cityLayout.getVisibility() != View.GONE) {
            cityLayout.clearAnimation();
            ExpandLayoutAnimation anim = new ExpandLayoutAnimation(cityLayout, 100, false);
            cityLayout.startAnimation(anim);
        }
    }

    //Attempt to find the city and state based on the zip code
    public final void fillCityStateFromZip(String zip){
        // A zip+4 has 10 characters, e.g. "30301-1234" becomes "30301"; any other length is looked
        // up unchanged.
        if (zip.length() == 10){
            //we have a zip + 4. Trim the extra
            zip = zip.substring(0,5);
        }
        String city = zipDbHelper.getCity(zip);
        String state = zipDbHelper.getState(zip);
        // A blank lookup result clears the field, so a city from an earlier zip doesn't remain.
        if(!LptUtil.isBlank(city)) {
            city = LptUtil.capitalizeWords(city);
            cityInput.setText(city);
        }
        else{
            cityInput.setText("");
        }

        if(!LptUtil.isBlank(state)) {
            stateInput.setText(state);
        }
        else{
            stateInput.setText("");
        }
    }

    //Validate the form fields: -2 for invalid characters, -1 if valid, else the error message id
    public int validateForm(){
        Boolean isError;
        Boolean isValidZip, isValidStreet, isValidCity, isValidState;
        isValidStreet = false; isValidCity = false; isValidZip = false; isValidState = false;
        int errorMsg;

        //Check for invalid characters first
        isError = LptUtil.hasInvalidCharacters(street1Input.getEditableText().toString());
        if(isError){
            showInvalidCharError(street1Input);
        }
        else{
            isError = LptUtil.hasInvalidCharacters(street2Input.getEditableText().toString());
            if(isError){
                showInvalidCharError(street2Input);
            }
            else{
                isError = LptUtil.hasInvalidCharacters(cityInput.getEditableText().toString());
                if(isError){
                    showInvalidCharError(cityInput);
                }
            }
        }

        if(isError){ return -2; }
        // Each later check runs only if every earlier one passed, so at most one field shows an
        // error and errorMsg holds the first failure. Example: street "12 Main" passes, zip "123"
        // fails, so the zip message id is returned and city and state are not examined.
        errorMsg = -1;

        // Street 1 needs more than 2 characters: "Oak" passes and "Ok" fails.
        if(street1Input.getEditableText().toString().length() > 2){ isValidStreet = true; }

        if(!isValidStreet) {
            errorMsg = R.string.dialog_address_invalid_street;
            showInputError(street1Input, R.string.dialog_address_invalid_street);
        }
        else{ isValidZip = LptUtil.isValidZipCode(zipInput.getEditableText().toString()); }

        if(isValidStreet && !isValidZip){
            errorMsg = R.string.dialog_address_invalid_zip;
            showInputError(zipInput, R.string.dialog_address_invalid_zip);
        }
        else{
            // The city only needs to be non-empty.
            if(cityInput.getEditableText().toString().length() != 0){ isValidCity = true; }
        }
        if(isValidStreet && isValidZip && !isValidCity) {
            errorMsg = R.string.dialog_address_invalid_city;
            showInputError(cityInput, R.string.dialog_address_invalid_city);
        }
        else{ isValidState = LptUtil.isValidState(stateInput.getEditableText().toString()); }
        if(isValidStreet && isValidZip && isValidCity && !isValidState){
            // The registration flow uses a different message for an invalid state.
            errorMsg = isRegistration ? R.string.validation_unsupported_state_long : R.string.dialog_address_invalid_state;
            showInputError(stateInput, errorMsg);
        }
        return errorMsg;
    }

    /**
     * Same as showInvalidCharError, but with a caller-chosen message.
     */
    public final void showInputError(ZenleRoTextInput input, @StringRes int errorMessageId) {
        input.setErrorState(true);
        input.requestFocus();
        tooltipLayout.showErrorTip(input, errorMessageId);
    }

    /**
     * The filter array replaces any filters already on the input, so a later setFilters call on
     * the same input would drop this length cap.
     */
    public final void configureInput(ZenleRoTextInput input, int maxLength) {
        input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
    }

    /**
     * Drives the city and state section from the zip text, using lastZip to skip repeat lookups.
     */
    public class ZipWatcher extends AfterTextChangedWatcher {

        @Override
        public void afterTextChanged(Editable field) {
            String zip = zipInput.getEditableText().toString();
            // Fewer than five characters hides the section.
            if(zip.length() < 5){ collapseLayout(); }
            else{
                // Only the first five characters matter for validity and lookup.
                zip = zip.substring(0,5);
                if(LptUtil.isValidZipCode(zip)) {
                    String prev = "";
                    boolean sameZip = false;
                    // A previous zip shorter than five characters never counts as the same, so the
                    // lookup runs.
                    if(lastZip.length() >= 5){
                        prev = lastZip.substring(0,5);
                        sameZip = zip.equals(prev);
                    }
                    // The full text, including any +4 part, is stored before the lookup. Example:
                    // "30301" then "30301-1234" share the prefix "30301", so the second change
                    // does not look up again.
                    lastZip = zipInput.getEditableText().toString();
                    if(!sameZip){
                        fillCityStateFromZip(zip);
                    }
                    expandLayout();
                }
                else{ collapseLayout(); }
            }
        }
    }

    //Accepts the input as soon as it holds a letter other than pi
    public final InputFilter stateFilter = new InputFilter() {
        // Returning null keeps the inserted text as typed, and returning "" discards the whole
        // insertion. Only the inserted range is scanned, so one qualifying character lets the
        // whole chunk through: pasting "N1" is kept, while "12" is dropped.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isLetter(source.charAt(i)) && source.charAt(i) != '\u03c0') {
                    return null;
                }
            }
            return "";
        }
    };

    //Accepts the input as soon as it holds a digit or a dash
    public final InputFilter zipFilter = new InputFilter() {
        // Same pattern as stateFilter: inserting "1a" is kept whole, while "ab" is dropped.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isDigit(source.charAt(i)) || source.charAt(i) == '-') {
                    return null;
                }
            }
            return "";
        }
    };
}

/*
 * Checks a postal address entered earlier in registration against an address standardization
 * service and lets the user pick a suggested or the original version. onCreate builds the address
 * from intent extras, shows it as the only list row, and sends a request through the shared
 * RegistrationDataManager, which answers through onServiceResult. A verified answer is accepted at
 * once; otherwise the list is replaced with suggestions and validationState is set, which
 * updateStatus turns into a status message while resizing checkedItems to match the list. The
 * chosen row is then either saved so the flow moves on (registration mode) or handed back to the
 * caller as an activity result. The listener is added in onCreate and removed in onDestroy.
 */
package com.zenlero.activity.ga.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.data.gdc.AddressFields;
import com.zenlero.data.gdc.AddressStandardizationRequest;
import com.zenlero.data.gdc.AddressStandardizationResponse;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PickListFields;
import com.zenlero.data.gdc.PickListItemFields;
import com.zenlero.data.gdc.RegistrationSubmitRequest;
import com.zenlero.data.gdc.RegistrationSubmitResponse;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.provider.ZipCodeDbHelper;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;

public class GARegistrationQASActivity extends RegistrationBaseActivity implements ILptServiceListener {

    /**
     * Shared manager taken from CoreServices; it sends both the standardization and the submit
     * requests and reports back to this activity as a listener.
     */
    RegistrationDataManager dataManager;

    ListView addressList = null;

    /**
     * Position in addresses of the row the user ticked; -1 means nothing is chosen yet, which
     * blocks the continue button.
     */
    int selectedIndex = -1;

    /**
     * One flag per entry in addresses, so a row's tick survives view recycling. updateStatus
     * reallocates it whenever the list may have changed, so it must run before the adapter
     * redraws.
     */
    boolean[] checkedItems;

    TextView statusText;

    private LinearLayout statusLayout;

    /**
     * Address exactly as received in the intent. It stays in the list as the last row, so the user
     * can keep their own entry over a suggestion.
     */
    AddressFields address = new AddressFields();

    /**
     * True when this screen is part of the registration flow; false when another activity opened
     * it to edit an address and expects a result back.
     */
    boolean addressRegistration;

    /**
     * Backing list handed to AddressAdapter. ArrayAdapter keeps this same list, so clearing or
     * adding to it here changes what the list shows after notifyDataSetChanged.
     */
    ArrayList<AddressFields> addresses = new ArrayList<AddressFields>();

    /**
     * Starts as QAS_VALIDATING, which hides the status bar until the service answers.
     */
    int validationState = 1000;

    /**
     * Set when an earlier registration submit failed; the continue button then reads Submit and
     * proceedToNext resubmits instead of opening the legal screen.
     */
    private boolean submitFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_ga_registration_qas);

        Intent i = getIntent();

        // Intent extras seed the address fields. Any missing extra leaves that field null.
        submitFailed = getIntent().getBooleanExtra("registration_submit_failed",
                false);
        addressRegistration = getIntent().getBooleanExtra(
                "address_registration", false);
        address.LineOne = i.getStringExtra("address_street");
        address.LineTwo = i.getStringExtra("address_street_2");
        address.City = i.getStringExtra("address_city");
        address.State = i.getStringExtra("address_state");
        address.Zip = i.getStringExtra("address_zip");

        dataManager = CoreServices.instance.registrationDataManager;
        dataManager.addListener(this);

        // The entered address is the first and only row until the service returns suggestions.
        addresses.add(address);

        statusLayout = (LinearLayout) findViewById(IdRes.layout_status);
        statusText = (TextView) findViewById(IdRes.txt_qas_status);
        addressList = (ListView) findViewById(IdRes.address_select_list);

        titleBar.setTitleAndRightButton(
                StringRes.registration_qas_verify_address_title,
                StringRes.continue_str, false);

        // change button to submit if already failed submit
        if (submitFailed)
            titleBar.setRightButtonText(StringRes.submit);

        // Continue either warns that nothing is selected, blocks a PO box result with a dialog, or
        // uses the selected row.
        titleBar.setRightButtonClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (selectedIndex == -1)
                    presentDialog(DIALOG_NO_ADDRESS_TO_SUBMIT);
                else if (validationState != QAS_INVALID_PO_BOX) {
                    AddressFields addr = addresses.get(selectedIndex);
                    if (addressRegistration) {
                        // Save selected address
                        dataManager.addAddress(addr.LineOne, addr.LineTwo, "",
                                addr.City, addr.State, addr.Zip);
                        proceedToNext();
                    }

                    else
                        returnResult(addr, true);
                }

                else
                    presentDialog(DIALOG_ADDRESS_PO_BOX);
            }
        });

        // Each row is drawn by AddressAdapter, which reads checkedItems for its tick icon.
        addressList.setAdapter(new AddressAdapter(this, LayoutIds.item_registration_qas_address_cell, addresses));
        // Single-choice selection done by hand: a tap on the ticked row does nothing; otherwise
        // every flag is cleared and only the tapped row is ticked.
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                boolean isChecked = checkedItems[position];
                if (isChecked)
                    return;

                else {
                    int count = parent.getCount();

                    for (int i = 0; i < count; i++) {

                        // Only rows on screen have child views. Off-screen rows get the right icon
                        // later from checkedItems in getView.
                        if (i >= parent.getFirstVisiblePosition()
                                && i <= parent.getLastVisiblePosition()) {

                            // Child views are indexed from the first visible row. For example,
                            // with first visible position 3, list position 5 is child 5 - 3 = 2.
                            View cell = parent.getChildAt(i
                                    - parent.getFirstVisiblePosition());
                            ImageView selectIcon = (ImageView) cell
                                    .findViewById(IdRes.img_select);
                            selectIcon.setImageResource(DrawableResources.ic_address_unchecked);
                        }
                        checkedItems[i] = false;
                    }

                    // Always true at this point, because the ticked case returned earlier.
                    if (!isChecked) {

                        ImageView selectIcon = (ImageView) view.findViewById(IdRes.img_select);
                        selectIcon.setImageResource(DrawableResources.ic_address_checked);
                        selectedIndex = position;
                        checkedItems[position] = true;

                    }

                }

            }

        });

        // Sizes checkedItems to the single starting row and hides the status bar while state is
        // QAS_VALIDATING.
        updateStatus();
        showProgressDialog(StringRes.dialog_validating_address);
        AddressStandardizationRequest request = new AddressStandardizationRequest();
        request.InputAddress = address;
        // Passed to the service as the cap on how many results it returns.
        request.ResultLimit = 12;
        // The answer comes back later through onServiceResult, which also hides the progress
        // dialog.
        dataManager.standardizeAddress(this, request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears local state and detaches from the shared manager so it stops calling back into a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        selectedIndex = -1;
        addresses.clear();
        dataManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A null calling activity means the screen was opened without asking for a result, so in
        // registration mode Back goes to the personal info screen and keeps the submit-failed
        // flag. Otherwise the original address is returned as cancelled.
        if (getCallingActivity() == null && addressRegistration) {
            Intent i = new Intent(this, GARegistrationPersonalInfoActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("registration_submit_failed", submitFailed);
            startActivity(i);
            finishRegistration(null, false);
        } else
            returnResult(address, false);
    }

    @Override
    protected final Dialog createDialog(int type) {
        int resId = StringRes.blank;
        switch (type) {
        case DIALOG_NO_ADDRESS_TO_SUBMIT:
            resId = StringRes.dialog_qas_no_address_to_submit;
            break;
        case DIALOG_ADDRESS_PO_BOX:
            resId = StringRes.dialog_address_po_box;
        default:
            break;
        }
        final HoloDialog dialog = new HoloDialog(this);
        dialog.setMessageRes(resId);
        dialog.setCancelable(true);
        dialog.setIconRes(DrawableResources.ic_alert);
        dialog.setPositiveButton(StringRes.okay,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * Values of validationState. Each one below QAS_KNOWN_ERROR selects a status message in
     * updateStatus.
     */
    private final static int QAS_VALIDATING = 1000;

    private final static int QAS_FAILED_TO_VERIFY = 1001;

    private final static int QAS_INVALID_PO_BOX = 1002;

    private final static int QAS_POSSIBLE_MATCHES = 1003;

    private final static int QAS_MULTIPLE_MATCHES = 1004;

    private final static int QAS_INVALID_STREET = 1005;

    private final static int QAS_INVALID_APARTMENT = 1006;

    private final static int QAS_FAILED_GENERIC = 1007;

    private final static int QAS_KNOWN_ERROR = 1008;

    private final static int DIALOG_NO_ADDRESS_TO_SUBMIT = 1;

    private final static int DIALOG_ADDRESS_PO_BOX = 2;

    /**
     * Service and operation ids compared against the arguments given to onServiceResult.
     */
    private final static int SERVICE_REGISTRATION = 11;

    private final static int OP_SUBMIT_REGISTRATION = 7;

    private final static int OP_SUBMIT_REGISTRATION_FAIL = 8;

    private final static int OP_ADDRESS_STANDARDIZATION = 15;

    private final static int OP_ADDRESS_STANDARDIZATION_FAIL = 16;

    /**
     * Reallocates checkedItems to the current list size, clearing every tick, then shows the
     * status message for validationState. It must be called after addresses changes and before the
     * adapter redraws, or getView could read past the end of the array.
     */
    final void updateStatus() {

        checkedItems = new boolean[addresses.size()];

        int resId = StringRes.blank;

        statusLayout.setVisibility(View.VISIBLE);

        switch (validationState) {
        case QAS_VALIDATING:
            statusLayout.setVisibility(View.GONE);
            break;
        case QAS_POSSIBLE_MATCHES:
        case QAS_MULTIPLE_MATCHES:
            resId = StringRes.registration_address_suggest_list;
            break;
        case QAS_INVALID_STREET:
            resId = StringRes.registration_address_wrong_street_number;
            break;
        case QAS_FAILED_TO_VERIFY:
            resId = StringRes.registration_address_not_usps;
            break;
        case QAS_INVALID_APARTMENT:
            resId = StringRes.registration_address_need_apartment_number;
            break;
        case QAS_INVALID_PO_BOX:
            resId = StringRes.dialog_address_po_box;
            break;
        case QAS_FAILED_GENERIC:
            resId = StringRes.registration_address_validating_generic_error;
            break;
        // The layout was made visible above, and checkedItems was still resized before this early
        // return.
        case QAS_KNOWN_ERROR:
            // the server's error message is already shown in the status text
            return;

        default:
            break;

        }

        statusText.setText(resId);
    }

    /**
     * After a failed submit the registration is sent again from here, and the answer arrives as
     * OP_SUBMIT_REGISTRATION or its fail code. Otherwise the flow moves on to the legal screen and
     * this screen finishes.
     */
    final void proceedToNext() {

        if (submitFailed) {
            showProgressDialog(StringRes.dialog_submitting);
            dataManager.submitRegistration(this,
                    new RegistrationSubmitRequest(true, true));
        } else {
            Intent i = new Intent(this, GARegistrationLegalActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finishRegistration(null, false);

        }
    }

    /**
     * Puts the address fields in the result intent either way; clickGo only decides between
     * RESULT_OK and RESULT_CANCELED before finishing.
     */
    private void returnResult(AddressFields addr, boolean clickGo) {
        Intent i = new Intent();
        i.putExtra("address_street", addr.LineOne);
        i.putExtra("address_street_2", addr.LineTwo);
        i.putExtra("address_city", addr.City);
        i.putExtra("address_state", addr.State);
        i.putExtra("address_zip", addr.Zip);
        if (clickGo)
            setResult(RESULT_OK, i);
        else
            setResult(RESULT_CANCELED, i);
        finishRegistration(null, false);
    }

    /**
     * In registration mode, opens the address editor with the selected row, or the original
     * address if nothing is selected, and asks it to save. Otherwise hands that address back to
     * the caller as cancelled.
     */
    public void onEditAddress(View v) {
        if (addressRegistration) {
            AddressFields addr = address;

            if (selectedIndex != -1)
                addr = addresses.get(selectedIndex);
            Intent i = new Intent(this, GARegistrationAddressActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("address_street", addr.LineOne);
            i.putExtra("address_street_2", addr.LineTwo);
            i.putExtra("address_city", addr.City);
            i.putExtra("address_state", addr.State);
            i.putExtra("address_zip", addr.Zip);
            i.putExtra("address_save", true);
            i.putExtra("address_registration", true);
            startActivity(i);
        } else {
            AddressFields addr = address;
            if (selectedIndex != -1)
                addr = addresses.get(selectedIndex);
            returnResult(addr, false);
        }
    }

    @Override
    public final void onServiceResult(final int serviceId, final int resultCode, final Object result) {
        // The body runs on the UI thread because it changes views and the adapter's backing list.
        runOnUiThread(new Runnable() {
            public void run() {
                if (serviceId == SERVICE_REGISTRATION) {
                    switch (resultCode) {
                    case OP_ADDRESS_STANDARDIZATION:
                        hideProgressDialog();
                        AddressStandardizationResponse r = (AddressStandardizationResponse) result;
                        if (r != null && r.StandardizedAddress != null
                                && r.StandardizedAddress.VerifyLevel != null) {
                            AddressFields addr = r.StandardizedAddress.Address;
                            switch (r.StandardizedAddress.VerifyLevel) {
                            // A verified address is accepted without asking the user. The early
                            // return skips the list refresh because the screen is being left.
                            case Verified:
                                if (addr != null) {
                                    if (addressRegistration) {
                                        // Save selected address
                                        dataManager.addAddress(addr.LineOne,
                                                addr.LineTwo, "", addr.City,
                                                addr.State, addr.Zip);
                                        proceedToNext();
                                    } else
                                        returnResult(addr, true);
                                    return;
                                } else
                                    validationState = QAS_FAILED_GENERIC;
                                break;
                            // The list becomes two rows, the suggestion first and the original
                            // second.
                            case InteractionRequired:
                                if (addr != null) {
                                    addresses.clear();
                                    addresses.add(addr);
                                    addresses.add(address);
                                    validationState = QAS_POSSIBLE_MATCHES;
                                }

                                else
                                    validationState = QAS_FAILED_GENERIC;
                                break;
                            // Builds one row per full pick-list item. City and state come from the
                            // local zip code database, not from the pick text.
                            case Multiple:
                                PickListFields picks = r.StandardizedAddress.PickList;
                                boolean added = false;
                                if (picks != null) {
                                    addresses.clear();
                                    ZipCodeDbHelper helper = CoreServices.instance.zipCodeDbHelper;
                                    helper.open();
                                    for (PickListItemFields item : picks.PickListItems) {
                                        if (item.IsFullAddress
                                                && item.PartialAddress != null
                                                && item.PostCode != null) {
                                            AddressFields address = new AddressFields();
                                            // Only the part before the first comma becomes line
                                            // one. For example, "12 Oak St, Town" gives "12 Oak
                                            // St".
                                            String lines[] = item.PartialAddress
                                                    .split(",");
                                            if (lines != null && lines.length > 0) {
                                                address.LineOne = lines[0];
                                                String zip = item.PostCode;
                                                // A 10-character postcode such as "12345-6789" is
                                                // cut to "12345"; any other length except 5 skips
                                                // the item.
                                                if (zip.length() == 10)
                                                    zip = zip.substring(0, 5);

                                                else if (zip.length() != 5)
                                                    continue;
                                                address.Zip = zip;
                                                address.City = LptUtil.formatCityName(helper
                                                        .getCity(zip));
                                                address.State = helper
                                                        .getState(zip);
                                                addresses.add(address);
                                                added = true;
                                            }
                                        }

                                    }
                                    helper.close();

                                    // add original address
                                    addresses.add(address);

                                }
                                // If no pick was usable, or there was no pick list, the state
                                // falls to a generic failure.
                                if (added)
                                    validationState = QAS_MULTIPLE_MATCHES;
                                else
                                    validationState = QAS_FAILED_GENERIC;
                                break;
                            case StreetPartial:
                                validationState = QAS_INVALID_STREET;
                                break;
                            case PremisesPartial:
                                validationState = QAS_INVALID_APARTMENT;
                                break;
                            default:
                                validationState = QAS_FAILED_GENERIC;
                                break;
                            }
                        } else
                            validationState = QAS_FAILED_GENERIC;
                        // Resizes checkedItems for the new list before redrawing it.
                        updateStatus();
                        ((AddressAdapter) addressList.getAdapter()).notifyDataSetChanged();
                        break;
                    case OP_ADDRESS_STANDARDIZATION_FAIL:
                        hideProgressDialog();
                        FlurryManager.logEvent("Registration (QAS): Address Standardization Error");
                        // A null result means no error details, so a generic toast and status are
                        // shown.
                        if (result == null) {
                            LptNetworkErrorMessage.showToast(GARegistrationQASActivity.this, getString(StringRes.generic_error_msg));
                            validationState = QAS_FAILED_GENERIC;
                            updateStatus();
                        } else {
                            AddressStandardizationResponse errorResponse = (AddressStandardizationResponse) result;
                            // Error code 715 marks a PO box, which the continue button refuses,
                            // and 718 gives the not-verified message.
                            if (GdcResponse.findErrorCode(errorResponse, 715))
                                validationState = QAS_INVALID_PO_BOX;
                            else if (GdcResponse.findErrorCode(errorResponse, 718))
                                validationState = QAS_FAILED_TO_VERIFY;
                            else if (errorResponse.Errors != null && errorResponse.Errors.length > 0) {

                                // Prefers the client message and falls back to the default
                                // message. The text is written directly, and QAS_KNOWN_ERROR makes
                                // updateStatus leave it in place.
                                String msg = errorResponse.Errors[0].ClientMessage;
                                if (LptUtil.isNullOrEmpty(msg))
                                    msg = errorResponse.Errors[0].DefaultMessage;
                                validationState = QAS_KNOWN_ERROR;
                                statusText.setText(msg);
                            }
                            updateStatus();

                        }
                        break;
                    case OP_SUBMIT_REGISTRATION:
                        hideProgressDialog();
                        // Response and error handling for the resubmit started in proceedToNext is
                        // delegated to RegistrationUtils.
                        RegistrationUtils.handleSubmitResponse(GARegistrationQASActivity.this, dataManager, null,
                                (RegistrationSubmitResponse) result);
                        break;
                    case OP_SUBMIT_REGISTRATION_FAIL:
                        hideProgressDialog();
                        RegistrationUtils.handleSubmitError(GARegistrationQASActivity.this, dataManager, null,
                                (GdcResponse) result);

                    }
                }

            }
        });

    }

    /**
     * Draws each address row from the activity's addresses list and checkedItems, not from adapter
     * accessors.
     */
    final class AddressAdapter extends ArrayAdapter<AddressFields> {

        public AddressAdapter(Context context, int textViewResourceId,
                ArrayList<AddressFields> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            AddressItemHolder holder;
            // New views are inflated once and their child views cached in a holder tag; recycled
            // views reuse that holder.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) GARegistrationQASActivity.this.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(LayoutIds.item_registration_qas_address_cell, null);

                holder = new AddressItemHolder();

                holder.lineOne = (TextView) v.findViewById(IdRes.value_line_one);
                holder.lineTwo = (TextView) v.findViewById(IdRes.value_line_two);
                holder.cityState = (TextView) v.findViewById(IdRes.value_city_state);
                holder.zip = (TextView) v.findViewById(IdRes.value_zip);
                holder.selectIcon = (ImageView) v.findViewById(IdRes.img_select);

                v.setTag(holder);

            } else {
                holder = (AddressItemHolder) v.getTag();
            }

            AddressFields address = addresses.get(position);
            if (address != null) {
                holder.lineOne.setText(address.LineOne);

                // The second line is hidden when empty so the row does not show a blank line.
                if (!LptUtil.isNullOrEmpty(address.LineTwo)) {
                    holder.lineTwo.setVisibility(View.VISIBLE);
                    holder.lineTwo.setText(address.LineTwo);
                }

                else
                    holder.lineTwo.setVisibility(View.GONE);

                holder.cityState.setText(address.City + ", " + address.State);
                holder.zip.setText(address.Zip);

            }

            // Sets the icon both ways every time, because a recycled view may still show another
            // row's tick.
            boolean isChecked = checkedItems[position];

            if (isChecked)
                holder.selectIcon.setImageResource(DrawableResources.ic_address_checked);
            else
                holder.selectIcon.setImageResource(DrawableResources.ic_address_unchecked);

            return v;

        }

    }

    /**
     * Cached child views of one address row, stored as the row view's tag.
     */
    static final class AddressItemHolder {
        TextView lineOne;
        TextView lineTwo;
        TextView cityState;
        TextView zip;
        ImageView selectIcon;

    }

}

/*
 * Checks an address the user typed against an address standardization service before registration
 * continues, or before the address is handed back to the activity that started this one. onCreate
 * reads the address from intent extras, shows it as the only row, and sends a standardization
 * request through the shared RegistrationDataManager. Replies come back through onServiceEvent,
 * which either accepts a verified address at once or refills addressOptions with suggestions and
 * sets qasState for updateStatus to display. The user picks a row, tracked by selectedIndex and
 * selectedItems, and the title-bar button then saves that row as the primary address or returns it
 * via returnResult. The activity adds itself as a data manager listener in onCreate and removes
 * itself in onDestroy.
 */
package com.aldania.core.activity.ga.registration;

import android.app.Activity;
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

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RegistrationBaseActivity;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressStandardizationRequest;
import com.aldania.core.data.gdc.AddressStandardizationResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PickListFields;
import com.aldania.core.data.gdc.PickListItemFields;
import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.data.gdc.StandardizedAddressFields;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.network.address.packets.AddressStandardizationPacket;
import com.aldania.core.provider.ZipCodeDbHelper;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

/**
 * One screen with two modes: registration mode (isAddressRegistration) saves the chosen address
 * and moves the flow on, and caller mode sends the chosen address back as an activity result.
 */
public class GARegistrationQASActivity extends RegistrationBaseActivity {
    public LinearLayout statusLayout;
    public TextView statusText;
    /**
     * Shows addressOptions through AddressAdapter; the reply handler casts its adapter back to
     * AddressAdapter to refresh it.
     */
    public ListView addressList = null;

    public RegistrationDataManager dataManager;

    /**
     * -1 means no row is chosen; the title-bar button then shows dialog 1921, and onEditAddress
     * falls back to enteredAddress.
     */
    public int selectedIndex = -1;
    public boolean isAddressRegistration;
    /**
     * Filled from intent extras in onCreate and added back as the last row every time the list is
     * rebuilt, so the typed address can always be chosen.
     */
    public final AddressFields enteredAddress = new AddressFields();
    /**
     * Same list object the adapter was built on, so it is cleared and refilled in place rather
     * than replaced, and the adapter sees the new rows after notifyDataSetChanged.
     */
    public final ArrayList<AddressFields> addressOptions = new ArrayList<>();
    /**
     * One checked flag per row, indexed by list position in getView and in the click listener;
     * updateStatus reallocates it to addressOptions.size() with all flags false.
     */
    public boolean[] selectedItems;

    //state is used to set status
    public int qasState = QAS_VALIDATING;

    //QAS states shown by updateStatus()
    public static final int QAS_ERROR_INTERACTION_REQUIRED = 1003;
    /**
     * Shares its status message with QAS_ERROR_INTERACTION_REQUIRED, since both cases show a list
     * of suggestions.
     */
    public static final int QAS_ERROR_MULTIPLE = 1004;

    /**
     * In this file these values are only compared against qasState; their numbers are not used in
     * any other way here.
     */
    public static final int QAS_VALIDATING = 1000;
    public static final int QAS_SUCCESS = 1008;
    public static final int QAS_ERROR_UNKNOWN = 1007;
    /**
     * Besides its status message, this state makes the title-bar button show dialog 1922 even when
     * a row is selected.
     */
    public static final int QAS_ERROR_POBOX = 1002;
    public static final int QAS_ERROR_NOT_USPS = 1001;
    public static final int QAS_ERROR_STREET_NUMBER = 1005;
    public static final int QAS_ERROR_PREMISES_PARTIAL = 1006;

        /*there are two possible outcomes with the back button
            1. launched from the registration workflow without a calling activity:
                return to the personal info step
            2. otherwise: return the entered address as a cancelled result
        */

    public boolean submitFailed = false;//set when an earlier registration submit failed

    @Override
    public void onBackPressed() {
        // getCallingActivity is null when this activity was not started for a result, so only a
        // registration launch with no caller goes back to the personal info step.
        if (getCallingActivity() == null && isAddressRegistration) {
            //return to the personal info step
            Intent i = new Intent(this, GARegistrationPersonalInfoActivity.class);
            // CLEAR_TOP reuses an existing personal info activity in the task and removes the
            // activities above it instead of stacking a new copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("registration_submit_failed", submitFailed);
            startActivity(i);
            exitRegistration(null, false);
        } else {
            // Back always returns the typed address, not any suggestion, with RESULT_CANCELED.
            returnResult(this.enteredAddress, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ga_registration_qas);

        Intent intent = getIntent();
        // Missing extras give false for the flags and null for the address fields; the address is
        // sent for validation as typed.
        this.submitFailed = getIntent().getBooleanExtra("registration_submit_failed", false);
        this.isAddressRegistration = getIntent().getBooleanExtra("address_registration", false);
        enteredAddress.LineOne = intent.getStringExtra("address_street");
        enteredAddress.LineTwo = intent.getStringExtra("address_street_2");
        enteredAddress.City = intent.getStringExtra("address_city");
        enteredAddress.State = intent.getStringExtra("address_state");
        enteredAddress.Zip = intent.getStringExtra("address_zip");


        this.dataManager = CoreServices.instance.registrationDataManager;
        // Registers for onServiceEvent callbacks; onDestroy removes this activity from
        // dataManager.listeners again.
        dataManager.addListener(this);

        // The typed address is the single row until a reply arrives, so the list is never empty
        // while validating.
        addressOptions.add(enteredAddress);

        statusLayout = (LinearLayout) findViewById(R.id.layout_status);
        statusText = (TextView) findViewById(R.id.txt_qas_status);
        addressList = (ListView) findViewById(R.id.address_select_list);

        this.titleBar.setTitleAndRightTextOptions(
                R.string.registration_qas_verify_address_title,
                R.string.continue_str, false, false);

        if (submitFailed) {
            //an earlier submit failed, so the right button submits directly
            titleBar.setRightButtonText(R.string.submit);
        }

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no selection gives dialog 1921, then a PO box state gives
                // dialog 1922 even if a row is chosen; both dialogs come from buildDialog.
                if (selectedIndex == -1) {
                    showAlertDialog(1921);
                } else if (qasState == QAS_ERROR_POBOX) {
                    showAlertDialog(1922);
                } else {
                    AddressFields selectedAddress = addressOptions.get(selectedIndex);
                    // In registration mode the chosen row becomes the primary address, with an
                    // empty string for the third field, before moving on; in caller mode it is
                    // returned with RESULT_OK.
                    if (isAddressRegistration) {
                        //save as primary address and continue to disclosure or submit
                        dataManager.replacePrimaryAddress(selectedAddress.LineOne,
                                selectedAddress.LineTwo, "", selectedAddress.City
                                , selectedAddress.State, selectedAddress.Zip);
                        submitOrGoToLegal();
                    } else {
                        returnResult(selectedAddress, true);
                    }
                }
            }
        });

        // The adapter wraps addressOptions itself, so later changes to that list show up once
        // notifyDataSetChanged is called.
        AddressAdapter addressAdapter = new AddressAdapter(this, R.layout.item_registration_qas_address_cell, addressOptions);
        addressList.setAdapter(addressAdapter);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already checked changes nothing.
                if (selectedItems[position]) {
                    return;//no need to bother with already selected items
                }

                // All flags are cleared, but only rows between the first and last visible
                // positions have child views, so the child index is offset: with first visible 3,
                // row 5 is child 2. Off-screen rows pick up the cleared flag from selectedItems
                // when getView draws them.
                for (int i = 0, len = parent.getCount(); i < len; i++) {
                    if (i >= parent.getFirstVisiblePosition() && i <= parent.getLastVisiblePosition()) {
                        View listItem = parent.getChildAt(i - parent.getFirstVisiblePosition());

                        // set selected to false
                        setCheckIcon(GARegistrationQASActivity.this, listItem, false);
                    }

                    selectedItems[i] = false;
                }

                if (!selectedItems[position]) {
                    // new item was selected
                    setCheckIcon(GARegistrationQASActivity.this, view, true);
                    selectedIndex = position;
                    selectedItems[position] = true;
                }
            }
        });

        // With qasState at QAS_VALIDATING this hides the status area and sizes selectedItems to
        // the one typed-address row.
        updateStatus();
        // Every handled reply below dismisses this dialog before acting on the result.
        showProgressDialog(R.string.dialog_validating_address);
        AddressStandardizationRequest addressStandardizationRequest = new AddressStandardizationRequest();
        addressStandardizationRequest.InputAddress = enteredAddress;
        addressStandardizationRequest.ResultLimit = 12;//maximum number of suggestions
        // Message codes 15 and 16 are passed with the request and are the codes handled in
        // onServiceEvent for this reply.
        dataManager.request(this, new AddressStandardizationPacket(dataManager.sessionManager, addressStandardizationRequest), 15, 16);
    }

    @Override
    public void onDestroy() {
        // Resets the selection and list, then removes this activity from the manager's listeners
        // so the manager no longer holds it.
        selectedIndex = -1;
        addressOptions.clear();
        dataManager.listeners.remove(this);
        super.onDestroy();
    }

    /**
     * In registration mode, opens the address entry screen filled with the chosen row, or the
     * typed address if none is chosen, and sets address_save and address_registration. Otherwise
     * it hands the same address back to the caller as a cancelled result.
     */
    public void onEditAddress(View v) {
        if (isAddressRegistration) {
            //go to the edit address page from Personal Registration
            AddressFields addressToEdit;

            if (selectedIndex == -1) {
                //the user wants to edit the entered address

                addressToEdit = this.enteredAddress;
            } else {
                //there is a selected address
                addressToEdit = addressOptions.get(selectedIndex);
            }
            Intent i = new Intent(this, GARegistrationAddressActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("address_street", addressToEdit.LineOne);
            i.putExtra("address_street_2", addressToEdit.LineTwo);
            i.putExtra("address_city", addressToEdit.City);
            i.putExtra("address_state", addressToEdit.State);
            i.putExtra("address_zip", addressToEdit.Zip);
            i.putExtra("address_save", true);
            i.putExtra("address_registration", true);
            startActivity(i);
        } else {
            AddressFields toReturn;
            if (selectedIndex == -1) {
                //the user wants to edit the entered address
                toReturn = this.enteredAddress;
            } else {//there is a selected address
                toReturn = addressOptions.get(selectedIndex);
            }
            // isValid is false here, so the caller gets RESULT_CANCELED along with the address
            // fields.
            returnResult(toReturn, false);
        }
    }

    /**
     * Uses the same five extra keys that onCreate reads, so a caller can pass them straight back
     * in. RESULT_OK is set only when isValid is true.
     */
    public final void returnResult(AddressFields addressToReturn, boolean isValid) {
        Intent i = new Intent();
        i.putExtra("address_street", addressToReturn.LineOne);
        i.putExtra("address_street_2", addressToReturn.LineTwo);
        i.putExtra("address_city", addressToReturn.City);
        i.putExtra("address_state", addressToReturn.State);
        i.putExtra("address_zip", addressToReturn.Zip);
        if (isValid) {
            setResult(Activity.RESULT_OK, i);
        } else {
            setResult(Activity.RESULT_CANCELED, i);
        }
        exitRegistration(null, false);
    }

    /**
     * After an earlier failed submit, registration is resubmitted right away under a progress
     * dialog. Otherwise the flow moves on to the legal screen and this activity exits.
     */
    public final void submitOrGoToLegal() {
        if (this.submitFailed) {
            showProgressDialog(R.string.dialog_submitting);
            RegistrationSubmitRequest rsr = new RegistrationSubmitRequest(true, true);
            dataManager.submitRegistration(this, rsr);
        } else {
            Intent i = new Intent(this, GARegistrationLegalActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            exitRegistration(null, false);
        }

    }

    /**
     * Reallocates selectedItems to the current list size on every call, so it must run after
     * addressOptions changes and before the adapter is notified. Otherwise getView and the click
     * listener would index a flag array that no longer matches the rows.
     */
    public final void updateStatus() {
        this.selectedItems = new boolean[addressOptions.size()];
        statusLayout.setVisibility(View.VISIBLE);
        int messageRes = R.string.blank;
        switch (qasState) {
            // No break here: the validating state hides the layout and then falls into default,
            // which sets the blank message.
            case QAS_VALIDATING:
                statusLayout.setVisibility(View.GONE);
            default:
                messageRes = R.string.blank;
                break;
            case QAS_ERROR_POBOX:
                messageRes = R.string.dialog_address_po_box;
                break;

            case QAS_ERROR_UNKNOWN:
                messageRes = R.string.registration_address_validating_generic_error;
                break;
            case QAS_ERROR_INTERACTION_REQUIRED:
            case QAS_ERROR_MULTIPLE:
                messageRes = R.string.registration_address_suggest_list;
                break;
            case QAS_ERROR_NOT_USPS:
                messageRes = R.string.registration_address_not_usps;
                break;
            case QAS_ERROR_PREMISES_PARTIAL:
                messageRes = R.string.registration_address_need_apartment_number;
                break;
            case QAS_ERROR_STREET_NUMBER:
                messageRes = R.string.registration_address_wrong_street_number;
                break;
            // The early return keeps the text the caller already wrote into statusText.
            // selectedItems is still reallocated and the layout made visible before this point.
            case QAS_SUCCESS:
                //the status text was already set by the caller
                return;

        }
        statusText.setText(messageRes);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onServiceEvent(final int svcGrp, final int msgCode, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (svcGrp != 11) {
                    return; //not relevant to this view
                }
                switch (msgCode) {
                    // The data for code 7 is cast to RegistrationSubmitResponse, and the data for
                    // code 8 to GdcResponse.
                    case 7:
                        GARegistrationQASActivity.this.dismissProgressDialog();
                        ei.w(GARegistrationQASActivity.this, dataManager, null, (RegistrationSubmitResponse) data);
                        break;
                    case 8:
                        GARegistrationQASActivity.this.dismissProgressDialog();
                        ei.v(GARegistrationQASActivity.this, dataManager, null, (GdcResponse) data);
                        break;
                    case 15: {
                        dismissProgressDialog();
                        AddressStandardizationResponse response = (AddressStandardizationResponse) data;
                        // A null response, a null standardized address or a null verify level all
                        // end in the unknown-error state, and the code still reaches updateStatus
                        // and the list refresh.
                        if (response == null || response.StandardizedAddress == null
                                || response.StandardizedAddress.VerifyLevel == null) {
                            qasState = QAS_ERROR_UNKNOWN;
                        } else {
                            AddressFields standardized = response.StandardizedAddress.Address;
                            StandardizedAddressFields.VerifyLevel level = response.StandardizedAddress.VerifyLevel;
                            switch (level) {
                                // A verified address is used at once. If its first line is blank,
                                // the whole typed address replaces it. The returns skip
                                // updateStatus because the activity is leaving.
                                case Verified:
                                    if (standardized != null) {
                                        if (standardized.LineOne == null || standardized.LineOne.isEmpty()) {
                                            standardized = enteredAddress;
                                        }
                                        if (isAddressRegistration) {
                                            dataManager.replacePrimaryAddress(standardized.LineOne,
                                                    standardized.LineTwo, "", standardized.City,
                                                    standardized.State, standardized.Zip);
                                            submitOrGoToLegal();
                                            return;
                                        }
                                        returnResult(standardized, true);
                                        return;
                                    }
                                    qasState = QAS_ERROR_UNKNOWN;
                                    break;
                                // The list becomes two rows: the suggested address first, then the
                                // typed one.
                                case InteractionRequired:
                                    if (standardized != null) {
                                        //offer the suggested address next to the entered one
                                        addressOptions.clear();
                                        addressOptions.add(standardized);
                                        addressOptions.add(enteredAddress);
                                        qasState = QAS_ERROR_INTERACTION_REQUIRED;
                                        break;
                                    }
                                    qasState = QAS_ERROR_UNKNOWN;
                                    break;
                                // Builds one row from each pick-list item that is a full address
                                // and has both a partial address and a post code. The first line
                                // is the text before the first comma, and the city and state come
                                // from the local ZIP database.
                                case Multiple: {
                                    boolean foundAddress = false;
                                    PickListFields pickList = response.StandardizedAddress.PickList;
                                    if (pickList != null) {
                                        addressOptions.clear();
                                        ZipCodeDbHelper zipCodeDb = CoreServices.getZipCodeDbHelper();
                                        // The database is opened once before the loop and closed
                                        // after it; the continue below skips only the current item
                                        // and does not skip the close.
                                        zipCodeDb.openDatabase();
                                        for (PickListItemFields item : pickList.PickListItems) {
                                            if (item.IsFullAddress
                                                    && item.PartialAddress != null
                                                    && item.PostCode != null) {
                                                AddressFields option = new AddressFields();
                                                // split can return an empty array, for example when
                                                // PartialAddress is ",", so the length check skips
                                                // that item.
                                                String[] parts = item.PartialAddress.split(",");
                                                if (parts != null && parts.length > 0) {
                                                    option.LineOne = parts[0];
                                                    String postCode = item.PostCode;
                                                    //accept ZIP+4 (trimmed to 5 digits) or a plain 5-digit ZIP
                                                    if (postCode.length() == 10) {
                                                        option.Zip = postCode.substring(0, 5);
                                                    } else {
                                                        if (postCode.length() != 5) {
                                                            continue;
                                                        }
                                                        option.Zip = postCode;
                                                    }
                                                    // City and state come only from the ZIP lookup, so
                                                    // the suggestion's own text after the first comma is
                                                    // not used.
                                                    option.City = LptUtil.capitalizeWords(zipCodeDb.getCityForZip(option.Zip));
                                                    option.State = zipCodeDb.getStateForZip(option.Zip);
                                                    addressOptions.add(option);
                                                    foundAddress = true;
                                                }
                                            }
                                        }
                                        zipCodeDb.close();
                                        // The typed address is appended even when no item
                                        // qualified; in that case foundAddress stays false and the
                                        // list holds only the typed row.
                                        addressOptions.add(enteredAddress);
                                    }
                                    if (foundAddress) {
                                        qasState = QAS_ERROR_MULTIPLE;
                                        break;
                                    }
                                    // When the pick list is null, addressOptions is left unchanged
                                    // and only the state changes.
                                    qasState = QAS_ERROR_UNKNOWN;
                                    break;
                                }
                                // The partial-match states change the message only and keep the
                                // current rows.
                                case StreetPartial:
                                    qasState = QAS_ERROR_STREET_NUMBER;
                                    break;
                                case PremisesPartial:
                                    qasState = QAS_ERROR_PREMISES_PARTIAL;
                                    break;
                                default:
                                    qasState = QAS_ERROR_UNKNOWN;
                                    break;
                            }
                        }
                        // updateStatus resizes selectedItems to the new list before
                        // notifyDataSetChanged redraws the rows that index it.
                        updateStatus();
                        ((AddressAdapter) addressList.getAdapter()).notifyDataSetChanged();
                        break;
                    }
                    // With null data, a generic toast is shown and client code 160000 is logged.
                    // The return skips the list refresh, which is not needed because
                    // addressOptions was not changed on this path.
                    case 16:
                        //call failed
                        dismissProgressDialog();
                        if (data == null) {
                            LptNetworkErrorMessage.showToast(GARegistrationQASActivity.this, getString(R.string.generic_error_msg));
                            LptNetworkErrorMessage.logClientErrorCode(160000);
                            qasState = QAS_ERROR_UNKNOWN;
                            updateStatus();
                            return;
                        }

                        AddressStandardizationResponse addrStandResp = (AddressStandardizationResponse) data;
                        // Error 715 is checked before 718, so the first match wins. If neither is
                        // present, the first error's client message is shown, falling back to its
                        // default message.
                        if (GdcResponse.findErrorCode(addrStandResp, 715)) {
                            qasState = QAS_ERROR_POBOX;
                        } else if (GdcResponse.findErrorCode(addrStandResp, 718)) {
                            qasState = QAS_ERROR_NOT_USPS;
                        } else if (addrStandResp.Errors != null && addrStandResp.Errors.length > 0) {
                            String msgToDisplay = addrStandResp.Errors[0].ClientMessage;
                            if (LptUtil.isNullOrEmpty(msgToDisplay)) {
                                msgToDisplay = addrStandResp.Errors[0].DefaultMessage;
                            }

                            // QAS_SUCCESS makes updateStatus return early, so the server message
                            // just written stays on screen. If the response has no errors at all,
                            // qasState keeps its previous value.
                            qasState = QAS_SUCCESS;
                            statusText.setText(msgToDisplay);
                        }
                        updateStatus();
                }
            }
        });
    }

    /**
     * Reads rows from addressOptions directly rather than through getItem; both refer to the same
     * list because that list was passed to super.
     */
    public class AddressAdapter extends ArrayAdapter<AddressFields> {
        public AddressAdapter(Context context, int resource, ArrayList<AddressFields> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressItemHolder holder;
            // Rows are recycled: a new row is inflated and its view lookups cached in a holder
            // only when convertView is null, and a recycled row reuses its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_registration_qas_address_cell, parent, false);
                holder = new AddressItemHolder();
                holder.lineOneView = (TextView) convertView.findViewById(R.id.value_line_one);
                holder.lineTwoView = (TextView) convertView.findViewById(R.id.value_line_two);
                holder.cityStateView = (TextView) convertView.findViewById(R.id.value_city_state);
                holder.zipView = (TextView) convertView.findViewById(R.id.value_zip);
                holder.selectIconView = (ImageView) convertView.findViewById(R.id.img_select);
                convertView.setTag(holder);
            } else {
                holder = (AddressItemHolder) convertView.getTag();
            }

            AddressFields address = addressOptions.get(position);
            // Null entries leave the text views unchanged, but the check icon is still set below.
            if (address != null) {

                holder.lineOneView.setText(address.LineOne);
                if (!LptUtil.isNullOrEmpty(address.LineTwo)) {
                    holder.lineTwoView.setVisibility(View.VISIBLE);
                    holder.lineTwoView.setText(address.LineTwo);
                } else {
                    holder.lineTwoView.setVisibility(View.GONE);
                }
                // String concatenation writes "null" for a missing city or state, so a null City
                // with a set State shows as "null, " followed by the state.
                holder.cityStateView.setText(address.City + ", " + address.State);
                holder.zipView.setText(address.Zip);
            }

            // The icon is redrawn from selectedItems on every bind, so recycled or scrolled rows
            // show the correct checked state.
            if (selectedItems[position]) {
                holder.selectIconView.setImageResource(R.drawable.ic_item_checked);
            } else {
                holder.selectIconView.setImageResource(R.drawable.ic_item_unchecked);
            }
            return convertView;
        }
    }

    public static class AddressItemHolder {
        public TextView lineOneView;
        public TextView lineTwoView;
        public TextView cityStateView;
        public TextView zipView;
        public ImageView selectIconView;
    }

    /**
     * Changes only the icon on the given row view and reads no selection state, so callers keep
     * selectedItems in step themselves.
     */
    public static void setCheckIcon(GARegistrationQASActivity activity, View view, boolean isSelected) {
        ImageView iconView = (ImageView) view.findViewById(R.id.img_select);
        if (isSelected) {
            iconView.setImageResource(R.drawable.ic_item_checked);
        } else {
            iconView.setImageResource(R.drawable.ic_item_unchecked);
        }
    }

    @Override
    public Dialog buildDialog(int dialog) {
        int message = R.string.blank;
        switch (dialog) {
            case 1921:
                message = R.string.dialog_qas_no_address_to_submit;
                break;
            case 1922:
                message = R.string.dialog_address_po_box;
                break;
        }
        final HoloDialog builder = new HoloDialog(this);
        builder.setMessageRes(message);
        builder.setCancelable(true);
        builder.setIconResource(R.drawable.ic_alert);
        builder.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        return builder;
    }
}

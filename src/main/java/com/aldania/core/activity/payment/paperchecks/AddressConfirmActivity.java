/*
 * Confirms the mailing address before paper checks are ordered, then places the order. onCreate
 * registers with the user and prepaid account managers and fills the address views from the
 * residential address. When address update is offered, it lets the user edit the address on a
 * separate screen, whose result is sent back as an address update request. The Confirm button
 * either warns about a return-mail status or marks the summary stale and orders checks.
 * onServiceEvent maps order and address results to dialog codes, buildDialog turns those codes
 * into messages, and the orderPlaced flag, set from the order response, adds a second message
 * line.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.data.OrderPaperChecksResponse;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class AddressConfirmActivity extends BaseActivity {
    /**
     * Text views filled by displayAddress; they are looked up in onCreate before displayAddress
     * first runs, which it relies on.
     */
    public TextView addressLine1;
    public TextView addressLine2;
    public TextView cityStateZip;
    /**
     * Current residential address: replaced by displayAddress and by the address-failure branch of
     * onServiceEvent, and overwritten field by field in onActivityResult before being sent as an
     * update.
     */
    public AddressFields address;
    public AccountDataManager accountDataManager;
    /**
     * Starts false and is only ever set to true, by setOrderPlaced when a response carries status
     * 1; buildDialog reads it to choose the second message.
     */
    public boolean orderPlaced = false;
    public UserDataManager userDataManager;

    /**
     * Compares the CardAccountStatusReason field (not the accessor method PaymentMainActivity
     * uses) with ReturnMail.
     */
    public final boolean hasReturnMailStatus() {
        return userDataManager.getPrepaidAccount().AccountStatus().CardAccountStatusReason
                ==  CardAccountStatusReasonEnum.ReturnMail;
    }

    /**
     * Return mail shows dialog 2402 and places no order. Otherwise, when the account manager
     * exists, the summary is marked stale before ordering, so a screen that checks isSummaryStale,
     * such as the pay menu's onResume, reloads it. A progress dialog covers the request until
     * onServiceEvent dismisses it.
     */
    public final View.OnClickListener orderClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (hasReturnMailStatus()) {
                showAlertDialog(2402);
            } else if (accountDataManager != null) {
                showProgressDialog(R.string.dialog_ordering_msg);
                accountDataManager.userDataManager.markSummaryStale();
                accountDataManager.orderPaperChecks(AddressConfirmActivity.this);
            }
        }
    };

    /**
     * Finishes the activity; it is the default OK action in buildDialog, so most dialog outcomes
     * leave this screen.
     */
    public final View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            finish();
        }
    };

    public static final int defaultCode = 0;

    @Override
    public Dialog buildDialog(int errorCode) {
        // Every dialog starts with an alert icon and an OK button that closes the screen, and each
        // case overrides the message, icon or buttons. error chooses which second line is added
        // when orderPlaced is true.
        HoloDialog dialog = new HoloDialog(this);
        dialog.setPositiveButton(R.string.ok, closeClickListener);
        dialog.setIconResource(R.drawable.ic_alert);
        boolean showDialog = true;
        boolean error = true;
        switch (errorCode) {
            case 2401:
                // 2401 is the only case that uses the success icon.
                dialog.setIconResource(R.drawable.ic_pop_success);
                dialog.setMessageRes(R.string.paper_checks_ordered_success);
                error = false;
                break;
            case 2402:
                dialog.setMessageRes(R.string.paper_checks_order_r1_warning);
                error = false;
                // 2402 replaces OK with a plain dismiss, so the user stays on this screen instead
                // of having it finished.
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            case 1908:
                dialog.setMessageRes(R.string.paper_checks_lost_stolen);
                break;
            case 1909:
                // The check order fee is formatted as currency into the message. Cancel closes the
                // screen, and add funds cancels the dialog and opens the deposit screen.
                dialog.setMessage(getString(R.string.paper_checks_insufficient_funds_order,
                        LptUtil.formatCurrency(userDataManager.getCheckOrderFee())));
                dialog.setNegativeButton(R.string.cancel, closeClickListener);
                dialog.setPositiveButton(R.string.dashboard_money_vault_add_funds, new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.cancel();
                        startActivity(createClearTopIntent(DepositMainActivity.class));
                    }
                });
                break;
            case 1910:
                dialog.setMessageRes(R.string.paper_checks_npnr);
                break;
            case 2406:
                dialog.setMessageRes(R.string.paper_checks_recently_ordered);
                break;
            default:
                // Unknown codes produce no dialog: buildDialog returns null.
                showDialog = false;
                error = false;
                break;
        }
        // Example: a failed order whose response still carried status 1 sets orderPlaced, so code
        // 1908 (error true) gets the failure line. Code 2401 after a status-1 success gets the
        // other line. Without orderPlaced, no second line is added.
        if (showDialog) {
            if (orderPlaced) {
                if (error) {
                    dialog.setMessage2Res(R.string.paper_checks_account_number_changed_failure);
                } else {
                    dialog.setMessage2Res(R.string.paper_checks_account_number_changed);
                }
            }
            return dialog;
        } else {
            return null;
        }
    }

    @Override
    public void onServiceEvent(final int serviceId, final int resultCode, final Object response) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The progress dialog from ordering or from the address update is dismissed first,
                // for every event.
                dismissProgressDialog();
                if (serviceId == 40) {
                    if (resultCode == 95) {
                        ei.H("paperCheck.state.orderCheckSucceeded", null);
                        // On result 95 for service 40, the cached order list is expired,
                        // orderPlaced is updated from the response and the success dialog is
                        // shown.
                        PaperChecksOrderListPacket.cache.expire();
                        OrderPaperChecksResponse response1 = (OrderPaperChecksResponse) response;
                        setOrderPlaced(response1.OrderResponseStatus);
                        showAlertDialog(2401);
                    } else if (resultCode == 96) {
                        OrderPaperChecksResponse response1 = (OrderPaperChecksResponse) response;
                        // setOrderPlaced also runs on result 96, so a status of 1 in a failed
                        // response still marks the order placed.
                        setOrderPlaced(response1.OrderResponseStatus);
                        // Error codes are checked in this order and the first match wins; an
                        // unmatched response gets a short generic toast and client code 140600.
                        if (GdcResponse.findErrorCode(response1, 30616033)) {
                            showAlertDialog(1909);
                        } else if (GdcResponse.findErrorCode(response1, 30616073)) {
                            showAlertDialog(1908);
                        } else if (GdcResponse.findErrorCode(response1, 30616074)) {
                            showAlertDialog(2406);
                        } else if (GdcResponse.findErrorCode(response1, 30616072)) {
                            showAlertDialog(1910);
                        } else {
                            Toast.makeText(AddressConfirmActivity.this, R.string.generic_error_msg, Toast.LENGTH_SHORT).show();
                            LptNetworkErrorMessage.logClientErrorCode(140600);
                        }
                    }
                } else if (serviceId == 10) {
                    if (resultCode == 16) {
                        dismissProgressDialog();
                        // Result 16 for service 10 redraws the address views from the user
                        // manager.
                        displayAddress();
                        ei.H("account.action.changeAddressClicked", null);
                    } else if (resultCode == 17) {
                        dismissProgressDialog();
                        //refresh the address information
                        address = userDataManager.getResidentialAddress();
                        // The failure response is passed on as GdcResponse with client code
                        // 160100.
                        LptNetworkErrorMessage.showAddressUpdateError(AddressConfirmActivity.this,
                                (GdcResponse) response, 160100);
                    }
                }
            }
        });
    }

    /**
     * A null status, or any value other than 1, leaves orderPlaced unchanged, so the flag can only
     * go from false to true. Status 1 also expires the ACH info cache.
     */
    private void setOrderPlaced(Integer responseResultStatus) {
        if (responseResultStatus != null && responseResultStatus == 1) {
            orderPlaced = true;
            // expire ACH info cache
            GetAchInfoByAccountPacket.cache.expire();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Android requires requestWindowFeature to be called before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paper_checks_address_confirm);
        titleBar.setTitleAndRightText(R.string.paper_checks_order, R.string.confirm);
        // The Confirm button in the title bar is the only place an order starts, through
        // orderClickListener.
        titleBar.setRightButtonClickListener(orderClickListener);
        userDataManager = CoreServices.getUserDataManager();
        // The account manager may be null, which is why onCreate, orderClickListener and onDestroy
        // all check it; the user manager is not checked.
        accountDataManager = userDataManager.getPrepaidAccountDataManager();
        if (accountDataManager != null) {
            accountDataManager.addListener(this);
        }
        userDataManager.addListener(this);

        TextView paperChecksTxt = (TextView) findViewById(R.id.paper_checks_confirm_txt);
        View paperChecksAddressLayout = findViewById(R.id.address_layout);
        addressLine1 = (TextView) findViewById(R.id.address_line_1);
        addressLine2 = (TextView) findViewById(R.id.address_line_2);
        cityStateZip = (TextView) findViewById(R.id.address_city);
        TextView paperChecksR1Warning = (TextView) findViewById(R.id.paper_checks_r1_warning);
        TextView paperChecksAddressConfirmTxt = (TextView) findViewById(R.id.paper_checks_address_confirm_txt);
        ImageView btnEditAddress = (ImageView) findViewById(R.id.btn_edit_address);

        // Editing is enabled only when isFeatureOffered returns true for the address update
        // key. The return-mail warning is shown only in that branch too.
        if (userDataManager.isFeatureOffered("Account.AddressUpdate")) {
            paperChecksAddressConfirmTxt.setVisibility(View.VISIBLE);
            btnEditAddress.setVisibility(View.VISIBLE);
            paperChecksAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen is prefilled from the current address when there is one,
                    // asked to validate and to verify the password, and started with request code
                    // 1, which onActivityResult matches.
                    Intent addressIntent = new Intent(AddressConfirmActivity.this, GARegistrationAddressActivity.class);
                    addressIntent.putExtra("address_screen_title", R.string.settings_address_title);
                    if (address != null) {
                        addressIntent.putExtra("address_street", address.LineOne);
                        addressIntent.putExtra("address_street_2", address.LineTwo);
                        addressIntent.putExtra("address_city", address.City);
                        addressIntent.putExtra("address_state", address.State);
                        addressIntent.putExtra("address_zip", address.Zip);
                    }
                    addressIntent.putExtra("address_validate", true);
                    addressIntent.putExtra("password_verification", true);
                    startActivityForResult(addressIntent, 1);
                }
            });
            paperChecksAddressLayout.setClickable(true);
            if (hasReturnMailStatus()) {
                paperChecksR1Warning.setVisibility(View.VISIBLE);
            } else {
                paperChecksR1Warning.setVisibility(View.GONE);
            }
        } else {
            paperChecksAddressConfirmTxt.setVisibility(View.GONE);
            btnEditAddress.setVisibility(View.GONE);
            paperChecksAddressLayout.setOnClickListener(null);
            paperChecksAddressLayout.setClickable(false);
            paperChecksR1Warning.setVisibility(View.GONE);
        }
        // Runs after the text views are looked up. The summary text then formats the check order
        // fee as currency.
        displayAddress();

        paperChecksTxt.setText(getString(R.string.paper_checks_order_summary,
                LptUtil.formatCurrency(userDataManager.getCheckOrderFee())));
    }

    public final void displayAddress() {
        // Rereads the address from CoreServices instead of the userDataManager field. A null
        // address leaves the views as they are.
        address = CoreServices.getUserDataManager().getResidentialAddress();
        if (address != null) {
            addressLine1.setText(address.LineOne);
            // Line two is hidden when it is null or empty, so no blank row is shown.
            if (!LptUtil.isNullOrEmpty(address.LineTwo)) {
                addressLine2.setText(address.LineTwo);
                addressLine2.setVisibility(View.VISIBLE);
            } else {
                addressLine2.setVisibility(View.GONE);
            }
            cityStateZip.setText(getString(R.string.address_city_state_zip,
                    address.City, address.State, address.Zip));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen with request code 1 is handled. The returned
        // fields overwrite the current address, or a new AddressFields when there is none.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showProgressDialog(R.string.dialog_updating_address);
            if (data != null) {

                if (address == null) {
                    address = new AddressFields();
                }

                address.LineOne = data.getStringExtra("address_street");
                address.LineTwo = data.getStringExtra("address_street_2");
                address.City = data.getStringExtra("address_city");
                address.State = data.getStringExtra("address_state");
                address.Zip = data.getStringExtra("address_zip");

                AddressUpdateRequest addressUpdateRequest = new AddressUpdateRequest();
                addressUpdateRequest.Address = address;
                // Type, usage (delivery and billing) and the primary flag are set on every update,
                // whatever the address held before.
                addressUpdateRequest.Address.AddressType = AddressTypeEnum.Residential;
                addressUpdateRequest.Address.UsageTypes = new GDArray<AddressUsageTypeEnum>();
                addressUpdateRequest.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
                addressUpdateRequest.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
                addressUpdateRequest.Address.IsPrimary = true;

                // If ATI code is empty, set to the default one.
                addressUpdateRequest.Address.ATICode = addressUpdateRequest.Address.ATICode == null ?
                        AddressATICode.Unknown :
                        addressUpdateRequest.Address.ATICode;

                // onServiceEvent handles results 16 and 17 for service 10, dismissing the progress
                // dialog shown above.
                userDataManager.updateAddress(this, addressUpdateRequest);
            }
        }
    }

    /**
     * The account manager and user manager listeners added in onCreate are removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guard in onCreate, where registration is skipped when there is no account
        // manager.
        if (accountDataManager != null) {
            accountDataManager.listeners.remove(this);
        }
        userDataManager.listeners.remove(this);
    }
}

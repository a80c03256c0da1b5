/*
 * Shows the user's residential address before a paper check order, lets the address be edited, and
 * places the order when the title bar's Confirm button is pressed. Editing opens
 * GARegistrationAddressActivity with request code 1; its result is written into the shared address
 * field and sent to UserDataManager as an update. Ordering goes through AccountDataManager, and
 * onServiceResult hides the progress dialog, then shows a dialog or refreshes the address. The
 * orderUpdated flag set there changes the secondary message of later dialogs, and a return-mail
 * account status both shows a warning and blocks the order.
 */
package com.zenlero.activity.payment.paperchecks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.deposit.DepositMainActivity;
import com.zenlero.activity.ga.registration.GARegistrationAddressActivity;
import com.zenlero.data.OrderPaperChecksResponse;
import com.zenlero.data.gdc.AddressFields;
import com.zenlero.data.gdc.AddressUpdateRequest;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.AddressATICode;
import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.data.gdc.enums.AddressUsageTypeEnum;
import com.zenlero.data.gdc.enums.CardAccountStatusReasonEnum;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.account.packets.GetAchInfoByAccountPacket;
import com.zenlero.network.account.packets.PaperChecksOrderListPacket;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

public class AddressConfirmActivity extends BaseActivity implements ILptServiceListener {

    /**
     * Holds the address on screen. onActivityResult edits this same object in place and the update
     * request sends it, so after a failed update the field has to be reloaded from the manager.
     */
    AddressFields address;
    TextView confirmText;

    View addressLayout;
    TextView addressLine1;
    TextView addressLine2;
    TextView cityText;
    /**
     * Made visible in onCreate only when hasReturnMailStatus is true; nothing here hides it again.
     */
    TextView warningText;

    AccountDataManager accountManager;
    UserDataManager userManager;

    /**
     * Becomes true once any order response carries OrderResponseStatus 1 and is never reset; from
     * then on createDialog adds a secondary message to every valid dialog.
     */
    boolean orderUpdated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_paper_checks_address_confirm);

        titleBar.setTitleAndRightButton(StringRes.paper_checks_order, StringRes.confirm);

        titleBar.setRightButtonClickListener(rightButtonListener);

        userManager = CoreServices.instance.userDataManager;
        accountManager = userManager.getPrepaidAccountDataManager();
        // Registers with both managers; onDestroy removes both listeners.
        accountManager.addListener(this);
        userManager.addListener(this);

        confirmText = (TextView) findViewById(IdRes.paper_checks_confirm_txt);

        addressLayout = findViewById(IdRes.address_layout);
        addressLine1 = (TextView) findViewById(IdRes.address_line_1);
        addressLine2 = (TextView) findViewById(IdRes.address_line_2);
        cityText = (TextView) findViewById(IdRes.address_city);

        warningText = (TextView) findViewById(IdRes.paper_checks_r1_warning);
        // Checked once here; the Confirm button checks the status again at click time.
        if (hasReturnMailStatus()) {
            warningText.setVisibility(View.VISIBLE);
        }

        addressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressConfirmActivity.this,
                        GARegistrationAddressActivity.class);
                intent.putExtra("address_screen_title",
                    StringRes.settings_address_title);
                // With no address yet, the edit screen opens with the title and flags but none of
                // the address extras.
                if (address != null) {
                    intent.putExtra("address_street", address.LineOne);
                    intent.putExtra("address_street_2", address.LineTwo);
                    intent.putExtra("address_city", address.City);
                    intent.putExtra("address_state", address.State);
                    intent.putExtra("address_zip", address.Zip);
                }
                intent.putExtra("address_validate", true);
                intent.putExtra("password_verification", true);
                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(intent, 1);
            }
        });
        refreshAddress();
        confirmText.setText(StringRes.paper_checks_order_summary);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showProgressDialog(StringRes.dialog_updating_address);
                if (data != null) {
                    // A null address means refreshAddress found none, so a new object is created
                    // to hold the edited values.
                    if (address == null) {
                        address = new AddressFields();
                    }

                    address.LineOne = data.getStringExtra("address_street");
                    address.LineTwo = data.getStringExtra("address_street_2");
                    address.City = data.getStringExtra("address_city");
                    address.State = data.getStringExtra("address_state");
                    address.Zip = data.getStringExtra("address_zip");

                    AddressUpdateRequest addrRequest = new AddressUpdateRequest();
                    // addrRequest.Address is the same object as the address field, so the type,
                    // usage types, primary flag and ATI code set below also change the field.
                    addrRequest.Address = address;
                    addrRequest.Address.AddressType = AddressTypeEnum.Residential;
                    // A new list is built each time, so any earlier usage types are replaced by
                    // exactly Delivery and Billing.
                    addrRequest.Address.UsageTypes = new GDArray<AddressUsageTypeEnum>();
                    addrRequest.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
                    addrRequest.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
                    addrRequest.Address.IsPrimary = true;

                    addrRequest.Address.ATICode = LptUtil
                        .defaultIfNull(addrRequest.Address.ATICode, AddressATICode.Unknown);

                    userManager.updateAddress(this, addrRequest);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountManager.removeListener(this);
        userManager.removeListener(this);
    }

    final void refreshAddress() {
        // Always replaces the field with the manager's copy; when that is null the field becomes
        // null and the views keep whatever they showed before.
        address = CoreServices.instance.userDataManager.getResidentialAddress();
        if (address != null) {
            addressLine1.setText(address.LineOne);
            if (LptUtil.isNullOrEmpty(address.LineTwo) == false) {
                addressLine2.setText(address.LineTwo);
                addressLine2.setVisibility(View.VISIBLE);
            } else {
                // An empty second line collapses its row instead of leaving a blank gap.
                addressLine2.setVisibility(View.GONE);
            }
            // For example City "Austin", State "TX" and Zip "78701" display as "Austin, TX 78701".
            cityText.setText(String.format("%s, %s %s", address.City, address.State, address.Zip));
        }
    }

    @Override
    protected final Dialog createDialog(int id) {
        HoloDialog dialog;
        // isValid is false for unknown ids, which makes this method return null; isError picks
        // which secondary message an order change adds.
        boolean isValid = true, isError = false;

        dialog = new HoloDialog(this);
        // Every dialog starts with an OK button that finishes the activity; cases 2 and 6 replace
        // it.
        dialog.setPositiveButton(StringRes.okay, finishListener);
        dialog.setIconRes(DrawableResources.ic_alert);

        switch (id) {
        case 1: {
            dialog.setMessageRes(StringRes.paper_checks_lost_stolen);
            isError = true;
            break;
        }
        case 2: {
            dialog.setMessageRes(StringRes.paper_checks_insufficient_funds_order);
            // Cancel finishes the activity here, while the positive button becomes the add-funds
            // button, which cancels the dialog and opens DepositMainActivity.
            dialog.setNegativeButton(StringRes.cancel, finishListener);
            final HoloDialog addFundsDialog = dialog;
            dialog.setPositiveButton(StringRes.dashboard_money_vault_add_funds,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFundsDialog.cancel();
                        openActivity(DepositMainActivity.class);
                    }
                });
            isError = true;
            break;
        }
        case 3: {
            dialog.setMessageRes(StringRes.paper_checks_npnr);
            isError = true;
            break;
        }
        case 4: {
            dialog.setMessageRes(StringRes.paper_checks_recently_ordered);
            isError = true;
            break;
        }
        case 5: {
            // Apart from case 6, this is the only non-error case, and the only one with the
            // success icon.
            dialog.setIconRes(DrawableResources.ic_pop_success);
            dialog.setMessageRes(StringRes.paper_checks_ordered_success);
            break;
        }
        case 6: {
            dialog.setMessageRes(StringRes.paper_checks_order_r1_warning);
            final HoloDialog warningDialog = dialog;
            // Unlike the other cases, OK here only dismisses the dialog, so the user stays on this
            // screen after the return-mail warning.
            dialog.setPositiveButton(StringRes.okay, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    warningDialog.dismiss();
                }
            });
            break;
        }
        default: {
            isValid = false;
            break;
        }
        }

        if (isValid) {

            // For example, after a response with status 1, dialog 5 gets the
            // account-number-changed message, while a later dialog 4 gets the changed-failure
            // message.
            if (orderUpdated) {
                if (isError) {
                    dialog.setSecondaryMessageRes(StringRes.paper_checks_account_number_changed_failure);
                } else {
                    dialog.setSecondaryMessageRes(StringRes.paper_checks_account_number_changed);
                }
            }
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * Shared positive action for most dialogs: closing one of them ends this screen.
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener rightButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A return-mail status stops the order and shows only the warning dialog.
            if (hasReturnMailStatus()) {
                presentDialog(6);
            } else {
                showProgressDialog(StringRes.dialog_ordering_msg);
                // expire caches
                userManager.lastSummaryTime = 0;
                // These resets happen before the order request is sent, not after its response.
                accountManager.clearPaymentHistoryCache();
                PendingTransactionsPacket.cache.expire();
                accountManager.orderPaperChecks(AddressConfirmActivity.this);
            }
        }
    };

    @Override
    public final void onServiceResult(final int requestCode, final int resultCode,
            final Object response) {
        // All view and dialog work goes through runOnUiThread, which runs it at once when already
        // on the UI thread and posts it there otherwise; the progress dialog is hidden for every
        // result, including codes not handled below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // Request code 40 handles the order with results 95 and 96; other result codes
                // only hide the progress dialog.
                if (requestCode == 40) {
                    switch (resultCode) {
                    case 95: {
                        // Only the 95 branch expires the order list cache; both branches expire
                        // the ACH cache when the status is 1.
                        PaperChecksOrderListPacket.cache.expire();
                        if (((OrderPaperChecksResponse) response).OrderResponseStatus
                            .intValue() == 1) {
                            orderUpdated = true;
                            // expire the cached ACH info
                            GetAchInfoByAccountPacket.cache.expire();
                        }
                        presentDialog(5);
                        break;
                    }
                    case 96: {
                        OrderPaperChecksResponse orderResponse = (OrderPaperChecksResponse) response;
                        if (orderResponse.OrderResponseStatus.intValue() == 1) {
                            orderUpdated = true;
                            // expire the cached ACH info
                            GetAchInfoByAccountPacket.cache.expire();
                        }
                        // Error codes are checked in this order and the first one found picks the
                        // dialog: 30616033 opens 2, 30616073 opens 1, 30616074 opens 4, 30616072
                        // opens 3. A response with none of them gets a short generic toast.
                        if (GdcResponse.findErrorCode(orderResponse, 30616033)) {
                            presentDialog(2);
                        } else if (GdcResponse.findErrorCode(orderResponse, 30616073)) {
                            presentDialog(1);
                        } else if (GdcResponse.findErrorCode(orderResponse, 30616074)) {
                            presentDialog(4);
                        } else if (GdcResponse.findErrorCode(orderResponse, 30616072)) {
                            presentDialog(3);
                        } else {
                            Toast.makeText(AddressConfirmActivity.this,
                                StringRes.generic_error_msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    }
                } else if (requestCode == 10) {
                    // Request code 10 covers the address update: result 16 redraws from the
                    // manager and logs the Flurry event, result 17 reloads the address and shows
                    // the error carried in the response.
                    switch (resultCode) {
                    case 16: {
                        hideProgressDialog();
                        refreshAddress();
                        FlurryManager.logEvent("Account: Changed Address");
                        break;
                    }
                    case 17: {
                        hideProgressDialog();
                        // Undoes the in-place edits to the field; the views were never changed by
                        // the edit, so they still show the old address without a redraw.
                        address = userManager.getResidentialAddress();
                        LptNetworkErrorMessage.showAddressUpdateError(
                            AddressConfirmActivity.this, (GdcResponse) response);
                        break;
                    }
                    }

                }
            }
        });
    }

    final boolean hasReturnMailStatus() {
        // Reads the Prepaid account's status reason on each call; true only for ReturnMail.
        return userManager.getAccount(AccountTypeEnum.Prepaid).AccountStatus().CardAccountStatusReason == CardAccountStatusReasonEnum.ReturnMail;
    }
}

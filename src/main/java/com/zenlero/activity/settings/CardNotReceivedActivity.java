/*
 * Requests a replacement for a card that never arrived, and lets the user first check or edit the
 * residential address it will be mailed to. Editing launches the address screen with request code
 * 99, and the fields it returns are copied into the shared address and sent as a residential
 * update. onSendNewCard submits a ReplaceCardRequest. The outcomes of both calls reach
 * onServiceResult as user data events: 16 and 17 for the address, 50 and 51 for the card. Success
 * on the card shows dialog 1, whose OK button closes the screen.
 */
package com.zenlero.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenlero.res.DrawableResources;
import com.zenlero.res.IdRes;
import com.zenlero.res.LayoutIds;
import com.zenlero.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.ga.registration.GARegistrationAddressActivity;
import com.zenlero.data.gdc.AddressFields;
import com.zenlero.data.gdc.AddressUpdateRequest;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.ReplaceCardRequest;
import com.zenlero.data.gdc.enums.AddressATICode;
import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.data.gdc.enums.AddressUsageTypeEnum;
import com.zenlero.data.gdc.enums.CardReplacementReasonEnum;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.span.GDSpannableStringBuilder;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

/**
 * This activity allows the user to request a new card be sent to them.
 */

public class CardNotReceivedActivity extends BaseActivity implements ILptServiceListener {

    private TextView line1View;
    private TextView line2View;
    private TextView cityStateView;
    private TextView editAddressView;
    /**
     * Read by the display, the edit-screen prefill and the success dialog, and mutated in place by
     * onActivityResult before the update is sent.
     */
    AddressFields address;
    UserDataManager userDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_card_not_received);

        line1View = (TextView) findViewById(IdRes.address_line1);
        line2View = (TextView) findViewById(IdRes.address_line2);
        cityStateView = (TextView) findViewById(IdRes.address_city_state);
        editAddressView = (TextView) findViewById(IdRes.edit_address_txt);

        userDataManager = CoreServices.instance.userDataManager;
        // Removed and set to null in onDestroy; onActivityResult registers again if it finds the
        // field null.
        userDataManager.addListener(this);
        // May be null; showAddress, the edit intent and dialog 1 skip null, and onActivityResult
        // starts a new address.
        address = userDataManager.getResidentialAddress();
        showAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
        titleBar.setTitle(StringRes.card_not_received, false, true);
        // The click listener and the underlined link text are applied again on every resume.
        editAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                Intent i = new Intent(CardNotReceivedActivity.this, GARegistrationAddressActivity.class);
                // The prefill extras use the same keys that onActivityResult reads back from the
                // returned intent.
                i.putExtra("address_screen_title", StringRes.settings_address_title);

                if (null != address) {
                    i.putExtra("address_street", address.LineOne);
                    i.putExtra("address_street_2", address.LineTwo);
                    i.putExtra("address_city", address.City);
                    i.putExtra("address_state", address.State);
                    i.putExtra("address_zip", address.Zip);
                }

                i.putExtra("address_validate", true);
                // Request code 99 is the only code that onActivityResult handles.
                startActivityForResult(i, 99);
            }
        });
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        builder.appendWithSpan(getResources().getString(StringRes.card_not_received_edit_address), new UnderlineSpan());
        editAddressView.setText(builder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null is how onActivityResult detects that registration was dropped.
        if (null != userDataManager) {
            userDataManager.removeListener(this);
            userDataManager = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager is fetched and registered again here because the update below dereferences
        // userDataManager and needs the result callbacks.
        if (null == userDataManager) {
            userDataManager = CoreServices.instance.userDataManager;
            userDataManager.addListener(this);
        }
        // Cancelled results, other request codes and a null data intent all leave the address
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    if (null != data) {
                        showProgressDialog(StringRes.dialog_updating_address);
                        if (null == address) {
                            address = new AddressFields();
                        }
                        // The fields are overwritten before the server answers; on failure, event
                        // 17 reloads the address from the manager.
                        address.LineOne = data.getStringExtra("address_street");
                        address.LineTwo = data.getStringExtra("address_street_2");
                        address.City = data.getStringExtra("address_city");
                        address.State = data.getStringExtra("address_state");
                        address.Zip = data.getStringExtra("address_zip");

                        AddressUpdateRequest addressUpdateRequest = new AddressUpdateRequest();
                        addressUpdateRequest.Address = address;
                        // Every update is sent as the primary residential address with delivery
                        // and billing usage; ATICode is passed through valueOrDefault with
                        // AddressATICode.Unknown.
                        addressUpdateRequest.Address.AddressType = AddressTypeEnum.Residential;
                        addressUpdateRequest.Address.UsageTypes = new GDArray<AddressUsageTypeEnum>();
                        addressUpdateRequest.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
                        addressUpdateRequest.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
                        addressUpdateRequest.Address.IsPrimary = true;
                        addressUpdateRequest.Address.ATICode = LptUtil.valueOrDefault(addressUpdateRequest.Address.ATICode, AddressATICode.Unknown);
                        userDataManager.updateAddress(this, addressUpdateRequest);
                    }
                    break;
            }
        }
    }

    @Override
    protected final Dialog createDialog(int id) {
        Dialog d = null;

        switch (id) {
            case 1:
                HoloDialog dlg = new HoloDialog(this);

                // Success dialog: it appends the mailing address as HTML secondary text when one
                // exists, and because it is not cancellable the OK button is the only way out,
                // which hides it and finishes the activity.
                dlg.setIconRes(DrawableResources.ic_pop_success);
                dlg.setMessageRes(StringRes.card_not_received_done_info);
                if (null != address) {
                    String addressText = LptUtil.formatAddressHtml(address.LineOne,
                            address.LineTwo, address.City, address.State, address.Zip);
                    dlg.setSecondaryMessageText(Html.fromHtml(addressText));
                }
                dlg.setCancelable(false);
                dlg.setPositiveButton(StringRes.okay, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        hideDialog();
                        finish();
                    }
                });

                d = dlg;
                break;
        }
        return d;
    }

    @Override
    public final void onServiceResult(final int what, final int eventData, final Object payload) {
        runOnUiThread(new Runnable() {
            final void handleResult() {
                // 10: user data events
                if (what == 10) {
                    switch (eventData) {
                        // On success the address already holds the new values, so only a redraw is
                        // needed. On failure the views were never redrawn, so restoring the field
                        // from the manager is enough before the error message.
                        case 16:
                            hideProgressDialog();
                            showAddress();
                            break;
                        case 17:
                            hideProgressDialog();
                            address = userDataManager.getResidentialAddress();
                            LptNetworkErrorMessage.showAddressUpdateError(
                                    CardNotReceivedActivity.this, (GdcResponse) payload);

                            break;
                        // After a successful replacement, pendingFlag is set on the manager before
                        // the confirmation dialog is shown.
                        case 50:
                            hideProgressDialog();
                            userDataManager.pendingFlag = true;
                            presentDialog(1);
                            break;
                        case 51:
                            hideProgressDialog();
                            // Every branch of the switch assigns str, and unlisted codes get the
                            // generic message.
                            int str = StringRes.settings_report_generic_error;
                            switch ((((GdcResponse) payload).Response.Code)) {
                                case 30316006:
                                    str = StringRes.settings_report_card_already_reported;
                                    break;
                                case 30316019:
                                    str = StringRes.settings_report_rating_issue_for_card;
                                    break;
                                case 30316023:
                                    str = StringRes.settings_report_no_upgrade_thirty_days_address_change;
                                    break;
                                default:
                                    str = StringRes.settings_report_generic_error;
                                    break;
                            }

                            HoloDialog.showMessage(CardNotReceivedActivity.this, str);
                            break;
                    }
                }
            }

            @Override
            public final void run() {
                handleResult();
            }
        });
    }

    /**
     * Does nothing when address is null, leaving the layout's text in place. An empty line two is
     * hidden, and the last line reads like "Austin, TX 78701" for City "Austin", State "TX", Zip
     * "78701".
     */
    final void showAddress() {
        if (null != address) {
            line1View.setText(address.LineOne);
            if (LptUtil.isEmpty(address.LineTwo)) {
                line2View.setVisibility(View.GONE);
            } else {
                line2View.setVisibility(View.VISIBLE);
                line2View.setText(address.LineTwo);
            }
            cityStateView.setText(String.format("%s, %s %s", address.City, address.State, address.Zip));
        }
    }

    /**
     * Sends a replacement request for the prepaid account with reason NeverReceived after clearing
     * lastSummaryTime; the outcome arrives as event 50 or 51.
     */
    public void onSendNewCard(View view) {
        showProgressDialog(StringRes.reporting);
        ReplaceCardRequest request = new ReplaceCardRequest();
        request.AccountID = userDataManager.getPrepaidAccountId();
        request.ReplacementReason = CardReplacementReasonEnum.NeverReceived;
        userDataManager.lastSummaryTime = 0L;
        userDataManager.replaceCard(this, request);
    }
}

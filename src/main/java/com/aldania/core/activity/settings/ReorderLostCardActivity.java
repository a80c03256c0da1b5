/*
 * Lets the user report a lost or stolen card, view and change the stored residential address, and
 * submit a card replacement. Views are bound and the address is drawn in onResume. Tapping the
 * address opens an address editor, and its result is sent as an update. onStandardReorder shows a
 * confirmation dialog whose Report button calls submitReplacementRequest. Every outcome comes back
 * through onServiceEvent under service code 10: address update success or failure, replacement
 * success or failure, and codes 0 and 1, which open CardCashNowActivity and close this screen. The
 * address field is shared by the display, the editor launch and the update request.
 */
package com.aldania.core.activity.settings;

import app.callbacks.ActionClickListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.AddressFields;
import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.CardFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ReplaceCardRequest;
import com.aldania.core.data.gdc.enums.AddressATICode;
import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.data.gdc.enums.CardImageTypeEnum;
import com.aldania.core.data.gdc.enums.CardReplacementReasonEnum;
import com.aldania.core.data.gdc.enums.CardTypeEnum;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.card.packets.ReplaceCardPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

import java.util.Date;

/**
 * Screen that is registered as a listener on the user data manager from onCreate until onDestroy,
 * so service results reach onServiceEvent only during that span.
 */
public class ReorderLostCardActivity extends BaseActivity {
    /**
     * Fallback for both intent extras read in onResume; used as the date, it becomes Date(0) in
     * the replacement request.
     */
    public static final int DEFAULT_FLAG = 0;
    public UserDataManager userDataManager;
    public ImageView customCardImage;
    public TextView addressLineOne;
    public TextView addressLineTwo;
    public TextView cityText;
    /**
     * Address being shown or edited; refreshAddressDisplay and a failed update reload it from the
     * manager, and the editor result fills it before an update request.
     */
    public AddressFields address;
    /**
     * Reason taken from the launching intent: 1 maps to Stolen, and any other value, including the
     * default 0, maps to Lost.
     */
    public int lostStolenReason;
    /**
     * Milliseconds since the epoch from the launching intent, sent as the request's LastUsedTime.
     */
    public long lostStolenDate;
    public TextView cardReportedText;
    // region LifeCycle
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_card_lost_stolen_report);
        this.userDataManager = CoreServices.getUserDataManager();
        // Registration lets onServiceEvent receive results; onDestroy undoes it.
        this.userDataManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so the manager stops delivering events to the
        // destroyed screen.
        this.userDataManager.listeners.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the card image's bitmap while the screen is in the background.
        this.customCardImage.setImageBitmap(null);
    }
    @Override
    public void onResume() {
        super.onResume();
        final View addressLayout = this.findViewById(R.id.address_layout);
        final View editImg = this.findViewById(R.id.img_edit_address);

        this.addressLineOne = (TextView) this.findViewById(R.id.address_line_1);
        this.addressLineTwo = (TextView) this.findViewById(R.id.address_line_2);
        this.cityText = (TextView) this.findViewById(R.id.address_city);
        this.customCardImage = (ImageView) this.findViewById(R.id.img_custom_card);
        this.cardReportedText = (TextView) this.findViewById(R.id.card_reported_txt);
        // Must follow the view lookups above, because refreshAddressDisplay writes into these text
        // views.
        this.refreshAddressDisplay();
        // With the feature off, the edit icon is hidden and the address row ignores taps; with it
        // on, the row opens the address editor.
        if (!this.userDataManager.isFeatureEnabled("Account.AddressUpdate")) {
            editImg.setVisibility(View.GONE);
            addressLayout.setOnClickListener(null);
            addressLayout.setClickable(false);
        } else {
            editImg.setVisibility(View.VISIBLE);
            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent addressIntent = new Intent(ReorderLostCardActivity.this, GARegistrationAddressActivity.class);
                    addressIntent.putExtra("address_screen_title", R.string.settings_address_title);
                    // Prefills the editor with the current address when one is loaded; otherwise
                    // the editor opens empty.
                    if (address != null) {
                        addressIntent.putExtra("address_street", address.LineOne);
                        addressIntent.putExtra("address_street_2", address.LineTwo);
                        addressIntent.putExtra("address_city", address.City);
                        addressIntent.putExtra("address_state", address.State);
                        addressIntent.putExtra("address_zip", address.Zip);
                    }
                    // Both flags are passed as true on every launch, with or without a prefilled
                    // address.
                    addressIntent.putExtra("address_validate", true);
                    addressIntent.putExtra("password_verification", true);
                    // Request code 1 is what onActivityResult matches before it sends the update.
                    ReorderLostCardActivity.this.startActivityForResult(addressIntent, 1);
                }
            });
            addressLayout.setClickable(true);
        }
        // Without a prepaid account, the title, the confirm button listener and the reported text
        // are left unset.
        if (this.userDataManager.getPrepaidAccount() != null) {
            this.lostStolenReason = this.getIntent().getIntExtra("settings_lost_stolen", DEFAULT_FLAG);
            this.lostStolenDate = this.getIntent().getLongExtra("settings_lost_stolen_date", DEFAULT_FLAG);
            this.titleBar.setTitle(R.string.settings_report_card_lost);
            Button replaceCardBtn = (Button) this.findViewById(R.id.btn_confirm_lost);
            replaceCardBtn.setOnClickListener(new ActionClickListener(this));
            cardReportedText.setText(R.string.card_lost_stolen_reported_tips);
        }
    }
    @Override
    public void onServiceEvent(final int serviceCode, final int resultCode, final Object extra) {
        // Results may arrive off the main thread, so handling is posted to it before any view or
        // dialog is touched.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only service code 10 is handled; events with any other code are ignored.
                if (serviceCode == 10) {
                    switch (resultCode) {
                        // address update succeeded
                        case 16:
                            ReorderLostCardActivity.this.dismissProgressDialog();
                            // Reloads the address from the manager and redraws the address rows.
                            ReorderLostCardActivity.this.refreshAddressDisplay();
                            ei.H("account.action.changeAddressClicked", null);
                            break;
                        // address update failed
                        case 17:
                            ReorderLostCardActivity.this.dismissProgressDialog();
                            // Drops the edited values held in address by reloading the stored
                            // residential address, but does not redraw the views.
                            ReorderLostCardActivity.this.address = ReorderLostCardActivity.this.userDataManager.getResidentialAddress();
                            LptNetworkErrorMessage.showAddressUpdateError(ReorderLostCardActivity.this, (GdcResponse)extra, 160102);
                            break;
                        // card replacement succeeded
                        case 50:
                            ReorderLostCardActivity.this.dismissProgressDialog();
                            // Picks the success message: 1314 when the account still has a
                            // temporary card, 1310 otherwise; buildDialog maps these ids to text.
                            if (ReorderLostCardActivity.this.userDataManager.hasTempCard()) {
                                ReorderLostCardActivity.this.showAlertDialog(1314);
                            } else {
                                ReorderLostCardActivity.this.showAlertDialog(1310);
                            }
                            break;
                        // card replacement failed
                        case 51:
                            ei.H("reportCardLostStolen.state.reportFailed", null);
                            ReorderLostCardActivity.this.dismissProgressDialog();
                            GdcResponse response = (GdcResponse) extra;
                            final AccountFields acct  = ReorderLostCardActivity.this.userDataManager.getPrepaidAccount();
                            // The primary card matters only for code 30316040; it stays null when
                            // there is no prepaid account.
                            CardFields primary= null;
                            if (acct != null) {
                                primary = acct.getPrimaryCard();
                            }
                            // Maps the response code to a message and falls back to the generic
                            // error for a null response or an unlisted code. Example: code
                            // 30316040 with a Temp primary card gives the
                            // permanent-card-not-created message, while any other card, or none,
                            // gives the outstanding-order message.
                            int rateIssueMessageCode = R.string.settings_report_generic_error;
                            if (!GdcResponse.isNullResponse(response))
                            {
                                int issueCode = response.Response.Code;
                                if (issueCode == 30316005 || issueCode == 30316015) {
                                    rateIssueMessageCode = R.string.settings_report_rating_issue_for_card;
                                } else if (issueCode == 30316013 || issueCode == 30316014) {
                                    rateIssueMessageCode = R.string.settings_report_card_already_reported;
                                } else if (issueCode == 30316021) {
                                    rateIssueMessageCode = R.string.settings_report_card_outstanding_card_order;
                                } else if(issueCode == 30316023) {
                                    rateIssueMessageCode = R.string.settings_report_no_upgrade_thirty_days_address_change;
                                } else if(issueCode == 30316040) {
                                    if (primary == null || primary.Type() != CardTypeEnum.Temp) {
                                        rateIssueMessageCode = R.string.settings_report_card_outstanding_card_order;
                                    } else {
                                        rateIssueMessageCode = R.string.settings_report_permanent_card_hasnt_been_created;
                                    }
                                } else if(issueCode == 30316039) {
                                    rateIssueMessageCode = R.string.settings_report_no_funds_for_card;
                                } else {
                                    rateIssueMessageCode = R.string.settings_report_generic_error;
                                }
                            }
                            final HoloDialog respDialog = new HoloDialog(ReorderLostCardActivity.this);
                            respDialog.setMessageRes(rateIssueMessageCode);
                            respDialog.setCancelable(false);
                            respDialog.setIconResource(R.drawable.ic_alert);
                            // For the no-funds code the dialog offers Cancel and an Add Funds
                            // button; every other failure gets only the default positive button.
                            if (GdcResponse.findErrorCode(response, 30316039)) {
                                respDialog.setNegativeButton(R.string.cancel, new LptUtil$3(respDialog));
                                respDialog.setPositiveButton(R.string.dashboard_money_vault_add_funds, new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        respDialog.cancel();
                                        final Intent addFundIntent = new Intent(ReorderLostCardActivity.this, DepositMainActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP reuses a deposit screen already
                                        // in the task by closing the activities above it.
                                        addFundIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ReorderLostCardActivity.this.startActivity(addFundIntent);
                                    }
                                });
                            } else {
                                respDialog.setDefaultPositiveButton();
                            }
                            respDialog.show();
                            break;
                        // Codes 0 and 1 end the flow: the progress dialog is closed,
                        // CardCashNowActivity is opened, and this screen finishes so back does not
                        // return to it.
                        case 0:
                        case 1:
                            ReorderLostCardActivity.this.dismissProgressDialog();
                            final Intent cardCashIntent = new Intent(ReorderLostCardActivity.this, CardCashNowActivity.class);
                            ReorderLostCardActivity.this.startActivity(cardCashIntent);
                            ReorderLostCardActivity.this.finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the address editor started in onResume is handled.
        if (requestCode == 1 &&
                resultCode == RESULT_OK) {
            this.showProgressDialog(R.string.dialog_updating_address);

            if (data != null) {
                // Creates an address when none was loaded, so the editor's values have an object
                // to go into.
                if (this.address == null){
                    this.address = new AddressFields();
                }
                this.address.LineOne = data.getStringExtra("address_street");
                this.address.LineTwo = data.getStringExtra("address_street_2");
                this.address.City = data.getStringExtra("address_city");
                this.address.State = data.getStringExtra("address_state");
                this.address.Zip = data.getStringExtra("address_zip");
                final AddressUpdateRequest req = new AddressUpdateRequest();
                req.Address = this.address;
                // The update is always sent as the primary residential address for both delivery
                // and billing, and it replaces any earlier usage list.
                this.address.AddressType = AddressTypeEnum.Residential;
                this.address.UsageTypes = new GDArray<AddressUsageTypeEnum>();
                req.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
                req.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
                this.address.IsPrimary = true;
                // Keeps an existing ATI code and sets Unknown only when none is present.
                this.address.ATICode = this.address.ATICode == null ? AddressATICode.Unknown : this.address.ATICode;
                // The answer comes back through onServiceEvent as result 16 or 17.
                this.userDataManager.updateAddress(this, req);
            }
        }
    }
    public final void refreshAddressDisplay() {
        this.address = this.userDataManager.getResidentialAddress();
        // With no stored address, the views keep their earlier text.
        if (this.address != null) {
            this.addressLineOne.setText(this.address.LineOne);
            // The second line is shown only when it is non-empty, so a blank line takes no space.
            if (!LptUtil.isNullOrEmpty(this.address.LineTwo)) {
                this.addressLineTwo.setText(this.address.LineTwo);
                this.addressLineTwo.setVisibility(View.VISIBLE);
            } else {
                this.addressLineTwo.setVisibility(View.GONE);
            }
            // City, state and zip fill the address_city_state_zip format string in that argument
            // order.
            this.cityText.setText(this.getString(R.string.address_city_state_zip, this.address.City, this.address.State, this.address.Zip));
        }
    }

    @Override
    public Dialog buildDialog(final int id) {
        // Message text is chosen only for the two success ids; the second switch decides which
        // dialog is built.
        int alertDialogMessage = 0;
        switch (id) {
            case 1314:
                alertDialogMessage = R.string.settings_report_card_lost_stolen_has_temporary;
                break;
            case 1310:
                alertDialogMessage = R.string.card_lost_stolen_finish_info;
                break;
            default:
                break;
        }
        final HoloDialog respDialog;
        switch (id) {
            // Ids 1312 and 1313 both build the confirmation dialog; onStandardReorder uses 1313.
            case 1312:
            case 1313:
                respDialog = new HoloDialog(this);
                respDialog.setIconResource(R.drawable.ic_alert);
                respDialog.setMessageRes(R.string.card_lost_stolen_important_note);
                // Report dismisses this dialog first and then sends the replacement request.
                respDialog.setPositiveButton(R.string.report, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            respDialog.dismiss();
                            ReorderLostCardActivity.submitReplacementRequest(ReorderLostCardActivity.this);
                        }
                    });
                respDialog.setNegativeButton(R.string.cancel, new LptUtil$3(respDialog));
                return respDialog;
            default:
                respDialog = new HoloDialog(this);
                respDialog.setMessageRes(alertDialogMessage);
                respDialog.setIconResource(R.drawable.ic_pop_success);
                // OK shows a progress dialog, marks the summary stale and requests a full summary
                // refresh for the prepaid account; the screen finishes only when onServiceEvent
                // receives result 0 or 1.
                respDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            ReorderLostCardActivity.this.dismissAlertDialog();
                            ReorderLostCardActivity.this.showProgressDialog(R.string.dialog_processing_msg);
                            ReorderLostCardActivity.this.userDataManager.markSummaryStale();
                            ReorderLostCardActivity.this.userDataManager.refreshSummary(ReorderLostCardActivity.this, ReorderLostCardActivity.this.userDataManager.getPrepaidAccountId(),
                SummaryType.Full);
                        }
                    });
                return respDialog;
        }
    }

    /**
     * Builds a standard-image replacement request for the primary account, using the reason and
     * last-used time from the launching intent, then sends it. Example: a reason extra of 1 and a
     * date extra of 0 give Stolen and Date(0).
     */
    public static void submitReplacementRequest(final ReorderLostCardActivity activity) {
        final ReplaceCardRequest request = new ReplaceCardRequest();
        request.AccountID = activity.userDataManager.getPrimaryAccountId();
        request.LastUsedTime = new Date(activity.lostStolenDate);
        request.CardImageType = CardImageTypeEnum.Standard;
        if (activity.lostStolenReason != 1) {
            request.ReplacementReason = CardReplacementReasonEnum.Lost;
        } else {
            request.ReplacementReason = CardReplacementReasonEnum.Stolen;
        }
        activity.showProgressDialog(R.string.reporting);
        final UserDataManager manager = activity.userDataManager;
        // The summary is marked stale and pendingFlag is set before the packet goes out.
        manager.markSummaryStale();
        manager.pendingFlag = true;
        // 50 and 51 come back through onServiceEvent as success and failure
        manager.sendPacket(activity, new ReplaceCardPacket(manager.session, request), 50, 51);
        ei.H("reportCardLostStolen.action.reportAttempted", null);
    }

    /**
     * Entry point for the reorder action; it asks for confirmation before any request is sent.
     */
    public void onStandardReorder(final View v) {
        this.showAlertDialog(1313);
    }
}

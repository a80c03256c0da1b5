/*
 * Lists the paper checks that can still be stopped and lets the user stop payment on one. onCreate
 * registers this activity with the account data manager and requests the check list. Each result
 * comes back through onServiceEvent, which runs on the UI thread and branches on the action id:
 * 105 builds the list, 101 and 102 report the outcome of a stop request, and 106 switches to
 * manual entry. A tap stores selectedCheck and opens confirmation dialog 2405, whose Confirm
 * button sends the stop request. selectedCheck is shared by the tap, the confirmation and success
 * dialog 2410, and it must be set before either of those dialogs is built.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class StopPaymentListActivity extends BaseListActivity {
    /**
     * Assigned in onCreate and used by onServiceEvent, the confirm button and onDestroy, so it is
     * null before onCreate runs.
     */
    public AccountDataManager accountDataManager;
    /**
     * Replaced with a new instance on every 105 event, so a reload replaces the rows instead of
     * adding to them.
     */
    public StoppedPaymentsAdapter adapter;
    /**
     * The check from the last row tapped. The item click listener sets it, Cancel clears it, and
     * dialogs 2405 and 2410 read its number and amount.
     */
    public WrittenCheck selectedCheck = null;

    @Override
    public void onServiceEvent(final int serviceId, final int actionId, final Object params) {
        // The whole dispatch runs on the UI thread because it dismisses dialogs, shows dialogs and
        // touches the list view.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed for every event whatever its ids, so the spinner shown in onCreate or
                // on Confirm always ends when a callback arrives.
                StopPaymentListActivity.this.dismissProgressDialog();

                // Only service 40 is handled; any other event only dismisses the spinner.
                if (serviceId == 40) {
                    //Stop Payment Success
                    if (actionId == 101) {
                        ei.H("paperCheck.state.stopPaymentSucceeded", null);
                        // After a successful stop, the pending-transaction cache is expired and
                        // the transactions and summary are marked for reset, so they are not
                        // served from data that predates the stop; success dialog 2410 follows.
                        PendingTransactionsPacket.cache.expire();
                        accountDataManager.resetTransactions();
                        CoreServices.getUserDataManager().markSummaryStale();
                        StopPaymentListActivity.this.showAlertDialog(2410);
                    } else if (actionId == 102) {
                        // On failure, params is cast to GdcResponse. With a null response or no
                        // error codes, id 1904 is shown; buildDialog has no case for 1904, so it
                        // gets the generic message.
                        GdcResponse gdcResponse = (GdcResponse) params;
                        if (gdcResponse == null)
                            StopPaymentListActivity.this.showAlertDialog(1904);
                        else
                        {
                            Iterator<Integer> errors = GdcResponse.getErrorCodes(gdcResponse).iterator();
                            if (errors.hasNext()) {
                                // Only the first error code is used, as the dialog id; buildDialog
                                // matches known codes such as 30616086 to specific messages.
                                StopPaymentListActivity.this.showAlertDialog(errors.next());
                            } else {
                                StopPaymentListActivity.this.showAlertDialog(1904);
                            }
                        }
                    } else if (actionId == 105) {
                        StopPaymentListActivity.this.adapter = new StoppedPaymentsAdapter();

                        // The checks are read from the shared packet cache, not from params.
                        Collection<WrittenCheck> checks = PaperChecksListPacket.cache.get();
                        ArrayList<WrittenCheck> preauthorizedChecks = new ArrayList<>();
                        for (WrittenCheck check : checks) {
                            // Only checks with Status 2 are kept; these are the ones sorted and
                            // shown by PreAuthorizedDate.
                            if (check.Status == 2) {
                                preauthorizedChecks.add(check);
                            }
                        }

                        //Sorting by the most recent
                        Collections.sort(preauthorizedChecks, new Comparator<WrittenCheck>() {
                            public int compare(WrittenCheck o1, WrittenCheck o2) {
                                // Comparing o2 against o1 gives descending order, so a check
                                // preauthorized later is listed above one preauthorized earlier.
                                return o2.PreAuthorizedDate.compareTo(o1.PreAuthorizedDate);
                            }
                        });

                        StopPaymentListActivity.this.adapter.items.clear();
                        for (WrittenCheck check : preauthorizedChecks) {
                            StopPaymentListActivity.this.adapter.items.add(new StoppedPaymentsAdapter.StoppedPaymentItem(check));
                        }

                        // The click listener maps a tapped position back to its StoppedPaymentItem
                        // through getItemAtPosition, so positions follow the sorted order built
                        // above.
                        StopPaymentListActivity.this.setListAdapter(StopPaymentListActivity.this.adapter);
                        StopPaymentListActivity.this.initListView();
                        StopPaymentListActivity.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long i) {
                                selectedCheck = ((StoppedPaymentsAdapter.StoppedPaymentItem) adapterView.getItemAtPosition(position)).check;
                                StopPaymentListActivity.this.showAlertDialog(2405);
                            }
                        });
                    } else if (actionId == 106) {
                        // 106 opens the manual stop-payment screen with a clear-top intent and
                        // closes this one, like onEnterManuallyClick.
                        StopPaymentListActivity.this.startActivity(createClearTopIntent(StopPaymentActivity.class));
                        StopPaymentListActivity.this.finish();
                    }
                }

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView. The screen
        // title is set on titleBar instead of the system title.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_stop_payment_list);
        this.titleBar.setTitle(R.string.paper_checks_stop_payment_title);

        this.accountDataManager = CoreServices.getUserDataManager().getAccountDataManager();
        // Receives onServiceEvent callbacks from this point until onDestroy removes the listener.
        this.accountDataManager.addListener(this);
        this.showProgressDialog(R.string.dialog_loading_msg);
        // The list is built in onServiceEvent when action 105 arrives; until then the loading
        // spinner stays up.
        this.accountDataManager.loadPaperChecksList(this, 12);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so later events do not reach a destroyed
        // activity.
        this.accountDataManager.listeners.remove(this);
    }

    public void onEnterManuallyClick(View view) {
        // Replaces this screen with manual check-number entry.
        this.startActivity(this.createClearTopIntent(StopPaymentActivity.class));
        this.finish();
    }

    @Override
    public Dialog buildDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 30616204:
                dialog = HoloDialog.createWithButtonRes(this, this.getString(R.string.paper_check_stop_payment_in_clearing_process), R.string.ok);
                break;
            case 30616091:
                dialog = HoloDialog.createWithButtonRes(this, this.getString(R.string.paper_checks_stop_payment_declined), R.string.ok);
                break;
            case 30616086:
                dialog = HoloDialog.createWithButtonRes(this, this.getString(R.string.paper_checks_stop_payment_already_stopped), R.string.ok);
                break;
            case 30616085:
                dialog = HoloDialog.createWithButtonRes(this, this.getString(R.string.paper_checks_stop_payment_already_cleared), R.string.ok);
                break;
            case 2405:
                // Confirmation dialog for selectedCheck. Confirm shows a spinner and sends the
                // stop request with the check number, and the listener handles the outcome. Cancel
                // clears selectedCheck.
                final HoloDialog hd = new HoloDialog(this);
                hd.setMessage(this.getString(R.string.paper_checks_stop_confirm_number, this.selectedCheck.CheckNumber));
                hd.setIconResource(R.drawable.ic_alert_check);
                hd.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        StopPaymentListActivity.this.showProgressDialog(R.string.dialog_stopping_checks);
                        StopPaymentListActivity.this.accountDataManager.stopPaperCheckPayment(StopPaymentListActivity.this, StopPaymentListActivity.this.selectedCheck.CheckNumber, null);
                        hd.dismiss();
                    }
                });
                hd.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        StopPaymentListActivity.this.selectedCheck = null;
                        hd.dismiss();
                    }
                });
                return hd;
            case 2410:
                // Before the success dialog, the first cached check with the same number is set to
                // Status 32. It then no longer has Status 2, so it would be left out if the list
                // were rebuilt from the cache.
                Collection<WrittenCheck> checks = PaperChecksListPacket.cache.get();
                for (WrittenCheck check : checks) {
                    if (check.CheckNumber.equals(this.selectedCheck.CheckNumber)) {
                        check.Status = 32;

                        break;
                    }
                }

                // OK closes the activity instead of going back to the list.
                dialog = HoloDialog.createSuccess(this, this.getString(R.string.paper_checks_stop_payment_success,
                        this.selectedCheck.CheckNumber,
                        LptUtil.formatCurrency(this.selectedCheck.Amount)),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                StopPaymentListActivity.this.finish();
                            }
                        });
                break;
            case 30616069:
                dialog = HoloDialog.createWithButtonRes(this, this.getString(R.string.paper_checks_enter_number), R.string.ok);
                break;
            default:
                // Any other id, including 1904 and unrecognised error codes, shows the generic
                // stop-payment message.
                dialog = HoloDialog.createWithButtonRes(this, this.getString(R.string.paper_checks_stop_payment_generic), R.string.ok);
                break;
        }
        return dialog;
    }
}

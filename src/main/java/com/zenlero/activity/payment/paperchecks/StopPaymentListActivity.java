/*
 * Lists the cached paper checks whose Status is 2, latest preapproval first, and lets the user
 * stop payment on one. Tapping a row stores its check in selectedCheck and presents dialog 3, a
 * confirm dialog whose confirm button shows a progress dialog and sends the stop request for that
 * check. The account data manager reports the result to onServiceResult, which presents a success,
 * error or generic dialog built in createDialog; the success dialog finishes the activity when
 * closed. A link instead opens StopPaymentActivity for manual entry. The listener registered in
 * onCreate is removed in onDestroy.
 */
package com.zenlero.activity.payment.paperchecks;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseListActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.account.packets.PaperChecksListPacket;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StopPaymentListActivity extends BaseListActivity implements ILptServiceListener {

    /** The list view. */
    private ListView listView;
    /** The adapter for displaying the stop payments. */
    private StoppedPaymentsAdapter adapter;

    /** To get checks data. */
    AccountDataManager accountDataManager;
    /** The check selected for stopping. */
    WrittenCheck selectedCheck = null;

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or Android throws, so this line
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_stop_payment_list);

        // Set titlebar title and options.
        titleBar.setTitleOptions(StringRes.paper_checks_stop_payment_title, false, true);

        // Retrieve accountDataManager data object.
        accountDataManager = CoreServices.instance.userDataManager.getAccountDataManager();
        // Registers for the stop result delivered to onServiceResult; it is removed again in
        // onDestroy.
        accountDataManager.addListener(this);

        // Build the stop payments adapter from the preapproved checks only.
        adapter = new StoppedPaymentsAdapter();
        // Reads the check list already held in the packet cache; the loop below iterates it
        // directly, so it must be non-null here.
        Collection<WrittenCheck> checks = (Collection<WrittenCheck>) PaperChecksListPacket.cache.get();
        List<WrittenCheck> preapprovedChecks = new ArrayList<WrittenCheck>();
        // Only checks whose Status equals 2 are offered; if none match, the adapter stays empty.
        for (WrittenCheck check : checks) {
            if (check.Status == 2) {
                preapprovedChecks.add(check);
            }
        }

        // Sort the preapproved checks by preapproved date descending.
        Collections.sort(preapprovedChecks, new Comparator<WrittenCheck>() {
            @Override
            public final int compare(WrittenCheck c1, WrittenCheck c2) {
                // Comparing c2 to c1 reverses the natural order, so a later date sorts before an
                // earlier one; every listed check needs a non-null PreAuthorizedDate or the sort
                // throws.
                return c2.PreAuthorizedDate.compareTo(c1.PreAuthorizedDate);
            }
        });

        // setItems wraps each check in a StoppedPaymentItem, which the click listener below casts
        // back to reach the check.
        adapter.setItems(preapprovedChecks);
        setAdapter(adapter);

        // Set item click listener for list view.
        listView = getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View sender, int position, long id) {
                StoppedPaymentsAdapter.StoppedPaymentItem item =
                    (StoppedPaymentsAdapter.StoppedPaymentItem) adapterView.getItemAtPosition(position);
                // The chosen check is kept in a field because the confirm dialog, the request and
                // the success dialog all read it later.
                selectedCheck = item.check;
                presentDialog(3);
            }
        });

        // Color the text from the 23rd character on.
        final TextView enterManually = (TextView) findViewById(IdRes.enter_manually);
        final Spannable spannable = new SpannableString(enterManually.getText());
        // Index 22 is zero-based, so coloring starts at the 23rd character and runs to the end;
        // the text needs at least 22 characters or setSpan throws.
        spannable.setSpan(
            new ForegroundColorSpan(getResources().getColor(ColorRes.primary_color)), 22, spannable.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        enterManually.setText(spannable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    /**
     * Enter manually onClick.
     *
     * @param view
     *            the view
     */
    @SuppressWarnings("static-method")
    public void onEnterManuallyClick(View view) {
        // Finishing after opening the manual-entry screen drops this list from the back stack, so
        // Back from that screen does not return here.
        openActivity(StopPaymentActivity.class);
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Dialog createDialog(int id) {
        HoloDialog dialog = null;

        // GDC error codes are used directly as dialog ids.
        switch (id) {
            // Id 1, the success case, sets the matching cached check's Status to 32 and names the
            // number and amount; it relies on selectedCheck still holding the check confirmed in
            // dialog 3.
            case 1:
                String message = getString(StringRes.paper_checks_stop_payment_success_generic);
                Collection<WrittenCheck> checks =
                    (Collection<WrittenCheck>) PaperChecksListPacket.cache.get();

                for (WrittenCheck check : checks) {
                    // Matching is by check number, and the loop stops at the first match.
                    if (check.CheckNumber.equals(selectedCheck.CheckNumber) == true) {
                        check.Status = 32;
                        break;
                    }
                }

                // The generic message assigned above is overwritten here in every case, so only
                // the detailed message is shown.
                message = getString(StringRes.paper_checks_stop_payment_success, selectedCheck.CheckNumber,
                    LptUtil.formatCurrency((long) selectedCheck.Amount.toPennies()));

                dialog = HoloDialog.showSuccess(this, message, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        finish();
                    }
                });
                break;

            // Server error codes arrive as dialog ids, each mapped to its own message.
            case 30616091:
                dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_payment_declined);
                break;

            case 30616085:
                dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_payment_already_cleared);
                break;

            case 30616086:
                dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_payment_already_stopped);
                break;

            case 30616069:
                dialog = HoloDialog.showMessage(this, StringRes.paper_checks_enter_number);
                break;

            // Id 3 is the confirm dialog for selectedCheck, presented from the row click rather
            // than from a server result.
            case 3:
                final HoloDialog confirm = new HoloDialog(this);

                // Build the confirmation message.
                confirm.setMessageRes(StringRes.are_you_sure);
                confirm.setSecondaryMessageText(getString(StringRes.paper_checks_stop_confirm_number,
                    selectedCheck.CheckNumber));
                confirm.setPositiveButton(StringRes.confirm, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Show the stopping dialog.
                        showProgressDialog(StringRes.dialog_stopping_checks);

                        // Send the request to the server.
                        accountDataManager.stopPaperCheckPayment(StopPaymentListActivity.this, selectedCheck.CheckNumber);

                        // The request is sent before dismissing; selectedCheck stays set so the
                        // success dialog can read it.
                        confirm.dismiss();
                    }
                });
                confirm.setNegativeButton(StringRes.cancel, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Cancelling clears the selection, and the next row tap sets it afresh.
                        selectedCheck = null;
                        confirm.dismiss();
                    }
                });

                dialog = confirm;
                break;

            // Any other id, including 2 from a failure without error codes, shows the generic
            // failure message.
            default:
                dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_payment_generic);
                break;
        }

        return dialog;
    }

    @Override
    public final void onServiceResult(final int transferType, final int statusCode, final Object data) {
        // The listener may be called off the main thread, so the dialog work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                hideProgressDialog();
                // Results of other transfer types only hide the progress dialog; status 101 leads
                // to the success dialog.
                if (transferType == 40) {
                    if (statusCode == 101) {
                        // Expire the pending transactions so they are requested again.
                        PendingTransactionsPacket.cache.expire();
                        accountDataManager.resetTransactions();

                        // Reset the refresh time so the user data is refreshed.
                        CoreServices.instance.userDataManager.lastRefreshTime = 0;

                        presentDialog(1);

                    } else if (statusCode == 102) {
                        GdcResponse response = (GdcResponse) data;

                        if (response != null) {
                            // Only the first error code becomes a dialog because the loop returns
                            // after one pass.
                            for (Integer error : GdcResponse.getErrorCodes(response)) {
                                int iError = error.intValue();
                                presentDialog(iError);
                                return;
                            }
                        }

                        // A null response or one with no error codes ends here, and id 2 shows the
                        // generic message.
                        presentDialog(2);
                    }
                }
            }
        });
    }
}

/*
 * Lets the user stop a paper-check order by typing its seven-digit order id into a single numeric
 * field and submitting it from the title-bar button. Submitting checks the id, shows a progress
 * dialog and asks the account data manager to cancel the order. The activity is that manager's
 * listener from onCreate to onDestroy, so the answer comes back through onServiceResult. On
 * request 40, result 103 marks the order in the cached order list and shows the success dialog,
 * while result 104 turns the first error code in the response into a dialog id, which createDialog
 * maps to a message.
 */
package com.zenlero.activity.payment.paperchecks;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.app.res.DrawableResources;
import com.app.res.StringRes;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.WrittenCheckOrder;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.SingleFieldInputActivity;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.account.packets.PaperChecksOrderListPacket;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.Iterator;

public class CancelOrderActivity extends SingleFieldInputActivity implements ILptServiceListener {

    AccountDataManager accountDataManager;
    /**
     * Set on each submit and read again when the result comes back, to find the cached order to
     * mark; it is null until the first submit.
     */
    String orderId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLabels(StringRes.paper_checks_stop_order_explain_single, StringRes.label_order_id, StringRes.xxxxxxx);

        titleBar.setTitleWithButton(StringRes.paper_checks_stop_order_title, StringRes.submit);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                orderId = input.getText().toString();
                // an order id has exactly seven digits and is not all zeros
                boolean isValid = !LptUtil.isNullOrEmpty(orderId) && (orderId.length() == 7) && !orderId.equals("0000000");
                // A failed check, such as a short entry like 123 or the all-zero 0000000, opens
                // dialog 4, which asks for an order id, and no request is sent.
                if (!isValid) {
                    presentDialog(4);
                    return;
                }
                showProgressDialog(StringRes.dialog_stopping_checks);
                accountDataManager.cancelPaperCheckOrder(CancelOrderActivity.this, orderId);
            }
        });

        // The numeric keyboard and the length filter of 7 keep input from going past seven
        // characters, so the length check above catches entries that are too short.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});

        // Adding the listener here and removing it in onDestroy limits result delivery to this
        // activity's lifetime.
        accountDataManager = CoreServices.instance.managers.getAccountDataManager();
        accountDataManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    /**
     * Builds the dialog for an id passed to presentDialog. Id 1 is the success prompt, and 4,
     * 30616095 and 30616093 ask for an order id. Three further error codes pick specific messages.
     * Every other id, including the 3 used when no error code is available, gets the generic
     * message.
     */
    @Override
    protected final Dialog createDialog(int dialogId) {
        Dialog dialog = null;

        if (dialogId == 1) {
            final HoloDialog holoDialog = new HoloDialog(this);
            holoDialog.setMessageRes(StringRes.paper_checks_stop_order_success);
            holoDialog.setIconRes(DrawableResources.ic_pop_success);
            holoDialog.setNegativeButton(StringRes.no_thanks, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    holoDialog.dismiss();
                    finish();
                }
            });
            holoDialog.setPositiveButton(StringRes.yes, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    holoDialog.dismiss();
                    // Yes opens OrderActivity and then finishes, so Back from the order screen
                    // does not return here.
                    openActivity(OrderActivity.class);
                    finish();
                }
            });
            dialog = holoDialog;
        } else if (dialogId == 4) {
            dialog = HoloDialog.showMessage(this, StringRes.paper_checks_enter_order_id);
        } else if ((dialogId == 30616095) || (dialogId == 30616093)) {
            dialog = HoloDialog.showMessage(this, StringRes.paper_checks_enter_order_id);
        } else if (dialogId == 30616096) {
            dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_too_early);
        } else if (dialogId == 30616097) {
            dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_already_used);
        } else if (dialogId == 30616098) {
            dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_already_used);
        } else if (dialogId == 30616116) {
            dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_already_canceled);
        } else {
            dialog = HoloDialog.showMessage(this, StringRes.paper_checks_stop_order_generic);
        }
        return dialog;
    }

    /**
     * The body is posted with runOnUiThread because it hides the progress dialog and presents
     * dialogs. Results for request ids other than 40 only hide the progress dialog.
     */
    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                hideProgressDialog();

                if ((requestId == 40)) {
                    if ((resultCode == 103)) {

                        PendingTransactionsPacket.cache.expire();

                        // mark the canceled order in the cached order list
                        if (!LptUtil.isNullOrEmpty(orderId)) {
                            Iterator localIterator = PaperChecksOrderListPacket.cache.get().iterator();
                            while (localIterator.hasNext()) {

                                WrittenCheckOrder check = (WrittenCheckOrder) localIterator.next();
                                // Stops at the first match. Clearing Cancelable is what removes
                                // this order from the Cancelable filters in
                                // CancelOrdersListActivity and OngoingActivity.
                                if (check.CheckOrderID.equals(orderId)) {
                                    check.OrderStatus = 5;
                                    check.Cancelable = false;
                                    break;
                                }
                            }
                        }

                        accountDataManager.resetTransactions();
                        CoreServices.instance.managers.selectedPayment = 0L;
                        presentDialog(1);

                    }
                    else if (resultCode == 104) {
                        GdcResponse holder = null;
                        if (data != null) {
                            holder = (GdcResponse) data;
                        }
                        // A 104 result with null data or an empty error list falls through to
                        // dialog 3, which shows the generic message. Otherwise only the first code
                        // is shown; for example, 30616096 gives the too-early message.
                        if (holder != null) {
                            int errorCode;
                            Iterator listErrors = GdcResponse.getErrorCodes(holder).iterator();

                            if (listErrors.hasNext()) {
                                errorCode = (Integer) listErrors.next();
                                presentDialog(errorCode);
                                return;
                            }

                        }
                        presentDialog(3);

                    }
                }

            }
        });
    }
}

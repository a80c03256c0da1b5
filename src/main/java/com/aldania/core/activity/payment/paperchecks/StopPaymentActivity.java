/*
 * Lets the user type a five-digit paper check number, confirm it, and ask the account data manager
 * to stop payment on it. The title bar's submit button runs validation, which stores the number in
 * checkNumber, then opens a confirm dialog. That dialog's confirm button shows a progress dialog
 * and sends the request. The result arrives in onServiceEvent, which picks a dialog id, and
 * buildDialog turns that id (a success id or a server error code) into the dialog to show. The
 * activity registers with the manager in onCreate and unregisters in onDestroy.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Collection;

public class StopPaymentActivity extends BaseActivity implements ILptServiceListener {

    /** Input for check number. */
    protected ZenleRoTextInput checkNumberInput;

    /** To get checks data. */
    AccountDataManager accountDataManager;

    /** The confirm dialog, dismissed on destroy if still showing. */
    HoloDialog confirmDialog = null;

    /** The entered check number in the checkNumberInput. */
    String checkNumber = null;

    // ------------------------------
    // Creation
    // ------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or Android throws, so this call
        // has to stay above the layout line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_stop_payment);

        titleBar.setTitleAndRightText(R.string.paper_checks_stop_payment_title, R.string.submit);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Validation both checks the input and stores it in checkNumber, which the confirm
                // message and the success dialog later read; on failure it shows its own error
                // dialog and no confirm dialog opens.
                if (validateCheckNumber()) {
                    @SuppressWarnings("null")
                    final HoloDialog dialog = new HoloDialog(StopPaymentActivity.this);
                    dialog.setMessageRes(R.string.are_you_sure);
                    dialog.setMessage2(getString(R.string.paper_checks_stop_confirm_number, checkNumber));
                    dialog.setNegativeButton(R.string.cancel, LptUtil.dismissListener(dialog));
                    dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Close the confirm dialog.
                            dialog.dismiss();
                            // Show the submitting dialog.
                            showProgressDialog(R.string.dialog_submitting);
                            // Send the request to the server.
                            accountDataManager.stopPaperCheckPayment(StopPaymentActivity.this, checkNumberInput.getText().toString(), null);
                        }
                    });
                    dialog.show();
                    // Kept so onDestroy can dismiss it, since a dialog still showing when its
                    // activity is destroyed leaks its window.
                    confirmDialog = dialog;
                }
            }
        });

        checkNumberInput = (ZenleRoTextInput) findViewById(R.id.single_input);
        checkNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps typing at five characters and validateCheckNumber rejects anything
        // shorter, so only exactly five digits get through.
        checkNumberInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

        // Retrieve accountDataManager data object.
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // Registering here routes the stop-payment result to onServiceEvent; onDestroy removes
        // this listener so the manager stops calling back into a finished activity.
        accountDataManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountDataManager.listeners.remove(this);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    // ------------------------------
    // Dialogs
    // ------------------------------

    @Override
    public final Dialog buildDialog(int id) {
        HoloDialog dialog = null;

        // GDC error codes are used directly as dialog ids.
        switch (id) {
            // Id 1 is the success case shown after status 101; it looks up the stopped check in
            // the cached list by the number saved in checkNumber to give a specific message.
            case 1:
                String message = getString(R.string.paper_checks_stop_payment_success_generic);
                Collection<WrittenCheck> checks =
                    (Collection<WrittenCheck>) PaperChecksListPacket.cache.get();
                WrittenCheck selectedCheck = null;

                if (checks != null) {
                    for (WrittenCheck check : checks) {
                        if (checkNumber.equals(check.CheckNumber) == true) {
                            // Updates the cached check's Status in place to 32, so other readers
                            // of the same cache see the new status.
                            check.Status = 32;
                            selectedCheck = check;
                            break;
                        }
                    }
                }

                // If the cache is null or holds no matching number, the generic success message
                // above is kept; otherwise the message names the check and its amount, passed as
                // pennies to the formatter.
                if (selectedCheck != null) {
                    message = getString(R.string.paper_checks_stop_payment_success,
                        selectedCheck.CheckNumber, LptUtil.formatCurrency((long) selectedCheck.Amount.toPennies())
                    );
                }

                dialog = HoloDialog.createSuccess(this, message, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        finish();
                    }
                });
                break;

            // Each remaining case maps a server error code, used directly as the dialog id, to its
            // own message; 30616069 is also the id validateCheckNumber uses for a bad local entry.
            case 30616091:
                dialog = HoloDialog.createWithMessageRes(this, R.string.paper_checks_stop_payment_declined);
                break;

            case 30616085:
                dialog = HoloDialog.createWithMessageRes(this, R.string.paper_checks_stop_payment_already_cleared);
                break;

            case 30616086:
                dialog = HoloDialog.createWithMessageRes(this, R.string.paper_checks_stop_payment_already_stopped);
                break;

            case 30616069:
                dialog = HoloDialog.createWithMessageRes(this, R.string.paper_checks_enter_number);
                break;

            // Any other id, including 2, which onServiceEvent sends when a failure carries no
            // error codes, falls back to the generic failure message.
            default:
                dialog = HoloDialog.createWithMessageRes(this, R.string.paper_checks_stop_payment_generic);
                break;
        }

        return dialog;
    }

    final boolean validateCheckNumber() {
        checkNumber = checkNumberInput.getText().toString();
        boolean isValid = true;

        // The check number must be exactly 5 characters long.
        if (LptUtil.isNullOrEmpty(checkNumber) == true || checkNumber.length() != 5) {
            // For example "1234" has length 4 and fails, showing the enter-number dialog; an empty
            // field fails the same way.
            showAlertDialog(30616069);
            isValid = false;
        }

        return isValid;
    }

    @Override
    public final void onServiceEvent(final int transferType, final int statusCode, final Object data) {
        // The listener may be called off the main thread, so the dialog work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                dismissProgressDialog();
                // Results of any other transfer type only dismiss the progress dialog.
                if ((transferType == 40)) {
                    if (statusCode == 101) {
                        // Expire the pending transactions so they are requested again.
                        PendingTransactionsPacket.cache.expire();
                        accountDataManager.resetTransactions();

                        // Reset the refresh time so the user data is refreshed.
                        CoreServices.getUserDataManager().lastSummaryTime = 0;

                        showAlertDialog(1);

                    } else if (statusCode == 102) {
                        GdcResponse response = (GdcResponse) data;

                        if (response != null) {
                            // Only the first error code is shown because the loop returns after
                            // one pass; a response with codes 30616085 and 30616086 shows just the
                            // already-cleared message.
                            for (Integer error : GdcResponse.getErrorCodes(response)) {
                                int iError = error.intValue();
                                showAlertDialog(iError);
                                return;
                            }
                        }

                        // Reached when data is null or lists no error codes; id 2 has no case of
                        // its own, so the generic message appears.
                        showAlertDialog(2);
                    }
                }
            }});
    }
}

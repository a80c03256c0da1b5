/*
 * Lets the user pre-authorize one written paper check by number, amount and memo. Tapping submit
 * in the title bar runs local checks in a fixed order and shows the first failure as a dialog. If
 * the checks pass, it clears cached account data, shows a progress dialog and sends a
 * PaperCheckPreApprovePacket. The result comes back through onServiceEvent as 97 or 98. On success
 * it expires the check-list caches and shows a success dialog. On failure it maps the first server
 * error code to a dialog built by buildDialog, which falls back to a generic message for any id it
 * does not know.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ScrollView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaperCheckPreApproveRequest;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.PaperCheckPreApprovePacket;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Set;
public class PreAuthorizeActivity extends BaseActivity implements ILptServiceListener {

    AccountDataManager accountDataManager;

    /**
     * This is the upper limit for one check amount, in the units getPennies returns. It drives
     * both the live error state on the amount field and the submit check: 500000 passes, 500001
     * fails.
     */
    private final long maxPennies = 500000l;

    ZenleRoTextInput checkNumberInput;
    ZenleRoAmountField amountField;
    ZenleRoTextInput memoInput;

    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paper_checks_preapproval);

        titleBar.setTitleAndRightText(R.string.paper_checks_preapprove, R.string.submit);
        titleBar.setRightButtonClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // canSubmit becomes true only when none of the four checks below fail.
                boolean canSubmit = false;

                // The status reason is read on each tap, so a card reported lost or stolen after
                // the screen opened is still caught.
                CardAccountStatusReasonEnum statusReason = CoreServices.getUserDataManager().getPrepaidAccount()
                        .AccountStatus().CardAccountStatusReason();

                String checkNumber = checkNumberInput.getText().toString();
                // The length filter caps input at 5 characters but cannot force 5, so a blank or
                // shorter number such as 123 gets the enter-number dialog here.
                if (LptUtil.isBlank(checkNumber) || checkNumber.length() != 5) {
                    showAlertDialog(30616069);
                } else if (amountField.getPennies() > maxPennies) {
                    showAlertDialog(1);
                } else if (statusReason == CardAccountStatusReasonEnum.LostStolen) {
                    showAlertDialog(3);
                } else if (amountField.getPennies() == 0) {
                    showAlertDialog(5);
                } else {
                    canSubmit = true;
                }

                if (canSubmit) {
                    PaperCheckPreApproveRequest request = new PaperCheckPreApproveRequest();
                    request.CheckAmount = Money.fromPennies(amountField.getPennies());
                    request.CheckNumber = checkNumberInput.getText().toString();
                    request.Memo = memoInput.getText().toString();

                    showProgressDialog(R.string.dialog_submitting);

                    // expire these caches
                    CoreServices.getUserDataManager().lastSummaryTime = 0l;
                    accountDataManager.clearPaymentHistory();
                    PendingTransactionsPacket.cache.expire();
                    // The reply arrives in onServiceEvent as 97 on success or 98 on failure. That
                    // method also dismisses the progress dialog shown above.
                    accountDataManager.request(PreAuthorizeActivity.this, new PaperCheckPreApprovePacket(accountDataManager.sessionManager, request), 97, 98);
                }
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollview_root_container);

        checkNumberInput = (ZenleRoTextInput) findViewById(R.id.paper_check_number_edt);
        // Number input plus the 5-character filter keeps the field to at most five digits typed
        // from the keyboard.
        checkNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        checkNumberInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

        amountField = (ZenleRoAmountField) findViewById(R.id.paper_check_amount);
        memoInput = (ZenleRoTextInput) findViewById(R.id.paper_check_memo_edt);

        // The listener is registered in onCreate, so it is in place before any submit tap can send
        // a request.
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        // Starting at zero means a submit without typing an amount reaches the zero check and
        // shows dialog 5.
        amountField.setPennies(0);
        amountField.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public final void afterTextChanged(Editable s) {
                // This flags the field as soon as the value passes maxPennies, for example while
                // typing 500001. It does not block submit by itself, because the click handler
                // checks the limit again.
                boolean isTooBigAmount = amountField.getPennies() > maxPennies;
                amountField.setErrorState(isTooBigAmount);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with addListener in onCreate, so service events stop reaching this finished
        // screen.
        accountDataManager.listeners.remove(this);
    }

    @Override
    public final Dialog buildDialog(final int id) {
        HoloDialog d = null;
        switch (id) {
            case 1:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_max_per_day);
                break;
            case 3:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_preapprove_lost_stolen);
                break;
            case 4:
                // The success text includes the check number read from the input, and confirming
                // it closes the screen.
                d = HoloDialog.createSuccess(this, getString(R.string.paper_checks_preapprove_success, checkNumberInput.getText().toString()), new OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                d.setMessage2Res(R.string.paper_checks_preapprove_success2);
                break;
            case 5:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_enter_amount);
                break;
            case 30616069:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_enter_number);
                break;
            case 30616091:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_preapprove_declined);
                break;
            case 30616085:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_preapprove_already_cleared);
                break;
            case 30616086:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_preapprove_stopped);
                break;
            case 30616200:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_preapprove_daily_limit_exceeded);
                break;
            case 30616202:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_preapprove_expired);
                break;
            case 30616084:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_already_preauthorized);
                break;
            case 30616201:
                // This is the only case with two buttons: both close the dialog and leave this
                // screen, and one of them first opens the deposit screen.
                d = new HoloDialog(this);
                final HoloDialog fundsDialog = d;
                d.setMessageRes(R.string.paper_checks_insufficient_funds_preapprove);
                d.setIconResource(R.drawable.ic_alert);
                d.setNegativeButton(R.string.cancel, new OnClickListener() {
                    public void onClick(View v) {
                        fundsDialog.cancel();
                        finish();
                    }
                });
                d.setPositiveButton(R.string.dashboard_money_vault_add_funds, new OnClickListener() {
                    public void onClick(View v) {
                        fundsDialog.cancel();
                        Intent intent = new Intent(PreAuthorizeActivity.this, DepositMainActivity.class);
                        // CLEAR_TOP brings an existing DepositMainActivity to the top and closes
                        // the screens above it in the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            default:
                d = HoloDialog.createWithMessageRes(this, R.string.paper_checks_preapprove_generic);
                break;
        }
        return d;
    }

    @Override
    public final void onServiceEvent(final int type, final int resultCode, final Object rawData) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The progress dialog is dismissed for every event, before the type and result are
                // checked.
                dismissProgressDialog();
                if (type == 40) {
                    if (resultCode == 97) {
                        // The pre-authorized check list and the order list are expired so they
                        // load fresh after a successful pre-approval.
                        PaperChecksListPacket.cache.expire();
                        PaperChecksOrderListPacket.cache.expire();
                        showAlertDialog(4);
                    } else if (resultCode == 98) {
                        // For a failure, rawData is expected to be a GdcResponse, and the cast
                        // fails for any other type.
                        GdcResponse response = (GdcResponse) rawData;
                        if (response != null) {
                            Set<Integer> errorCodes = GdcResponse.getErrorCodes(response);
                            // Only the first code the set yields is shown, because the return ends
                            // the loop. A null response or an empty set falls through to id 6,
                            // which buildDialog turns into the generic message.
                            for (Integer errorCode : errorCodes) {
                                showAlertDialog(errorCode);
                                return;
                            }
                        }

                        // an answer was not found above, just show a generic error
                        showAlertDialog(6);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The amount field uses the system keyboard, which closes itself on back; normal back
        // handling applies.
        return super.onKeyDown(keyCode, event);
    }
}

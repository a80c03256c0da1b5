package com.zenlero.activity.payment.paperchecks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ScrollView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.deposit.DepositMainActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PaperCheckPreApproveRequest;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.CardAccountStatusReasonEnum;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.ZenleRoAmountField$OnAmountUpdatedListener;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.account.packets.PaperChecksListPacket;
import com.zenlero.network.account.packets.PaperChecksOrderListPacket;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.List;

/**
 * Form for pre-approving a written paper check by number, amount and memo.
 */
public class PreAuthorizeActivity extends BaseActivity implements ILptServiceListener {

    AccountDataManager accountDataManager;

    /**
     * Amount cap in pennies: 500000 pennies is 5000.00.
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
        setContentView(LayoutIds.activity_paper_checks_preapproval);

        titleBar.setTitleAndButton(StringRes.paper_checks_preapprove, StringRes.submit);
        titleBar.setRightButtonClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                boolean canSubmit = false;

                CardAccountStatusReasonEnum statusReason = CoreServices.services.userDataManager.getAccount(AccountTypeEnum.Prepaid)
                        .AccountStatus().CardAccountStatusReason();

                String checkNumber = checkNumberInput.getText().toString();
                // Only exactly five digits are accepted; the length filter blocks more, this also
                // rejects fewer.
                if (LptUtil.isBlank(checkNumber) || checkNumber.length() != 5) {
                    // Reuses the server error code for a missing number so both show the same
                    // message.
                    presentDialog(30616069);
                } else if (amountField.getPennies() > maxPennies) {
                    presentDialog(1);
                } else if (statusReason == CardAccountStatusReasonEnum.LostStolen) {
                    presentDialog(3);
                } else if (amountField.getPennies() == 0) {
                    presentDialog(5);
                } else {
                    canSubmit = true;
                }

                if (canSubmit) {
                    // The number is read again from the field rather than from the checked value.
                    PaperCheckPreApproveRequest request = new PaperCheckPreApproveRequest();
                    request.CheckAmount = Money.fromPennies(amountField.getPennies());
                    request.CheckNumber = checkNumberInput.getText().toString();
                    request.Memo = memoInput.getText().toString();

                    showProgressDialog(StringRes.dialog_submitting);

                    // expire these caches
                    CoreServices.services.userDataManager.lastSummaryTime = 0l;
                    // Summary, payment history and pending transactions are expired before the
                    // request so later screens reload them.
                    accountDataManager.clearPaymentHistoryCache();
                    PendingTransactionsPacket.cache.expire();
                    accountDataManager.preApprovePaperCheck(PreAuthorizeActivity.this, request);
                }
            }
        });

        scrollView = (ScrollView) findViewById(IdRes.scrollview_root_container);

        checkNumberInput = (ZenleRoTextInput) findViewById(IdRes.paper_check_number_edt);
        checkNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at five characters to match the length check on submit.
        checkNumberInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

        amountField = (ZenleRoAmountField) findViewById(IdRes.paper_check_amount);
        memoInput = (ZenleRoTextInput) findViewById(IdRes.paper_check_memo_edt);

        accountDataManager = CoreServices.services.userDataManager.getPrepaidAccountDataManager();
        accountDataManager.addListener(this);

        // Starts at zero so submitting untouched hits the enter-amount dialog.
        amountField.setPennies(0);
        amountField.setOnFocusChangeListener(amountField);
        amountField.setOnAmountUpdatedListener(new ZenleRoAmountField$OnAmountUpdatedListener() {
            @Override
            public final boolean onAmountUpdated(long newPennies) {
                // Amounts over the cap are only flagged here; submit is blocked in the button
                // handler.
                boolean isTooBigAmount = newPennies > maxPennies;
                amountField.setErrorState(isTooBigAmount);

                // Always accepts the update, even when over the cap.
                return true;
            }
        });

        amountField.setScrollContainer(scrollView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountDataManager.removeListener(this);
    }

    @Override
    protected final Dialog createDialog(final int id) {
        HoloDialog d = null;
        switch (id) {
            case 1:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_max_per_day);
                break;
            case 3:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_preapprove_lost_stolen);
                break;
            case 4:
                // The success text includes the check number as typed at the time the dialog is
                // built.
                d = HoloDialog.showSuccess(this, getString(StringRes.paper_checks_preapprove_success, checkNumberInput.getText().toString()), new OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                d.setSecondaryMessageRes(StringRes.paper_checks_preapprove_success2);
                break;
            case 5:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_enter_amount);
                break;
            case 30616069:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_enter_number);
                break;
            case 30616091:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_preapprove_declined);
                break;
            case 30616085:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_preapprove_already_cleared);
                break;
            case 30616086:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_preapprove_stopped);
                break;
            case 30616200:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_preapprove_daily_limit_exceeded);
                break;
            case 30616202:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_preapprove_expired);
                break;
            case 30616084:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_already_preauthorized);
                break;
            // Insufficient funds gives two exits, and both close this screen.
            case 30616201:
                d = new HoloDialog(this);
                final HoloDialog fundsDialog = d;
                d.setMessageRes(StringRes.paper_checks_insufficient_funds_preapprove);
                d.setIconRes(DrawableResources.ic_alert);
                d.setNegativeButton(StringRes.cancel, new OnClickListener() {
                    public void onClick(View v) {
                        fundsDialog.cancel();
                        finish();
                    }
                });
                d.setPositiveButton(StringRes.dashboard_money_vault_add_funds, new OnClickListener() {
                    public void onClick(View v) {
                        fundsDialog.cancel();
                        Intent intent = new Intent(PreAuthorizeActivity.this, DepositMainActivity.class);
                        // CLEAR_TOP reuses an existing deposit screen in the task and drops any
                        // activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            default:
                // Any id not listed, including 6 and unmatched server codes, shows the generic
                // message.
                d = HoloDialog.showMessage(this, StringRes.paper_checks_preapprove_generic);
                break;
        }
        return d;
    }

    @Override
    public final void onServiceResult(final int type, final int resultCode, final Object rawData) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The progress dialog is hidden for every result, including types other than 40.
                hideProgressDialog();
                if (type == 40) {
                    if (resultCode == 97) {
                        // A success makes the check lists stale, so both caches are expired before
                        // confirming.
                        PaperChecksListPacket.cache.expire();
                        PaperChecksOrderListPacket.cache.expire();
                        presentDialog(4);
                    } else if (resultCode == 98) {
                        GdcResponse response = (GdcResponse) rawData;
                        if (response != null) {
                            List<Integer> errorCodes = GdcResponse.getErrorCodes(response);
                            // Only the first error code is shown; the return skips the generic
                            // fallback.
                            for (Integer errorCode : errorCodes) {
                                presentDialog(errorCode);
                                return;
                            }
                        }

                        // an answer was not found above, just show a generic error
                        presentDialog(6);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press only closes the amount keypad when it is showing; otherwise normal
        // back handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && amountField.hideKeypad()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

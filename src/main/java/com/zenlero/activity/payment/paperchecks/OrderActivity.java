/*
 * Starts a paper-check order. It shows the order layout, and when the order button is tapped it
 * checks the prepaid account before going on. A lost or stolen card shows dialog 1. A missing
 * balance or one below 5.95 shows dialog 2, which offers cancel or a path to a deposit screen.
 * Otherwise it opens AddressConfirmActivity and closes itself. createDialog builds dialogs for ids
 * 1 to 4 and returns null for any other id.
 */
package com.zenlero.activity.payment.paperchecks;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.deposit.DepositFirstActivity;
import com.zenlero.activity.deposit.DepositMainActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.AccountFields;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.CardAccountStatusReasonEnum;
import com.zenlero.extension.HoloDialog;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.math.BigDecimal;

public class OrderActivity extends BaseActivity {

    UserDataManager userDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_paper_checks_order);
        // The user data manager is read once here and used later by the click handler and the
        // funds dialog.
        userDataManager = CoreServices.services.userDataManager;
        titleBar.setTitle(StringRes.paper_checks, false, true);
        LptUtil.addDottedLine((View) getWindow().getDecorView().findViewById(android.R.id.content), IdRes.img_dotted_line1);
    }

    @Override
    protected final Dialog createDialog(int id) {
        HoloDialog d = null;
        switch (id) {
            case 1:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_lost_stolen);
                break;
            case 2:
                d = new HoloDialog(this);
                final HoloDialog fundsDialog = d;
                d.setMessageRes(StringRes.paper_checks_insufficient_funds_order);
                // Cancel only dismisses the dialog and leaves the user on the order screen.
                d.setNegativeButton(StringRes.cancel, LptUtil.dismissOnClick(d));
                d.setPositiveButton(StringRes.dashboard_money_vault_add_funds, new OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is closed before opening the deposit screen. This activity is
                        // not finished, so back returns to it.
                        fundsDialog.cancel();
                        // If isFundingInitialRequired returns false, DepositFirstActivity opens;
                        // if it returns true, DepositMainActivity opens.
                        if (!userDataManager.isFundingInitialRequired()) {
                            openActivity(DepositFirstActivity.class);
                        } else {
                            openActivity(DepositMainActivity.class);
                        }
                    }
                });
                break;
            case 3:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_npnr);
                break;
            case 4:
                d = HoloDialog.showMessage(this, StringRes.paper_checks_recently_ordered);
                break;
        }
        return d;
    }

    public void onOrderChecksClick(View v) {
        AccountFields prepaid = userDataManager.getAccount(AccountTypeEnum.Prepaid);
        CardAccountStatusReasonEnum statusReason = prepaid.AccountStatus().CardAccountStatusReason();
        Money availableBalance = prepaid.getAvailableBalance();

        // The lost or stolen check comes first, so such a card never reaches the balance check,
        // whatever its balance.
        if (statusReason == CardAccountStatusReasonEnum.LostStolen) {
            presentDialog(1);
        } else if (availableBalance == null || availableBalance.compareTo(new BigDecimal("5.95")) == -1) {
            presentDialog(2);
        } else {
            onConfirmClick(v);
        }
    }

    /**
     * The order button handler calls this after its checks pass. It finishes this screen so back
     * skips it after the address step opens.
     */
    public void onConfirmClick(View v) {
        openActivity(AddressConfirmActivity.class);
        finish();
    }
}

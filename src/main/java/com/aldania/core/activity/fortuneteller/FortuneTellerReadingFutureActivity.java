/*
 * onCreate subscribes to the budget manager and at once calls canIAffordIt with the primary
 * account, the amount as Money and the current date; nothing waits on user input. The answer
 * arrives through onServiceEvent, which builds the finish screen's intent and closes this screen.
 * A failed request shows an error whose button also closes the screen. The subscription ends in
 * onDestroy.
 */
package com.aldania.core.activity.fortuneteller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CanIAffordItResponse;
import com.aldania.core.data.gdc.enums.FortuneTellerResultType;
import com.aldania.core.managers.BudgetDataManager;
import com.aldania.core.service.CoreServices;

import java.util.Date;

/**
 * Shown while the fortune is read: asks the server whether the amount from the amount screen
 * ("USPenny", in cents) is affordable today (events 8 and 9) and hands the result and its text to
 * FortuneTellerFinishActivity.
 */
public class FortuneTellerReadingFutureActivity extends BaseActivity {

    public BudgetDataManager budgetDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fortune_teller_reading);
        titleBar.setTitle(R.string.fortune_teller_title);

        budgetDataManager = CoreServices.instance.budgetDataManager;
        budgetDataManager.addListener(this);
        // A missing extra reads as 0 pennies, and that amount is still sent.
        long pennies = getIntent().getLongExtra("USPenny", 0L);
        budgetDataManager.canIAffordIt(this, CoreServices.getUserDataManager().getPrimaryAccountId(),
                Money.fromPennies(pennies), new Date());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        budgetDataManager.listeners.remove(this);
    }

    @Override
    public void onServiceEvent(final int serviceId, final int resultCode, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // budget service: 8 is the answer, 9 a failed request
                if (serviceId != 15) {
                    // Events from other services are ignored.
                    return;
                }
                if (resultCode == 8) {
                    CanIAffordItResponse response = (CanIAffordItResponse) data;
                    Intent intent = new Intent(FortuneTellerReadingFutureActivity.this, FortuneTellerFinishActivity.class);
                    if (response.Result != null) {
                        // The result travels as the integer its JSON serializer produces, not as
                        // the enum itself. A null Result leaves the extra out entirely.
                        intent.putExtra("fortune_teller_result",
                                FortuneTellerResultType.getJsonSerializer().serialize(response.Result, null, null).getAsInt());
                    }
                    intent.putExtra("fortune_teller_message", response.ResultText);
                    // Combined with the finish below, this means going back never returns to this
                    // loading screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (resultCode == 9) {
                    // The screen stays on the reading view until the user closes the error.
                    showAlertDialog(1904);
                }
            }
        });
    }

    @Override
    public android.app.Dialog buildDialog(int id) {
        // Every id gets this dialog. Its button both dismisses it and finishes the screen, so the
        // user is not left on a reading that will not complete.
        return com.aldania.core.extension.HoloDialog.createWithListener(this, getString(R.string.generic_error_msg), new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismissAlertDialog();
                finish();
            }
        });
    }
}

/*
 * Lets the user enter a purchase amount in pennies and passes it on to the reading screen. The
 * upper limit comes from the cached affordability limits, or is a fixed 20000.00 when the cache
 * reports that it should be fetched again. Amounts above the limit put the field into an error
 * state. The back key first closes the keypad, and only falls through to normal back handling when
 * hideKeypad does not report that it handled it.
 */
package com.zenlero.activity.fortuneteller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.Money;
import com.zenlero.extension.ZenleRoAmountField;
import com.zenlero.extension.ZenleRoTextInput;
import com.zenlero.managers.BudgetDataManager;
import com.zenlero.network.budget.packets.CanIAffordItLimitsPacket;
import com.zenlero.service.CoreServices;

public class FortuneTellerAmountActivity extends BaseActivity {
    private BudgetDataManager budgetDataManager;
    private ZenleRoTextInput itemNameInput;

    ZenleRoAmountField amountField;

    private View readFortuneButton;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_fortune_teller_amount);
        budgetDataManager = CoreServices.instance.budgetDataManager;

        // fixed limit used while the cached limits are due for a refresh
        Money m = new Money("20000.00");
        // get() is read only when shouldFetch() returns false; otherwise the fixed amount above is
        // the limit.
        final Money max = CanIAffordItLimitsPacket.cache.shouldFetch() ? m : CanIAffordItLimitsPacket.cache.get().MaximumAmount;

        // Rounds to the nearest penny, so a limit like 19.99 held as a double just under 19.99
        // becomes 1999 pennies; amounts are compared in whole pennies.
        final long maxPennies = Math.round(max.doubleValue() * 100);

        amountField = (ZenleRoAmountField) findViewById(IdRes.zenlero_amount_field);
        // The field starts at 0 pennies.
        amountField.setPennies(0L);
        // The field is registered as its own focus listener.
        amountField.setOnFocusChangeListener(amountField);

        amountField.setOnAmountUpdatedListener(new ZenleRoAmountField.OnAmountUpdatedListener() {
            public boolean onAmountUpdated(long pennies) {
                // With the 20000.00 limit, maxPennies is 2000000: an amount of 2000000 passes,
                // while 2000001 sets the error state and the listener returns false.
                boolean isOverlimit = pennies > maxPennies;
                amountField.setErrorState(isOverlimit);
                return isOverlimit ? false : true;
            }
        });

        amountField.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch opens the keypad; returning false still lets the field handle the
                // touch itself.
                amountField.showKeypad();
                return false;
            }
        });

        titleBar.configure(StringRes.fortune_teller_title, false, true);
        readFortuneButton = findViewById(IdRes.btn_read_my_fortune);
        readFortuneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent s = new Intent(FortuneTellerAmountActivity.this, FortuneTellerReadingFutureActivity.class);
                // The amount is sent as a long under the key "USPenny".
                s.putExtra("USPenny", amountField.getPennies());
                s.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(s);
                // Finishing here keeps the amount screen off the back stack behind the reading
                // screen.
                finish();
            }
        });

        itemNameInput = (ZenleRoTextInput) findViewById(IdRes.edt_fortune_teller_item_name);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // When hideKeypad() returns true, the back key is consumed and the screen stays open.
            if (amountField.hideKeypad()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}

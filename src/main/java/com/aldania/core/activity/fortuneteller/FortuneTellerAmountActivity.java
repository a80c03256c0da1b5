package com.aldania.core.activity.fortuneteller;

import android.os.Bundle;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CanIAffordItLimitsResponse;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.network.budget.packets.CanIAffordItLimitsPacket;
import com.aldania.core.network.policy.GdcCache;

import java.math.BigDecimal;

/**
 * Lets the user enter an amount for the affordability check, capped by the cached server maximum.
 */
public class FortuneTellerAmountActivity extends BaseActivity
{
    public ZenleRoAmountField amountField;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fortune_teller_amount);

        BigDecimal items;
        GdcCache cache = CanIAffordItLimitsPacket.cache;
        // A cached maximum is used while it is still valid. Otherwise the cap falls back to
        // 20000.00.
        if (!cache.shouldFetch()) {
            items = ((CanIAffordItLimitsResponse) cache.get()).MaximumAmount;
        } else {
            items = new Money("20000.00");
        }
        // Converts dollars to cents, so 20000.00 becomes 2,000,000 pennies. Any fraction below a
        // cent is dropped.
        final long maxPennies = items.multiply(new BigDecimal(100)).longValue();

        amountField = (ZenleRoAmountField) findViewById(R.id.zenlero_amount_field);
        amountField.setPennies(0L);
        amountField.setMaxPennies(maxPennies);
        ZenleRoTextInput textInput = amountField;
        textInput.inputField.addTextChangedListener(new FortuneTellerAmountActivity$1(this, maxPennies));

        titleBar.setTitle(R.string.fortune_teller_title);

        findViewById(R.id.btn_read_my_fortune).setOnClickListener(new FortuneTellerAmountActivity$2(this));
    }
}

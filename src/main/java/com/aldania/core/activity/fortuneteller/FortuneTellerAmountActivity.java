/*
 * Lets the user enter a purchase amount, capped by a server-provided maximum, before asking for a
 * fortune. onCreate reads the cap from the cached limits response, or falls back to 20000.00 when
 * the cache needs fetching. It then sets the cap on the amount field in pennies and attaches
 * OverLimitWatcher, which flags the field when the entry exceeds that cap.
 * ReadFortuneClickListener passes the entered pennies to the reading screen and finishes this one.
 */
package com.aldania.core.activity.fortuneteller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CanIAffordItLimitsResponse;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.ZenleRoTextInput;
import com.aldania.core.network.budget.packets.CanIAffordItLimitsPacket;
import com.aldania.core.network.policy.GdcCache;

import java.math.BigDecimal;

public class FortuneTellerAmountActivity extends BaseActivity
{
    public ZenleRoAmountField amountField;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fortune_teller_amount);

        BigDecimal maxAmount;
        GdcCache cache = CanIAffordItLimitsPacket.cache;
        // Cached limits are used only when the cache says no fetch is needed; otherwise the fixed
        // fallback applies.
        if (!cache.shouldFetch()) {
            maxAmount = ((CanIAffordItLimitsResponse) cache.get()).MaximumAmount;
        } else {
            maxAmount = new Money("20000.00");
        }
        // Converts dollars to pennies and drops any fraction. Example: 20000.00 gives 2000000.
        final long maxPennies = maxAmount.multiply(new BigDecimal(100)).longValue();

        amountField = (ZenleRoAmountField) findViewById(R.id.zenlero_amount_field);
        amountField.setPennies(0L);
        amountField.setMaxPennies(maxPennies);
        ZenleRoTextInput textInput = amountField;
        // The watcher gets the same penny cap that the field was given.
        textInput.inputField.addTextChangedListener(new OverLimitWatcher(this, maxPennies));

        titleBar.setTitle(R.string.fortune_teller_title);

        findViewById(R.id.btn_read_my_fortune).setOnClickListener(new ReadFortuneClickListener(this));
    }

    public static class OverLimitWatcher extends AfterTextChangedWatcher
    {
        public final FortuneTellerAmountActivity activity;
        public final long maxPennies;

        public OverLimitWatcher(FortuneTellerAmountActivity activity, long maxPennies)
        {
            this.activity = activity;
            this.maxPennies = maxPennies;
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // An entry equal to the cap is allowed; only amounts strictly above it set the error
            // state.
            boolean overLimit = activity.amountField.getPennies() > maxPennies;
            activity.amountField.setErrorState(overLimit);
        }
    }

    public static class ReadFortuneClickListener implements View.OnClickListener
    {
        public final FortuneTellerAmountActivity activity;

        public ReadFortuneClickListener(FortuneTellerAmountActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(activity, FortuneTellerReadingFutureActivity.class);
            // The amount travels as a long in pennies under the "USPenny" key; the click does not
            // check the over-limit state.
            intent.putExtra("USPenny", activity.amountField.getPennies());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}

package com.aldania.core.activity.fortuneteller;

import android.view.View;

import com.aldania.core.network.budget.packets.CanIAffordItLimitsPacket;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Can I afford it" after sign-in (the dashboard's tile opens it) against the bank server
 * stand-in: the dog, an amount, the reading, and the answer the budget service gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FortuneTellerTest
{
    @Rule
    public final TestRule seeded = seededBank();

    private static FortuneTellerFinishActivity readAFortune()
    {
        signedIn();
        FortuneTellerMainActivity main = Robolectric.buildActivity(FortuneTellerMainActivity.class).setup().get();
        assertTrue(until(() -> !main.loadingPending));
        tap(main, R.id.fortune_teller_dog_main);
        FortuneTellerAmountActivity amount = follow(FortuneTellerAmountActivity.class);
        amount.amountField.setPennies(2000);
        tap(amount, R.id.btn_read_my_fortune);
        follow(FortuneTellerReadingFutureActivity.class);
        return follow(FortuneTellerFinishActivity.class);
    }

    @Test
    public void askAboutAnAmountThenReadTheAnswer()
    {
        assertTrue(readAFortune().getIntent().hasExtra("fortune_teller_result"));
    }

    @Test
    public void askAgainGoesBackToTheAmount()
    {
        FortuneTellerFinishActivity finish = readAFortune();
        assertTrue(shadowOf((View) finish.findViewById(R.id.btn_ask)).checkedPerformClick());
        follow(FortuneTellerAmountActivity.class);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void aTapWhileTheBudgetLoadsOpensTheAmountOnceItHas()
    {
        signedIn();
        // the limits are asked for again (not read from an earlier test's cache), and the dog is
        // tapped before the screen has handled the answer
        CanIAffordItLimitsPacket.cache.expire();
        FortuneTellerMainActivity main = Robolectric.buildActivity(FortuneTellerMainActivity.class).create().start().resume().get();
        assertTrue(main.loadingPending);
        tap(main, R.id.fortune_teller_dog_main);
        follow(FortuneTellerAmountActivity.class);
        assertFalse(main.progressDialog.isShowing());
    }
}

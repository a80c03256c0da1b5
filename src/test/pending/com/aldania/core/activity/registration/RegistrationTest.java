package com.aldania.core.activity.registration;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.aldania.core.activity.ScreenFlow;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import bankserver.BankServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Card activation and registration: the card check against the bank server stand-in leads on to
 * the next registration step; an invalid card number keeps Next off.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest
{
    @Test
    public void validCardLeadsToTheNextRegistrationStep()
    {
        BankServer.startForApp();
        ValidateCardActivity card = Robolectric.buildActivity(ValidateCardActivity.class).setup().get();
        fill(card, "5555555555554444", "12", "30", "123");
        assertTrue(card.nextButton.isEnabled());
        card.onNextClick(card.nextButton);
        Intent next = ScreenFlow.awaitStarted();
        assertNotNull(next);
        List<String> steps = Arrays.asList(ValidateSSNDOBActivity.class.getName(), ValidateProspectSSNDOBActivity.class.getName(),
                CreateUserActivity.class.getName(), RegistrationFormActivity.class.getName());
        assertTrue(next.getComponent().getClassName(), steps.contains(next.getComponent().getClassName()));
    }

    @Test
    public void invalidCardNumberKeepsNextOff()
    {
        ValidateCardActivity card = Robolectric.buildActivity(ValidateCardActivity.class).setup().get();
        fill(card, "5555555555554443", "12", "30", "123");
        assertFalse(card.nextButton.isEnabled());
    }

    private static void fill(ValidateCardActivity card, String number, String month, String year, String cvv)
    {
        ((EditText) card.findViewById(R.id.edt_card_number)).setText(number);
        ((EditText) card.findViewById(R.id.edt_card_expire_month)).setText(month);
        ((EditText) card.findViewById(R.id.edt_card_expire_year)).setText(year);
        ((EditText) card.findViewById(R.id.edt_card_cvv)).setText(cvv);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

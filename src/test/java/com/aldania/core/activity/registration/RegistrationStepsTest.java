package com.aldania.core.activity.registration;

import android.os.Looper;
import android.widget.EditText;

import com.aldania.core.activity.ScreenFlow;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Registration after the user is created: a new user ID and password created for a checked card
 * (before any login session) go on to the registration form, against the bank server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationStepsTest
{
    @Test
    public void createdUserGoesOnToRegistration()
    {
        ScreenFlow.freshProcess();
        BankServer.startForApp();
        ValidateCardActivity card = Robolectric.buildActivity(ValidateCardActivity.class).setup().get();
        ((EditText) card.findViewById(R.id.edt_card_number)).setText("5555555555554444");
        ((EditText) card.findViewById(R.id.edt_card_expire_month)).setText("12");
        ((EditText) card.findViewById(R.id.edt_card_expire_year)).setText("30");
        ((EditText) card.findViewById(R.id.edt_card_cvv)).setText("123");
        shadowOf(Looper.getMainLooper()).idle();
        card.onNextClick(card.nextButton);
        CreateUserActivity create = ScreenFlow.follow(CreateUserActivity.class);
        create.userIdInput.setText("jo.new");
        create.passwordInput.setText("Str0ngPass#9");
        create.confirmPasswordInput.setText("Str0ngPass#9");
        create.onCreateUser(null);
        ScreenFlow.follow(RegistrationFormActivity.class);
    }
}

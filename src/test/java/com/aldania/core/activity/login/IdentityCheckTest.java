package com.aldania.core.activity.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;

/**
 * A user the server asks for the identity check at sign-in (the ValidateUser level) gives the
 * last four of the SSN and the card's CVV, then goes on to confirm the mobile number.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest
{
    @Test
    public void identityCheckGoesOnToTheMobileNumber()
    {
        LoginUserActivity login = openSignIn();
        VerifyIdentifyActivity verify = open(signIn(login, "kim.ortiz", "Ident#44"), VerifyIdentifyActivity.class);
        verify.ssnInput.getOriginEditText().setText("6789");
        verify.cvvInput.getOriginEditText().setText("417");
        verify.onContinueClick(verify.continueButton);
        follow(LoginChangeMobileActivity.class);
    }
}

package com.aldania.core.activity.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.assertEquals;

/**
 * A user the server asks for the identity check at sign-in (the ValidateUser level) gives the
 * last four of the SSN and the card's CVV, then goes on to confirm the mobile number; a user with
 * no phone gets the code by e-mail instead.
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

    @Test
    public void withoutAPhoneTheCodeGoesByEmail()
    {
        LoginUserActivity login = openSignIn();
        VerifyIdentifyActivity verify = open(signIn(login, "ray.dunn", "NoPhone#88"), VerifyIdentifyActivity.class);
        verify.findViewById(com.greendot.walmart.prepaid.R.id.text_verify_identity_verify_by_email).performClick();
        LoginIdentifyVerifyCodeActivity code = follow(LoginIdentifyVerifyCodeActivity.class);
        assertEquals("Email", code.verifyType);
        code.mfaInputLayout.setInputContent("778899");
        // the code is sent a moment after it is typed
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        open(awaitStarted(), com.aldania.core.activity.dashboard.DashboardActivity.class);
    }
}

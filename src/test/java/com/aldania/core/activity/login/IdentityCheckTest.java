package com.aldania.core.activity.login;

import android.content.Intent;
import android.os.Looper;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user the server asks for the identity check at sign-in (the ValidateUser level) gives the
 * last four of the SSN and the card's CVV, confirms the mobile number with the code sent to it
 * and goes on to the dashboard; a user with no phone gets the code by e-mail instead.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest
{
    @Test
    public void identityCheckGoesOnToTheDashboard()
    {
        LoginUserActivity login = openSignIn();
        Intent verifyIntent = signIn(login, "kim.ortiz", "Ident#44");
        VerifyIdentifyActivity verify = open(verifyIntent, VerifyIdentifyActivity.class);
        verify.ssnInput.getOriginEditText().setText("6789");
        verify.cvvInput.getOriginEditText().setText("417");
        assertTrue(shadowOf(verify.continueButton).checkedPerformClick());
        Intent mobileIntent = awaitStarted();
        LoginChangeMobileActivity mobile = open(mobileIntent, LoginChangeMobileActivity.class);
        type(mobile, R.id.edt_mobile_number, "5125550166");
        tap(mobile, R.id.btn_bottom);
        Intent codeIntent = awaitStarted();
        LoginIdentifyVerifyCodeActivity code = open(codeIntent, LoginIdentifyVerifyCodeActivity.class);
        assertTrue(await(() -> code.progressDialog == null || !code.progressDialog.isShowing()));
        code.mfaInputLayout.setInputContent("864200");
        // the code is sent half a second after the keyboard hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(await(code::isFinishing));
        shadowOf(mobile).receiveResult(codeIntent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        shadowOf(verify).receiveResult(mobileIntent, shadowOf(mobile).getResultCode(), shadowOf(mobile).getResultIntent());
        shadowOf(login).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        follow(DashboardActivity.class);
    }

    @Test
    public void withoutAPhoneTheCodeGoesByEmail()
    {
        LoginUserActivity login = openSignIn();
        VerifyIdentifyActivity verify = open(signIn(login, "ray.dunn", "NoPhone#88"), VerifyIdentifyActivity.class);
        verify.findViewById(R.id.text_verify_identity_verify_by_email).performClick();
        LoginIdentifyVerifyCodeActivity code = follow(LoginIdentifyVerifyCodeActivity.class);
        assertEquals("Email", code.verifyType);
        code.mfaInputLayout.setInputContent("778899");
        // the code is sent a moment after it is typed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        follow(DashboardActivity.class);
    }
}

/*
 * Drives sign-in from the app's start to the sign-in screen and on. It covers a plain sign-in, an
 * unverified mobile confirmed by code after one wrong code, a wrong password, and an empty
 * password. The helpers type into fields by id and tap buttons. Later screens are reached through
 * awaitStarted and follow. Outcomes are read from the next started intent, the latest dialog, the
 * progress dialog and the error text.
 */
package com.aldania.core.activity.login;

import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in from the app's start against the bank server stand-in: welcome pager, sign-in screen,
 * on to the dashboard (through the mobile number's code where it is not verified yet, after a wrong
 * code is refused as invalid); a wrong password and an empty field.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    @Test
    public void welcomeToSignInToDashboard()
    {
        LoginUserActivity login = openSignIn();
        // signIn types the credentials, taps sign in and hands back the next started intent, which
        // here is the dashboard's.
        Intent next = signIn(login, "alex.morgan", "Passw0rd!");
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unverifiedMobileIsVerifiedWithTheCodeSent()
    {
        // lou.baker's mobile number is not verified yet: the sign-in asks to verify it
        bankserver.BankServer.reset();
        LoginUserActivity login = openSignIn();
        type(login, R.id.edt_user_id, "lou.baker");
        type(login, R.id.edt_password, "Verify#77");
        tap(login, R.id.btn_login);
        // The verify-mobile prompt is a fragment found by its tag once the sign-in answer arrives,
        // so await polls for it.
        assertTrue(await(() -> login.getSupportFragmentManager().findFragmentByTag("login_verify_mobile_dialog") != null));
        // The prompt's positive text view accepts the prompt, which starts the code screen.
        login.getSupportFragmentManager().findFragmentByTag("login_verify_mobile_dialog").getView().findViewById(R.id.tv_positive).performClick();
        LoginIdentifyVerifyCodeActivity code = follow(LoginIdentifyVerifyCodeActivity.class);
        // the code is typed once it was sent (the sending dialog gone)
        assertTrue(await(() -> code.progressDialog == null || !code.progressDialog.isShowing()));
        // a wrong code first: it is refused as invalid
        code.mfaInputLayout.setInputContent("445567");
        // Idling a second of main-looper time runs the send that typing the code schedules.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The invalid-code dialog must be the latest and showing, and its message must equal the
        // invalid-code string, before the right code is tried.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString().equals(code.getString(R.string.mfa_receive_code_invalid))));
        // The right code is typed into the same input, with no screen reopened after the refusal.
        code.mfaInputLayout.setInputContent("445566");
        // the code is sent a moment after it is typed
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The accepted code leads straight to the dashboard start.
        Intent next = awaitStarted();
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheLoginError()
    {
        LoginUserActivity login = openSignIn();
        type(login, R.id.edt_user_id, "alex.morgan");
        type(login, R.id.edt_password, "wrong-password");
        tap(login, R.id.btn_login);
        // The error text appears after the server refuses, so awaitShown polls for it.
        assertTrue(awaitShown(login.errorText));
        assertTrue(login.errorText.getText().length() > 0);
        // the password is cleared for the next try and the user stays on the sign-in screen
        assertEquals("", login.passwordInput.getText().toString());
        // getNextStartedActivity is null when nothing was started, so the sign-in did not move on.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest()
    {
        LoginUserActivity login = openSignIn();
        type(login, R.id.edt_user_id, "alex.morgan");
        tap(login, R.id.btn_login);
        // The empty field is refused with a dialog at once, so the latest dialog is showing with
        // no wait.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null progress dialog means no request was made.
        assertNull(login.progressDialog);
        // The error text shown for a wrong password stays GONE, because this refusal uses the
        // dialog instead.
        assertEquals(View.GONE, login.errorText.getVisibility());
    }
}

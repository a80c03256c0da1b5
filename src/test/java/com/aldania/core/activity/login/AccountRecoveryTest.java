/*
 * Checks account recovery from the sign-in screen, then a forced password change followed by
 * sign-out. The recovery test follows the selection screen and reads the web view start it makes,
 * checking the address against the recovery resource. It then taps the user-name button and checks
 * the path that address ends with. The second test resets the bank, signs in to the update screen
 * and sets a new password. It expects the root screen after the change and again after sign-out,
 * and also expects no access token to be left.
 */
package com.aldania.core.activity.login;

import android.content.Intent;

import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.managers.SessionManager;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;

/**
 * Forgot user name or password (the recovery page), the password update a reset password asks
 * for at sign-in, and sign out, from the sign-in screen against the bank server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryTest
{
    @Test
    public void forgotOpensTheRecoveryPage()
    {
        LoginUserActivity login = openSignIn();
        tap(login, R.id.txt_forgot);
        ForgetEmailPasswordSelectionActivity selection = follow(ForgetEmailPasswordSelectionActivity.class);
        // Nothing is tapped on the selection screen before this, so its start of the web page
        // comes from opening it.
        Intent web = awaitStarted();
        assertNotNull(web);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webview_url").startsWith(
                RuntimeEnvironment.getApplication().getString(R.string.login_recovery_unified_url)));
        // the forgot user name button opens its own page, from the addresses the server gave
        tap(selection, R.id.btn_email);
        // Each awaitStarted takes the next start, so this one is the page the user-name tap
        // opened, not the earlier one.
        assertTrue(awaitStarted().getStringExtra("webview_url").endsWith("partner/recover/user-id"));
    }

    @Test
    public void updatePasswordThenSignOut()
    {
        // the bank reset pat.reyes's password: the sign-in asks for a new one
        bankserver.BankServer.reset();
        LoginUserActivity login = openSignIn();
        UpdatePasswordActivity update = open(signIn(login, "pat.reyes", "Reset#66"), UpdatePasswordActivity.class);
        // Both fields get the same new password so the update is sent.
        type(update, R.id.edt_passwd, "Renewed#2024");
        type(update, R.id.edt_passwd_confirm, "Renewed#2024");
        tap(update, R.id.btn_reset);
        // a changed password starts the app over from the root
        Intent root = awaitStarted();
        assertNotNull(root);
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());

        // Building the logout screen through setup is all the sign-out takes; the root start and
        // the cleared token are what it leaves.
        Robolectric.buildActivity(LogoutUserActivity.class).setup().get();
        root = awaitStarted();
        assertNotNull(root);
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        assertFalse(SessionManager.instance.hasAccessToken());
    }
}

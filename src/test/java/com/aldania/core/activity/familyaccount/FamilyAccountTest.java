/*
 * Walks a signed-in user through the family account sign-up. The get-started screen leads to the
 * code check, then the child's details, then the agreement and submit. Each step's header button
 * or continue button leads to the next screen, and the test ends once the success text is shown in
 * a dialog.
 */
package com.aldania.core.activity.familyaccount;

import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;

/**
 * A family account after sign-in (the drawer and settings open it where the account has the
 * feature) against the bank server stand-in: the code sent to the phone, the child's details,
 * the agreement and the submit.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAccountTest
{
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void verifyTheCodeThenSubmitAChild()
    {
        signedIn();
        // Built directly after sign-in rather than through the drawer or settings.
        FamilyAccountGetStartedActivity start = Robolectric.buildActivity(FamilyAccountGetStartedActivity.class).setup().get();
        start.onGetStartedClick(null);
        FamilyAccountVerifyCodeActivity code = follow(FamilyAccountVerifyCodeActivity.class);
        // The code, the child's details and the checkbox are set straight on the fields, before
        // the button that moves on.
        code.codeInput.setText("246810");
        tap(code, R.id.layout_header_right_btn);

        FamilyAccountSignUpActivity signUp = follow(FamilyAccountSignUpActivity.class);
        signUp.firstNameInput.setText("Riley");
        signUp.lastNameInput.setText("Morgan");
        signUp.ssnInput.setText("123456789");
        signUp.emailInput.setText("riley@mail.example");
        signUp.dobInput.setText("04/12/2012");
        tap(signUp, R.id.layout_header_right_btn);

        FamilyAccountSubmitActivity submit = follow(FamilyAccountSubmitActivity.class);
        submit.agreementCheckBox.setChecked(true);
        tap(submit, R.id.btn_registration_form_continue);
        String done = submit.getString(R.string.family_accounts_submit_success_msg);
        // The instanceof check also covers the case where no dialog has been shown yet. The
        // success text is compared against the dialog's second message line exactly, not by
        // contains.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog
                && ((HoloDialog) ShadowDialog.getLatestDialog()).messageText2.getText().toString().equals(done)));
    }
}

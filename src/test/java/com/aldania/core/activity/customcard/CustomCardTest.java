/*
 * Covers both branches of the card image pick screen in one test. The standard button leads to the
 * confirm screen with free_card set, which is submitted once its standard design has loaded. The
 * same pick screen's custom area then leads to the photo options.
 */
package com.aldania.core.activity.customcard;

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
 * The card image pick after sign-in (the pay-what-you-want settings open it): the standard card
 * goes to the confirmation as a free card and is submitted with a standard design, a custom one
 * goes to the photo options.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCardTest
{
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void pickStandardOrCustom()
    {
        signedIn();
        CustomCardPickActivity pick = Robolectric.buildActivity(CustomCardPickActivity.class).setup().get();
        tap(pick, R.id.btn_standard);
        CustomCardConfirmActivity confirm = follow(CustomCardConfirmActivity.class);
        // The default is false, so a missing extra fails the check.
        assertTrue(confirm.getIntent().getBooleanExtra("free_card", false));
        // submitted, the free card takes the bank's first standard design
        assertTrue(await(() -> confirm.standardDesign != null));
        // The submit comes after the wait, so the design is already in place when it is sent.
        confirm.onSubmit(null);
        String done = confirm.getString(R.string.registration_card_standard_success_from_setting);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog
                && done.equals(((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString())));

        // The pick screen is still the same instance after the confirm screen was followed, so it
        // can be tapped again.
        tap(pick, R.id.layout_custom);
        follow(CustomCardOptionActivity.class);
    }
}

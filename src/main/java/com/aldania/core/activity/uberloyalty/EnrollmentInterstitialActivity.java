/*
 * Runs the enrollment screen as an interstitial. It reuses the parent's load and sign-up flow but
 * passes its own event names to ei.H, hides the title bar and ignores back presses. After binding,
 * it shows cancel and no-thanks controls. Cancel simply finishes, while no-thanks first sets the
 * UserState prompt counter to -1. onCreate also sets blocked to true on the user data manager.
 */
package com.aldania.core.activity.uberloyalty;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.UserState;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;

public class EnrollmentInterstitialActivity extends EnrollmentActivity
{
    public UserState userState;

    @Override
    public void trackPresent()
    {
        ei.H("uberLoyalty.state.enrollmentInterstitialPresentSucceeded", null);
    }
    @Override
    public void trackSignUpClick()
    {
        ei.H("uberLoyalty.action.enrollmentInterstitialSignUpClicked", null);
    }

    @Override
    public void bindDetails()
    {
        // The parent fills the texts first; the visibility changes and the alternative button
        // label are applied on top.
        super.bindDetails();

        findViewById(R.id.iv_cancle_once).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_no_thanks).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_get_start).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.btn_sign_up)).setText(R.string.uber_sign_me_up_another);
    }

    @Override
    public void onBackPressed()
    {
        // Back press is ignored on this screen.
    }

    public void cancelOnce(View view)
    {
        ei.H("uberLoyalty.action.enrollmentInterstitialCancelClicked", null);
        finish();
    }

    public void noThanks(View view)
    {
        ei.H("uberLoyalty.action.enrollmentInterstitialNoThanksClicked", null);
        // -1 is written before finishing, whereas cancelOnce finishes and leaves the counter
        // unchanged.
        userState.setLoginUberPromptCounter(-1);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hidden after super.onCreate, which has already set the enrollment header on the title
        // bar.
        titleBar.setVisibility(View.GONE);
        // Must be set here because noThanks dereferences userState.
        userState = CoreServices.getUserState();

        UserDataManager userDataManager = CoreServices.getUserDataManager();
        userDataManager.blocked = true;
    }
}

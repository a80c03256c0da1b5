/*
 * Offers a way to leave registration. Continuing just finishes this screen and returns to the one
 * beneath. Quitting resets the registration data and restarts the root activity before finishing.
 * Requesting a refund opens GARegistrationRequestRefundActivity on top. The screen does not
 * require a session.
 */
package com.zenlero.activity.ga.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.activity.RegistrationBaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.extension.AbstractTitleBar;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

public class GARegistrationConfirmQuitActivity extends RegistrationBaseActivity {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setupLayout(LayoutIds.activity_explain_verify_information, AbstractTitleBar.HeaderType.PLAIN);
        // Applies the jagged border to the window's content view after setupLayout has filled it.
        LptUtil.applyBorder(getWindow().getDecorView().findViewById(android.R.id.content), IdRes.jagged_border);
    }

    @Override
    protected final boolean requiresSession() {
        return false;
    }

    public void onContinueSignUp( View view ) {
        finish();
    }

    public void onQuitClick( View view ) {
        CoreServices.instance.registrationDataManager.reset();
        RootActivity.restart(this);
        finish();
    }

    public void onRequestRefund( View view ) {
        startActivity(new Intent( this, GARegistrationRequestRefundActivity.class ));
    }
}

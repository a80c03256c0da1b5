/*
 * Base for registration screens that submits the pending card registration through a headless
 * RegistrationSubmitFragment, which shows progress and dialogs and receives the network result.
 * onResume attaches the fragment, and submitRegistration needs it, so submitRegistration must run
 * only after onResume.
 */
package com.aldania.core.activity.registration;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.fragment.RegistrationSubmitFragment;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.registration.RegisterCardPacket;

public class RegistrationSubmitBaseActivity extends BaseActivity
{
    public RegistrationSubmitFragment submitFragment;

    /**
     * Registration is submitted before any login session exists.
     */
    @Override
    public boolean requiresSession() { return false; }

    /**
     * Sign-up sends a RegisterCardPacket directly with response codes 124 and 125 and the
     * manager's registrationCallback, holding the manager's lock while it does. Otherwise the
     * manager's requestRegistration runs. A null request shows dialog 1904 and sends nothing.
     */
    public void submitRegistration(boolean isSignup)
    {
        RegistrationSubmitFragment fragment = submitFragment;
        RegisterCardRequest request = fragment.registrationManager.getRegisterCardRequest();

        if (request == null) {
            fragment.showDialog(1904);
            return;
        }

        fragment.showProgressDialog(R.string.dialog_submitting);
        if (isSignup) {
            GatewayAPIManager gatewayManager = GatewayAPIManager.getInstance();
            synchronized (gatewayManager) {
                gatewayManager.sendRequest(fragment, new RegisterCardPacket(request), 124, 125,
                        gatewayManager.registrationCallback);
            }
        } else {
            GatewayAPIManager.getInstance().requestRegistration(fragment);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (submitFragment==null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            submitFragment = new RegistrationSubmitFragment();
            // Added without a container view and found later by its tag.
            trans.add(submitFragment, "registration_submit_fragment");
            trans.commit();
        }
    }
}

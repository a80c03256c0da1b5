/*
 * Signs the user out as soon as the screen resumes and returns to the root activity when sign-off
 * succeeds. onResume shows a progress dialog, resets CoreServices and calls signOff. The outcome
 * arrives through onServiceResult, which this activity receives between addListener in onCreate
 * and removeListener in onDestroy.
 */
package com.zenlero.activity.login;

import android.os.Bundle;

import com.app.resources.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;

public class LogoutUserActivity extends BaseActivity implements ILptServiceListener {
    /**
     * Obtained when the activity is constructed, so signOff in onResume goes to this manager even
     * after CoreServices.reset has run.
     */
    private UserDataManager userDataManager = CoreServices.instance.userDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDataManager.addListener(this);
    }
    
    public void onResume(){
        super.onResume();
        // onResume runs again every time the activity returns to the foreground, so each resume
        // repeats the reset and sign-off.
        showProgressDialog(StringRes.dialog_logout_msg);
        CoreServices.reset();
        userDataManager.signOff(this);
        
        
    }

    public void onDestroy() {
        super.onDestroy();
        userDataManager.removeListener(this);
    }



    @Override
            public final void onServiceResult(final int category, final int method, final Object value) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (category == 10) {

                            switch (method) {
                                case 24:

                                    hideProgressDialog();
                                    SessionManager.getInstance().reset();
                                    RootActivity.restart(LogoutUserActivity.this);
                                    break;
                                // On failure only the dialog is hidden and an error shown; the
                                // session is left as is and the screen stays open.
                                case 25:
                                    hideProgressDialog();
                                    
                                    LptNetworkErrorMessage.showGenericError(LogoutUserActivity.this,(GdcResponse) value);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }
}

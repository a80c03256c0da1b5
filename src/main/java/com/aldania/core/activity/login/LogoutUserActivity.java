/*
 * Signs the user out when the screen resumes, then relaunches the root activity. onResume shows a
 * progress dialog and calls signOff, and the answer arrives through onServiceEvent. Both the
 * success event and the failure event close the dialog and relaunch the root.
 */
package com.aldania.core.activity.login;

import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

public class LogoutUserActivity extends BaseActivity {

    public final UserDataManager userDataManager;

    public LogoutUserActivity() {
        this.userDataManager = CoreServices.getUserDataManager();
    }

    @Override
    public void onServiceEvent(final int groupCode, final int eventCode, final Object results) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (groupCode == 10) {
                    switch (eventCode) {
                        case 24: {
                            dismissProgressDialog();
                            RootActivity.relaunchRoot(LogoutUserActivity.this, null);
                            break;
                        }
                        // A failed sign-off still ends at the root activity, after a toast built
                        // from the server response.
                        case 25: {

                            dismissProgressDialog();
                            LptNetworkErrorMessage.showToastError(LogoutUserActivity.this,
                                    (GdcResponse) results, 120100);
                            RootActivity.relaunchRoot(LogoutUserActivity.this, null);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDataManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userDataManager.listeners.remove(this);
    }

    /**
     * Sign-off starts here rather than in onCreate, so onCreate has already registered this
     * activity as a listener and the answering event can reach it.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.showProgressDialog(R.string.dialog_logout_msg);
        userDataManager.signOff(this);
    }

}

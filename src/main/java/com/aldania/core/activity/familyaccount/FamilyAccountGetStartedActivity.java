/*
 * Subscribes to UserDataManager from onCreate until onDestroy, and keeps a progress dialog up
 * while the code request runs. A failed request stores its text in sendCodeErrorMessage before
 * calling showAlertDialog, because buildDialog ignores the id and always builds its message dialog
 * from that field. Reversing those two steps would show an old or null message.
 */
package com.aldania.core.activity.familyaccount;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.SendPhoneCodePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

/**
 * Introduces family accounts to a user who has none yet. Getting started sends a code to the
 * user's cell phone (events 22 and 23) and then opens FamilyAccountVerifyCodeActivity.
 */
public class FamilyAccountGetStartedActivity extends BaseActivity
{
    public UserDataManager userDataManager;
    public String sendCodeErrorMessage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_account_get_started);
        titleBar.setTitle(R.string.family_account_title);
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        userDataManager.listeners.remove(this);
    }

    /**
     * Click handler of the layout's get-started button.
     */
    public void onGetStartedClick(View v)
    {
        showProgressDialog(R.string.please_wait);
        SendPhoneCodeRequest request = new SendPhoneCodeRequest();
        // Unlike the phone verify screen, this request names the cell phone, converted to request
        // form by LptUtil.formatPhoneForRequest, and sets no SMS flag.
        request.Phone = LptUtil.formatPhoneForRequest(userDataManager.cellPhone);
        userDataManager.request(this, new SendPhoneCodePacket(userDataManager.session, request, true, false), 22, 23);
    }

    @Override
    public Dialog buildDialog(int id)
    {
        // Every id gets the same message dialog, so 4402 only serves to trigger it.
        return HoloDialog.createWithMessage(this, sendCodeErrorMessage);
    }

    @Override
    public void onServiceEvent(final int id, final int eventType, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Events from any service other than id 10 are ignored.
                if (id != 10)
                    return;
                if (eventType == 22)
                {
                    dismissProgressDialog();
                    // The code screen is opened with createClearTopIntent; this screen is not
                    // finished here.
                    startActivity(createClearTopIntent(FamilyAccountVerifyCodeActivity.class));
                }
                else if (eventType == 23)
                {
                    dismissProgressDialog();
                    sendCodeErrorMessage = LptNetworkErrorMessage.getSendPhoneCodeMessage(FamilyAccountGetStartedActivity.this, (GdcResponse) data);
                    showAlertDialog(4402);
                }
            }
        });
    }
}

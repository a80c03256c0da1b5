/*
 * Receives the broadcast sent by BrazeNotificationReceiver and passes its
 * intent_extra_pns_open_direct_url extra to engineKeyFactory.openUrl on the shared CoreServices
 * instance.
 */
package com.aldania.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldania.core.service.CoreServices;

public class BrazeOpenDirectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String extra = intent.getStringExtra("intent_extra_pns_open_direct_url");
            CoreServices.instance.engineKeyFactory.openUrl(extra);
        }
    }
}

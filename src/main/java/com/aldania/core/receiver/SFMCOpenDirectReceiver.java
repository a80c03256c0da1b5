/*
 * Takes the broadcast built for open-direct notifications and hands its URL to the shared platform
 * invoker, which ignores null or empty URLs.
 */
package com.aldania.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldania.core.service.CoreServices;

public class SFMCOpenDirectReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent != null)
        {
            String url = intent.getStringExtra("intent_extra_pns_open_direct_url");
            CoreServices.instance.platformInvoker.openUrl(url);
        }
    }
}

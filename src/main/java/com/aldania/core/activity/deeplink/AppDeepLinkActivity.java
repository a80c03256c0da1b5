/*
 * Forwards a launch to RootActivity and then closes itself. It reads the
 * "intent_extra_app_deep_link" extra it was started with and maps it to an allowed deep-link name
 * when one applies. The incoming key "rewards" is the only value mapped, to "login". Any other
 * value, or no extra, starts the app without a link.
 */
package com.aldania.core.activity.deeplink;

import android.content.Intent;
import android.os.Bundle;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AppDeepLinkActivity extends BaseActivity
{
    /**
     * Whitelist that a mapped name must be in before it is forwarded; it holds only "login".
     */
    public ArrayList<String> allowedDeepLinks = new ArrayList<>(Arrays.asList("login"));

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String myAppDeepLink = null;
        String unrollKey = getIntent().getStringExtra("intent_extra_app_deep_link");
        if ("rewards".equals(unrollKey)) {
            myAppDeepLink = "login";
        }

        Intent myAppIntent = new Intent(this, RootActivity.class);
        if(!LptUtil.isEmpty(myAppDeepLink) && allowedDeepLinks.contains(myAppDeepLink)) {
            Logging.info("Start app deep link: " + myAppDeepLink);
            myAppIntent.putExtra("intent_extra_app_deep_link", myAppDeepLink);
        }
        else {
            Logging.info("Launch app");
        }
        myAppIntent.putExtra("intent_extra_is_unrolling", true);
        myAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myAppIntent);
        finish();
    }
}

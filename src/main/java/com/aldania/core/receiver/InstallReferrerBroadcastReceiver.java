/*
 * Reads the install referrer broadcast, URL-decodes the referrer extra and parses it as
 * &-separated key=value pairs to store UTM campaign fields in the shared UserState. A first pass
 * looks for a utm_source with a non-empty value; only then are all five campaign fields reset to
 * empty strings and a second pass writes each recognised utm_ key present. Without such a
 * utm_source the stored campaign data stays as it was.
 */
package com.aldania.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldania.core.data.UserState;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String ref = intent.getStringExtra("referrer");
        // An absent or empty referrer ends handling before the action is checked or anything is
        // decoded.
        if (LptUtil.isNullOrEmpty(ref))
            return;

        if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
            return;

        try {
            // Decoding turns escapes such as %3D and %26 back into = and &, so the split sees the
            // real pairs; a malformed escape throws IllegalArgumentException and the broadcast is
            // ignored.
            ref = URLDecoder.decode(ref, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        } catch (IllegalArgumentException e) {
            return;
        }
        final String[] pairs = ref.split("&");
        if (LptUtil.isNullOrEmptyArray(pairs))
            return;

        UserState userState = CoreServices.getUserState();

        // clean existing
        boolean cleared = false;
        for (final String pair : pairs) {
            // split("=") cuts at every =, so "a=b=c" uses "b" as the value, and "utm_source="
            // gives one part and is skipped.
            final String[] keyValue = pair.split("=");
            if (keyValue == null || keyValue.length < 2 || LptUtil.isNullOrEmpty(keyValue[1]))
                continue;
            if (keyValue[0].equals("utm_source")) {
                // Resetting all five fields keeps values from an earlier referrer from mixing with
                // this one's.
                cleared = true;
                userState.setCompaignSource("");
                userState.setCompaignMedium("");
                userState.setCompaignTerm("");
                userState.setCompaignContent("");
                userState.setCompaignName("");
                break;
            }
        }
        if (!cleared)
            return;

        for (final String pair : pairs) {
            final String[] keyValue = pair.split("=");
            if (keyValue == null || keyValue.length < 2 || LptUtil.isNullOrEmpty(keyValue[1]))
                continue;

            String.format(Locale.US, "%s: %s", keyValue[0], keyValue[1]);
            // Unknown keys are ignored, and when a key repeats, the later value wins.
            if (keyValue[0].equals("utm_source"))
            {
                userState.setCompaignSource(keyValue[1]);
            }
            else if (keyValue[0].equals("utm_medium"))
            {
                userState.setCompaignMedium(keyValue[1]);
            }
            else if (keyValue[0].equals("utm_term"))
            {
                userState.setCompaignTerm(keyValue[1]);
            }
            else if (keyValue[0].equals("utm_content"))
            {
                userState.setCompaignContent(keyValue[1]);
            }
            else if (keyValue[0].equals("utm_campaign"))
            {
                userState.setCompaignName(keyValue[1]);
            }
        }
    }
}

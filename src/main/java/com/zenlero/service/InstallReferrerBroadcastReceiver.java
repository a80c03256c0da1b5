/*
 * Reads the Play Store install referrer broadcast and stores its UTM campaign fields in the shared
 * UserState. The referrer is URL-decoded and split into key=value pairs. A first pass looks for a
 * non-empty utm_source and, if one is found, clears all five campaign fields; a second pass then
 * writes the recognized keys. Without a utm_source, the stored campaign values stay as they were.
 */
package com.zenlero.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlero.data.UserState;
import com.zenlero.util.LptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrer = intent.getStringExtra("referrer");
        if (LptUtil.isEmpty(referrer)) {
            return;
        }
        if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            return;
        }

        try {
            // A decoding failure ends handling without changing any state.
            referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return;
        } catch (IllegalArgumentException iae) {
            return;
        }

        String foo[] = referrer.split("&");

        if (LptUtil.isEmptyArray(foo)) {
            return;
        }

        UserState userState = CoreServices.instance.userState;
        boolean campaignSpecified = false;
        for (String pair : foo) {
            // Pairs with no '=' or an empty value are skipped; split drops trailing empty strings,
            // so "utm_term=" yields one element.
            String bar[] = pair.split("=");
            if (bar == null || bar.length < 2) {
                continue;
            }

            if (LptUtil.isEmpty(bar[1])) {
                continue;
            }

            if (bar[0].equals("utm_source")) {
                userState.setCompaignSource("");
                userState.setCompaignMedium("");
                userState.setCompaignTerm("");
                userState.setCompaignContent("");
                userState.setCompaignName("");
                campaignSpecified = true;
                break;
            }
        }
        if (campaignSpecified) {
            // "utm_source=news&utm_medium=email&x" sets source "news" and medium "email", leaves
            // term, content and name cleared, and ignores x; a value with a further '=' keeps only
            // the text before it.
            for (String pair : foo) {
                String bar[] = pair.split("=");
                if (bar == null || bar.length < 2) {
                    continue;
                }

                if (LptUtil.isEmpty(bar[1])) {
                    continue;
                }

                String.format("%s: %s", bar[0], bar[1]);
                if (bar[0].equals("utm_source")) {
                    userState.setCompaignSource(bar[1]);
                } else if (bar[0].equals("utm_medium")) {
                    userState.setCompaignMedium(bar[1]);
                } else if (bar[0].equals("utm_term")) {
                    userState.setCompaignTerm(bar[1]);
                } else if (bar[0].equals("utm_content")) {
                    userState.setCompaignContent(bar[1]);
                } else if (bar[0].equals("utm_campaign")) {
                    userState.setCompaignName(bar[1]);
                }
            }
        }
    }

}

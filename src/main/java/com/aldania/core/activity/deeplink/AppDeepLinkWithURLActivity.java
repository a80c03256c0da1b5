/*
 * Turns the URI an external link opened this activity with into a deep-link name for RootActivity,
 * then finishes. The URI string is searched for known names, and the longest name it contains is
 * forwarded as "intent_extra_app_deep_link". With no URI or no match, the app starts without a
 * link. In every case the target is flagged as unrolling and started in a new, cleared task.
 */
package com.aldania.core.activity.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class AppDeepLinkWithURLActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();
        Uri startUri = startIntent.getData();
        // A start with no data URI leaves selectedUrl null, which skips matching and takes the
        // plain "Launch app" branch.
        String selectedUrl = startUri != null ? startUri.toString() : null;
        Logging.info("deep link: " + selectedUrl);

        Intent myAppIntent = new Intent(this, RootActivity.class);

        // compare selectedUrl to allowed deep links
        HashMap<String, Boolean> linkList = new HashMap<>();
        linkList.put("map", false);
        linkList.put("atm_locator", false);
        linkList.put("login", false);
        linkList.put("manage_card", true);
        linkList.put("support", true);
        linkList.put("settings", true);
        linkList.put("bank_transfer", true);
        linkList.put("budget_mgnt", true);
        linkList.put("budget_mgnt_add_expense", true);
        linkList.put("budget_mgnt_add_income", true);
        linkList.put("cbr", true);
        linkList.put("dd", true);
        linkList.put("dd_learnmore", true);
        linkList.put("eca_accept", true);
        linkList.put("address_edit", true);
        linkList.put("email_edit", true);
        linkList.put("email_verify", true);
        linkList.put("fortune_teller", true);
        linkList.put("home", true);
        linkList.put("legal_agreements", true);
        linkList.put("mobile_inbox", true);
        linkList.put("moneypak", true);
        linkList.put("mmf_waiver", true);
        linkList.put("notifications", true);
        linkList.put("p2p", true);
        linkList.put("paper_check_intro", true);
        linkList.put("paper_check_cancel_order", true);
        linkList.put("paper_check_agreement", true);
        linkList.put("paper_check", true);
        linkList.put("paper_check_pre_auth", true);
        linkList.put("paper_check_stop_payment", true);
        linkList.put("billpay", true);
        linkList.put("billpay_add_biller", true);
        linkList.put("money_out_menu", true);
        linkList.put("contact_info", true);
        linkList.put("phone_edit", true);
        linkList.put("phone_verify", true);
        linkList.put("mrdc", true);
        linkList.put("mrdc_agreement", true);
        linkList.put("mrdc_intro", true);
        linkList.put("prize_savings", true);
        linkList.put("reload_at_register", true);
        linkList.put("money_in_menu", true);
        linkList.put("security_settings", true);
        linkList.put("transactions", true);
        linkList.put("security_settings_trusted_devices", true);
        linkList.put("vault", true);
        linkList.put("vault_tutorial", true);
        linkList.put("wmt_rapid_reload", true);
        linkList.put("white_label_bank_transfer", true);
        linkList.put("overdraft-view", true);
        linkList.put("family_account", true);
        linkList.put("refer-friend", true);

        String destUrl = null;
        if (!LptUtil.isEmpty(selectedUrl)) {
            // Matching is by substring, so a URL containing several names (e.g.
            // "paper_check_intro" also contains "paper_check") resolves to the longest one.
            for (String linkUrl : linkList.keySet()) {
                // Overlaps go beyond the case in the comment above: "address_edit" contains "dd",
                // and a URL ending in "address_edit" yields "address_edit" (12 chars) over "dd" (2
                // chars). Two contained names of equal length, such as "map" and "cbr" in a URL
                // ending "map_cbr", fail the strict > test against each other. The one kept is
                // whichever the HashMap iteration reaches first, and HashMap does not define that
                // order.
                if (selectedUrl.contains(linkUrl)
                        && (destUrl == null || linkUrl.length() > destUrl.length())) {
                    destUrl = linkUrl;
                }
            }
        }

        // A link is forwarded only when some name matched; otherwise RootActivity opens with no
        // deep-link extra.
        if(!LptUtil.isEmpty(selectedUrl) && !LptUtil.isEmpty(destUrl)) {
            Logging.info("Start app deep link: " + destUrl);
            myAppIntent.putExtra("intent_extra_app_deep_link", destUrl);
        }
        else {
            Logging.info("Launch app");
        }
        myAppIntent.putExtra("intent_extra_is_unrolling", true);
        // CLEAR_TASK together with NEW_TASK clears the task RootActivity would join before
        // starting it, so RootActivity becomes that task's root; finish() then ends this activity.
        myAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myAppIntent);
        finish();
    }
}

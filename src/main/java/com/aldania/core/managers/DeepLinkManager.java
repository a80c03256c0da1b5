/*
 * Holds every deep-link route name the app recognizes, each paired with whether the user must be
 * logged in before it opens. The constructor fills the map once. isValidRoute only checks whether
 * a name is present, so callers that care about login read the flag through the public field.
 */
package com.aldania.core.managers;

import com.aldania.core.util.LptUtil;

import java.util.HashMap;

public class DeepLinkManager
{
    /**
     * Keys are route names matched exactly and case-sensitively. A value of true means login is
     * needed first.
     */
    public final HashMap<String, Boolean> loginRequired;

    public DeepLinkManager()
    {
        // not login required but can check that it is supported
        loginRequired = new HashMap<>();
        loginRequired.put("map", false);
        loginRequired.put("atm_locator", false);
        loginRequired.put("login",  false);

        // login required
        loginRequired.put("manage_card", true);
        loginRequired.put("support", true);
        loginRequired.put("settings", true);
        loginRequired.put("bank_transfer", true);
        loginRequired.put("budget_mgnt", true);
        loginRequired.put("budget_mgnt_add_expense", true);
        loginRequired.put("budget_mgnt_add_income", true);
        loginRequired.put("cbr", true);
        loginRequired.put("dd",  true);
        loginRequired.put("dd_learnmore",  true);
        loginRequired.put("eca_accept",  true);
        loginRequired.put("address_edit",  true);
        loginRequired.put("email_edit",  true);
        loginRequired.put("email_verify",  true);
        loginRequired.put("fortune_teller",  true);
        loginRequired.put("home",  true);
        loginRequired.put("legal_agreements",  true);
        loginRequired.put("mobile_inbox",  true);
        loginRequired.put("moneypak",  true);
        loginRequired.put("mmf_waiver",  true);
        loginRequired.put("notifications",  true);
        loginRequired.put("p2p",  true);
        loginRequired.put("paper_check_intro",  true);
        loginRequired.put("paper_check_cancel_order",  true);
        loginRequired.put("paper_check_agreement",  true);
        loginRequired.put("paper_check",  true);
        loginRequired.put("paper_check_pre_auth",  true);
        loginRequired.put("paper_check_stop_payment",  true);
        loginRequired.put("billpay",  true);
        loginRequired.put("billpay_add_biller",  true);
        loginRequired.put("money_out_menu",  true);
        loginRequired.put("contact_info",  true);
        loginRequired.put("phone_edit",  true);
        loginRequired.put("phone_verify",  true);
        loginRequired.put("mrdc",  true);
        loginRequired.put("mrdc_agreement",  true);
        loginRequired.put("mrdc_intro",  true);
        loginRequired.put("prize_savings",  true);
        loginRequired.put("reload_at_register",  true);
        loginRequired.put("money_in_menu",  true);
        loginRequired.put("security_settings",  true);
        loginRequired.put("transactions",  true);
        loginRequired.put("security_settings_trusted_devices",  true);
        loginRequired.put("vault",  true);
        loginRequired.put("vault_tutorial",  true);
        loginRequired.put("wmt_rapid_reload",  true);
        loginRequired.put("white_label_bank_transfer",  true);
        // This key uses a hyphen where the others use underscores, so a link must spell it exactly
        // this way to be found.
        loginRequired.put("overdraft-view",  true);
        loginRequired.put("family_account",  true);
    }

    /**
     * Returns true for any listed route whatever its login flag: "map" maps to false yet counts as
     * valid, while null, "" or an unlisted spelling such as "Map" returns false.
     */
    public boolean isValidRoute(String link)
    {
        // The null-or-empty test runs first, so such input returns false without a map lookup.
        if (!LptUtil.isNullOrEmpty(link) && loginRequired.containsKey(link))
        {
            return true;
        }

        return false;
    }
}

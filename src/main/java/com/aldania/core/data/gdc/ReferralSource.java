/*
 * Referral attribution data as eight strings, from campaign tag and medium to device and web
 * browser.
 */
package com.aldania.core.data.gdc;

public class ReferralSource {
    public String Build;
    public String CampaignTag;
    public String Content;
    public String Device;
    public String LandingPage;
    public String Medium;
    public String Source;
    public String WebBrowser;
}

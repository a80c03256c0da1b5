package com.zenlero.data.gdc;

/**
 * The information regarding which site or campaign
 * that is driving the traffic to the bank
 */
public class ReferralSource
{
	/**
	 * Hitwise Campaign Tag code, which in turn gives the
	 * server the ability to translate this into word.
	 */
	public String CampaignTag;
	
	/**
	 * Build number used by the mobile platforms.
	 * This is required for the professional preview platform
	 */
	public String Build;
	
	/**
	 * Site or campaign driving the traffic to the bank.
	 */
	public String Source;
	
	/**
	 * Medium used to send the traffic to the bank.
	 */
	public String Medium;
	
	/**
	 * Content that appeared in the site or campaign. Mostly for A/B testing.
	 */
	public String Content;
	
	/**
	 * Mobile device of the current user
	 */
	public String Device;
	
	/**
	 * Default landing page of the mobile site.
	 */
	public String LandingPage;
	
	/**
	 * Web browser session id.
	 */
	public String WebBrowser;
}

package com.aldania.core.data.gdc;

/**
 * Holds the promotion names as fixed strings to match exactly.
 */
public class CampaignPromotions
{
    // Available Promo names
    public static final String referFriend = "P2P Refer Friend";
}

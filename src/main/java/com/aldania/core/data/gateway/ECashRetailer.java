/*
 * Describes one cash-load retailer as a serializable record. It also keeps the fixed set of brand
 * strings, with a case-sensitive test of whether a given string is one of them. The record fields
 * are plain public values filled from outside. The static check reads none of them; callers pass
 * in the brand string they want tested.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;

import java.io.Serializable;

/**
 * Serializable, so whole instances can be written out, fee included; the Money class must also be
 * serializable for that to succeed at runtime.
 */
public class ECashRetailer implements Serializable
{

    /**
     * The brand strings below mix all-lowercase values with capitalized ones. The casing matters
     * because isRetailerBrand compares with equals, which does not ignore case.
     */
    public static final String WALMART_BRAND = "walmart";

    public static final String DOLLARGEN_BRAND = "dollargen";

    public static final String FAMILY_DOLLAR_BRAND = "familydollar";

    /**
     * Capitalized, unlike the lowercase constants around it, so only this exact spelling matches.
     */
    public static final String RULER_BRAND = "Ruler";

    public static final String CVS_BRAND = "cvs";

    public static final String RITE_AID_BRAND = "riteaid";

    public static final String WALGREENS_BRAND = "walgreens";

    public static final String DUANE_READE_BRAND = "duane";

    public static final String HEB_BRAND = "HEB";

    public static final String SHEETZ_BRAND = "Sheetz";

    public static final String SPEEDWAY_BRAND = "Speedway";

    public static final String PILOT_BRAND = "Pilot";

    public static final String KROGER_BRAND = "Kroger";

    public static final String KUMNGO_BRAND = "KumNGo";

    public static final String KWIKTRIP_BRAND = "KwikTrip";

    public static final String DILLONS_BRAND = "Dillons";

    public static final String CITY_MARKET_BRAND = "CityMarket";

    public static final String FRED_MEYER_BRAND = "FredMeyer";

    public static final String SMITHS_BRAND = "Smiths";

    public static final String KING_SOOPERS_BRAND = "KingSoopers";

    public static final String RALPHS_BRAND = "Ralphs";

    public static final String FRYS_BRAND = "Frys";

    public static final String QFC_BRAND = "QFC";

    public static final String FOOD4LESS_BRAND = "Food4Less";

    public static final String PAY_LESS_BRAND = "PayLess";

    public static final String BAKERS_BRAND = "Bakers";

    public static final String JAYC_BRAND = "JayC";

    public static final String PICK_N_SAVE_BRAND = "PicknSave";

    public static final String MARIANOS_BRAND = "Marianos";

    public static final String FOODS_CO_BRAND = "FoodsCo";

    public static final String ROYAL_FARMS_BRAND = "RoyalFarms";

    public static final String GERBES_BRAND = "Gerbes";

    public static final String TOPS_BRAND = "Tops";

    public static final String METRO_MARKET_BRAND = "MetroMarket";

    public static final String HANNAFORD_BRAND = "Hannaford";

    /**
     * Written as one lowercase word without separators, so a spaced or hyphenated form does not
     * match.
     */
    public static final String SEVEN_ELEVEN_BRAND = "seveneleven";

    public static final String WEIS_BRAND = "Weis";

    public static final String LOVES_BRAND = "Loves";

    public static final String WINN_DIXIE_BRAND = "WinnDixie";

    /**
     * Primitive key that defaults to 0 until set, so an unset record cannot be told from a real
     * key of 0.
     */
    public int retailerkey;

    public String name;

    public String description;

    /**
     * Brand string for this retailer; only values equal to one of the constants above pass
     * isRetailerBrand.
     */
    public String brand;

    /**
     * Fee as a Money reference, left null when not supplied.
     */
    public Money fee;

    /**
     * Returns a boxed Boolean that is never null. It is false for a null argument, and otherwise
     * true only when the argument equals one of the thirty-nine brand constants above. A newly
     * declared constant is not accepted until it is also added to the chain below.
     */
    public static Boolean isRetailerBrand(String brand)
    {
        // Guard first, since calling equals on a null brand would throw NullPointerException.
        if (brand == null)
        {
            return false;
        }
        // Short-circuit chain of case-sensitive comparisons that stops at the first match. For
        // example, the all-lowercase spelling of a capitalized constant fails every comparison, so
        // the method returns false. The order affects only speed, not the result.
        return
                brand.equals(ECashRetailer.WALMART_BRAND) ||
                brand.equals(ECashRetailer.CVS_BRAND) ||
                brand.equals(ECashRetailer.RITE_AID_BRAND) ||
                brand.equals(ECashRetailer.WALGREENS_BRAND) ||
                brand.equals(ECashRetailer.DUANE_READE_BRAND) ||
                brand.equals(ECashRetailer.DOLLARGEN_BRAND) ||
                brand.equals(ECashRetailer.FAMILY_DOLLAR_BRAND) ||
                brand.equals(ECashRetailer.HEB_BRAND) ||
                brand.equals(ECashRetailer.SHEETZ_BRAND) ||
                brand.equals(ECashRetailer.SPEEDWAY_BRAND) ||
                brand.equals(ECashRetailer.KUMNGO_BRAND) ||
                brand.equals(ECashRetailer.KWIKTRIP_BRAND) ||
                brand.equals(ECashRetailer.PILOT_BRAND) ||
                brand.equals(ECashRetailer.KROGER_BRAND) ||
                brand.equals(ECashRetailer.RALPHS_BRAND) ||
                brand.equals(ECashRetailer.FRYS_BRAND) ||
                brand.equals(ECashRetailer.DILLONS_BRAND) ||
                brand.equals(ECashRetailer.CITY_MARKET_BRAND) ||
                brand.equals(ECashRetailer.FRED_MEYER_BRAND) ||
                brand.equals(ECashRetailer.KING_SOOPERS_BRAND) ||
                brand.equals(ECashRetailer.SMITHS_BRAND) ||
                brand.equals(ECashRetailer.QFC_BRAND) ||
                brand.equals(ECashRetailer.PAY_LESS_BRAND) ||
                brand.equals(ECashRetailer.GERBES_BRAND) ||
                brand.equals(ECashRetailer.FOOD4LESS_BRAND) ||
                brand.equals(ECashRetailer.BAKERS_BRAND) ||
                brand.equals(ECashRetailer.JAYC_BRAND) ||
                brand.equals(ECashRetailer.PICK_N_SAVE_BRAND) ||
                brand.equals(ECashRetailer.FOODS_CO_BRAND) ||
                brand.equals(ECashRetailer.METRO_MARKET_BRAND) ||
                brand.equals(ECashRetailer.MARIANOS_BRAND) ||
                brand.equals(ECashRetailer.SEVEN_ELEVEN_BRAND) ||
                brand.equals(ECashRetailer.ROYAL_FARMS_BRAND) ||
                brand.equals(ECashRetailer.HANNAFORD_BRAND) ||
                brand.equals(ECashRetailer.TOPS_BRAND) ||
                brand.equals(ECashRetailer.WEIS_BRAND) ||
                brand.equals(ECashRetailer.LOVES_BRAND) ||
                brand.equals(ECashRetailer.WINN_DIXIE_BRAND) ||
                brand.equals(ECashRetailer.RULER_BRAND)
                ;
    }
}

package com.zenlero.data.gdc.enums;

/**
 * Codes run contiguously from 0 to 23 in declaration order. Unlike its siblings, this enum offers
 * no Gson serializer or deserializer.
 */
public enum FilterTypeEnum {

    /**
     * No filter set.
     */

    NotSet (0),

    /**
     * For debit transactions.
     */

    Debit (1),

    /**
     * For ATM withdrawals.
     */

    ATMWithdrawal (2),

    /**
     * For payment to peer transactions.
     */

    P2P (3),

    /**
     * For pharmacy purchases.
     */

    Pharmacy (4),

    /**
     * For gas purchases.
     */

    GasPurchase (5),

    /**
     * For bill pays.
     */

    BillPay (6),

    /**
     * For groceries.
     */

    Grocery (7),

    /**
     * For utilities.
     */

    Utility (8),

    /**
     * For fast food transactions.
     */

    FastFood (9),

    /**
     * For hotel purchases.
     */

    Hotel (10),

    /**
     * For entertainment purchases.
     */

    Entertainment (11),

    /**
     * For airline purchases.
     */

    Airline (12),

    /**
     * For automotive purchases.
     */

    Automotive (13),

    /**
     * For car rental purchases.
     */

    CarRental (14),

    /**
     * For retail purchases.
     */

    Retail (15),

    /**
     * For service purchases.
     */

    Service (16),

    /**
     * To fetch name of transactions from last 7 days only.
     */

    Last7Days (17),

    /**
     * To fetch name of transactions from last month only.
     */

    LastMonth (18),

    /**
     * To fetch name of transactions from last year.
     */

    LastYear (19),

    /**
     * Only fetch credits.
     */

    Credit (20),

    /**
     * Only fetch posted transactions.
     */

    PostedTransaction (21),

    /**
     * Only fetch pending transactions.
     */

    PendingTransaction (22),

    /**
     * Only fetch cancelled transactions.
     */

    CanceledTransaction (23);

    private int value;

    private FilterTypeEnum(int value) {
        this.value = value;
    }

    /**
     * A code outside 0 to 23 returns null rather than NotSet, so 24 yields null.
     */
    public static FilterTypeEnum findByAbbr(int abbr){
        for (FilterTypeEnum fte : FilterTypeEnum.values()){
            if(fte.value == abbr){
                return fte;
            }
        }
        return null;
    }

    /**
     * The int is boxed on return; codes 0 to 23 lie in the range boxing must cache, so equal codes
     * give the same Integer instance.
     */
    public final Integer value() {
        return value;
    }
}

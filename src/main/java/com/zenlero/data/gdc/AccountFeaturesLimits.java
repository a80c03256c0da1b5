/*
 * String keys for check-deposit limits and counts, daily and monthly, for personal and preprinted
 * checks, plus a minimum check amount. Each value is identical to its constant's name.
 */
package com.zenlero.data.gdc;

public class AccountFeaturesLimits {
    public static final String DailyNumberOfChecksAllowed = "DailyNumberOfChecksAllowed";
    public static final String DepositPersonalChecksUpTo = "DepositPersonalChecksUpTo";
    public static final String MinimumAmountOfCheck = "MinimumAmountOfCheck";
    public static final String MonthlyCheckDepositRollingLimit = "MonthlyCheckDepositRollingLimit";
    public static final String MonthlyNumberOfChecksAllowed = "MonthlyNumberOfChecksAllowed";
    public static final String PersonalChecksDailyDepositLimit = "PersonalChecksDailyDepositLimit";
    public static final String PreprintedChecksDailyDepositLimit = "PreprintedChecksDailyDepositLimit";
    public static final String PreprintedChecksUpTo = "PreprintedChecksUpTo";
}

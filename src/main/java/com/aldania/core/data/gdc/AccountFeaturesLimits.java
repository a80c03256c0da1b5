/*
 * String constants naming check deposit limits: personal and preprinted check amounts with their
 * daily deposit limits, daily and monthly check counts, a monthly rolling limit, and a minimum
 * check amount. The class holds only these eight names, with no values or units.
 */
package com.aldania.core.data.gdc;

public class AccountFeaturesLimits {
    public static final String DepositPersonalChecksUpTo = "DepositPersonalChecksUpTo";
    public static final String PersonalChecksDailyDepositLimit = "PersonalChecksDailyDepositLimit";
    public static final String PreprintedChecksUpTo = "PreprintedChecksUpTo";
    public static final String PreprintedChecksDailyDepositLimit = "PreprintedChecksDailyDepositLimit";
    public static final String DailyNumberOfChecksAllowed = "DailyNumberOfChecksAllowed";
    public static final String MonthlyCheckDepositRollingLimit = "MonthlyCheckDepositRollingLimit";
    public static final String MonthlyNumberOfChecksAllowed = "MonthlyNumberOfChecksAllowed";
    public static final String MinimumAmountOfCheck = "MinimumAmountOfCheck";
}

/*
 * GdcResponse with an average daily balance and counts of eligible and maximum entries.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class PrizeSavingsData extends GdcResponse {
    public Money AvgDailyBalance;
    public int EligibleEntries;
    public int MaxEntries;
}

/*
 * BigDecimal limits on ACH transfer amounts: a first transfer limit, a rolling day limit and a
 * rolling month limit.
 */
package com.aldania.core.data.gdc;

import java.math.BigDecimal;

public class ACHTransferAmountEligibilityFields {

    public BigDecimal firsttransferlimit;
    public BigDecimal rollingdaylimit;
    public BigDecimal rollingmonthlimit;
}

/*
 * Extends the common response with an initial balance in Money and a funding scenario enum, set
 * either later or through the two-argument constructor.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.InitialFundingScenarioEnum;

public class InitialFundingResponse extends GdcResponse
{
    public Money                      InitialBalance;
    public InitialFundingScenarioEnum InitialDepositState;

    /**
     * Leaves both fields null, for callers that fill them afterwards.
     */
    public InitialFundingResponse(){}

    public InitialFundingResponse(Money initialBalance, InitialFundingScenarioEnum initialFundingScenario)
    {
        InitialBalance = initialBalance;
        InitialDepositState = initialFundingScenario;
    }
}

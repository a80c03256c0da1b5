/*
 * Response giving the initial balance and deposit state; the no-arg constructor leaves both null,
 * the two-argument one sets them directly.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.InitialFundingScenarioEnum;

public class InitialFundingResponse extends GdcResponse {
	public Money InitialBalance;
	public InitialFundingScenarioEnum InitialDepositState;
	

	public InitialFundingResponse() {}
	
	public InitialFundingResponse(Money initialBalance,
			InitialFundingScenarioEnum depositState) {
		InitialBalance = initialBalance;
		InitialDepositState = depositState;
	}

}

/*
 * Response giving the remaining verification attempts, held as a string, and the latest external
 * account status.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.ExternalAccountStatusEnum;

public class VerifyExternalAccountResponse extends GdcResponse
{
	public String RemainingVerificationAttempts;
	public ExternalAccountStatusEnum LatestAccountStatus; // latest account status
}

/*
 * Response with latest account status and remaining attempts held as a string.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalAccountStatusEnum;

public class VerifyExternalAccountResponse extends GdcResponse {
    public ExternalAccountStatusEnum LatestAccountStatus;
    public String RemainingVerificationAttempts;
}

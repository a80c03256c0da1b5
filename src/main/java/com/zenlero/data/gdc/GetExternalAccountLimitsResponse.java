/*
 * Response carrying the AccountLimits for external accounts.
 */
package com.zenlero.data.gdc;

public class GetExternalAccountLimitsResponse extends GdcResponse {

	public AccountLimits AccountLimits;

}

/*
 * Response wrapping one ExternalAccount on top of the common GdcResponse fields.
 */
package com.zenlero.data.gdc;

public class ExternalAccountResponse extends GdcResponse {

	public ExternalAccount ExternalAccountInformation;

}

/*
 * Response that adds one external account record to the common GdcResponse fields.
 */
package com.aldania.core.data.gdc;

public class ExternalAccountResponse extends GdcResponse {
    public ExternalAccount ExternalAccountInformation;
}

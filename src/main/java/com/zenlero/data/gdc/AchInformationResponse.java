/*
 * Response wrapping one AchInformationFields object for the account.
 */
package com.zenlero.data.gdc;

public class AchInformationResponse extends GdcResponse{
    public AchInformationFields AchInformation;
}

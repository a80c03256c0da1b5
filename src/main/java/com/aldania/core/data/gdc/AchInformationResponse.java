/*
 * Response that wraps a single ACH information record in AchInformation.
 */
package com.aldania.core.data.gdc;

public class AchInformationResponse extends GdcResponse {
    public AchInformationFields AchInformation;
}

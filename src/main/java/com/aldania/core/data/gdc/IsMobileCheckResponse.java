/*
 * Response adding a status code and a nullable mobile flag to GdcResponse.
 */
package com.aldania.core.data.gdc;

public class IsMobileCheckResponse extends GdcResponse {

	public int    AuthentifyStatusCode;
	public Boolean IsMobile;

}

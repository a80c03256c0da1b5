/*
 * Extends GdcResponse with a single nullable Boolean field, IsInterested.
 */
package com.aldania.core.data;

import com.aldania.core.data.gdc.GdcResponse;

public class GetWrittenCheckInterestResponse extends GdcResponse {
	public Boolean IsInterested;
	
}

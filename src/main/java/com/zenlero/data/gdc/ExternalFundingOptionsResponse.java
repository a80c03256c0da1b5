/*
 * Response listing the stored external cards available for funding.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class ExternalFundingOptionsResponse extends GdcResponse {
	
	public ArrayList<ExternalCardFields> StoredCards;
	
}

/*
 * Response listing the stored external cards on top of the common GdcResponse fields.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class ExternalFundingOptionsResponse extends GdcResponse {
    public ArrayList<ExternalCardFields> StoredCards;
}

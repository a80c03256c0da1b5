/*
 * Response body that adds a nullable flag for interest in written checks.
 */
package com.zenlero.data;

import com.zenlero.data.gdc.GdcResponse;

public class GetWrittenCheckInterestResponse extends GdcResponse
{
    public Boolean IsInterested;
}

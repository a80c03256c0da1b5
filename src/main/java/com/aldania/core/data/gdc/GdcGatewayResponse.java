package com.aldania.core.data.gdc;

import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Gateway-style response that adds its own error list and an optional nested response to the base
 * result codes.
 */
public class GdcGatewayResponse extends GdcResponse
{
    public String authproviderinfo;
    public ArrayList<GatewayErrors> errors;
    public GdcResponse mFlexResponse;

    /**
     * Caches like the base version, but reads only the first gateway error and merges the nested
     * response's codes instead of reading Errors.
     */
    @Override
    public Set<Integer> getResponseCodes()
    {
        if (mResponseCodes != null) return mResponseCodes;
        mResponseCodes = new HashSet<Integer>();
        if (Response != null)
            mResponseCodes.add(Response.Code);
        // Only errors.get(0) is used; a code that is not a valid integer is skipped.
        if (!LptUtil.isNullOrEmpty(errors))
        {
            try
            {
                mResponseCodes.add(Integer.valueOf(errors.get(0).code));
            }
            catch (NumberFormatException e)
            {
                // missing or non-numeric code; nothing to add
            }
        }
        // The nested response keeps its own cache, so expiring this one does not refresh it.
        if (mFlexResponse != null)
            mResponseCodes.addAll(mFlexResponse.getResponseCodes());
        return mResponseCodes;
    }
}

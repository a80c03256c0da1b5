/*
 * Base type for service replies. It holds the header, the main response fields and an array of
 * error entries, and collects every numeric code from them into a cached set. The static helpers
 * accept a null response and read codes, the client message or the joined code list through that
 * set, so callers can test for an error code without checking for null first. The set is reused
 * until expireRespCodeCache clears it, so code that changes Response or Errors afterwards must
 * call that method first.
 */
package com.aldania.core.data.gdc;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class GdcResponse
{
    /** Response Header    	  */
    public HeaderFields Header;
    /** Response fields.      */
    public ResponseFields Response;
    /** Errors response fields. */
    public ErrorsFields[] Errors;

    /**
     * Lazily built cache of codes; null means it has not been computed yet.
     */
    public HashSet<Integer> mResponseCodes;

    public void expireRespCodeCache()
    {
        this.mResponseCodes = null;
    }

    public Set<Integer> getResponseCodes()
    {
        if (mResponseCodes != null) return mResponseCodes;
        mResponseCodes = new HashSet<Integer>();
        if (Response != null)
            mResponseCodes.add(Response.Code);
        if (Errors != null)
            for (ErrorsFields err : Errors)
                mResponseCodes.add(err.Code);
        return mResponseCodes;
    }

    public static String getClientMessage(GdcResponse resp)
    {
        if (resp != null && resp.Response != null)
            return resp.Response.ClientMessage;
        else
            return "";
    }

    public static boolean isNullResponse(GdcResponse resp)
    {
        return resp == null || resp.Response == null;
    }

    public static int getCode(GdcResponse resp)
    {
        // Returns -1 when the response or its Response fields are missing.
        return resp != null && resp.Response != null ? resp.Response.Code : -1;
    }

    public static Set<Integer> getErrorCodes(GdcResponse resp)
    {
        return resp == null ? new HashSet<Integer>() : resp.getResponseCodes();
    }

    public static String getErrorCodesString(GdcResponse resp)
    {
        // Codes 0 and 401 give "0,401" or "401,0", because HashSet order is not fixed.
        return resp != null ? TextUtils.join(",", resp.getResponseCodes()) : "";
    }

    public static boolean findErrorCode(GdcResponse resp, int errcode)
    {
        return getErrorCodes(resp).contains(errcode);
    }

    public static boolean findErrorCode(GdcResponse resp, int[] errcodes)
    {
        Set<Integer> set = getErrorCodes(resp);
        for (int i : errcodes)
            if (set.contains(i)) return true;
        return false;
    }

}

/*
 * Base of the service responses: a header, a main response block and an optional error array. The
 * static helpers accept a null response and look up codes in a set built lazily from Response.Code
 * plus each error's Code, then cached on the instance. Code that changes Response or Errors after
 * a lookup must call expireRespCodeCache, or later lookups see the stale set.
 */
package com.zenlero.data.gdc;

import java.util.HashSet;
import java.util.Set;

public class GdcResponse {

	private HashSet<Integer> mResponseCodes;

	public HeaderFields    Header;
	public ResponseFields  Response;
	public ErrorsFields[]  Errors;


	public static boolean findErrorCode(GdcResponse response, int code) {
		Set<Integer> codes = getErrorCodes(response);
		return codes.contains(code);
	}


	public static boolean findErrorCode(GdcResponse response, int[] code) {
		Set<Integer> codes = getErrorCodes(response);
		for (int i : code) if (codes.contains(i)) return true;
		return false;
	}


	public static Set<Integer> getErrorCodes(GdcResponse response) {
		// A null response yields an empty set, so both findErrorCode overloads return false for
		// it.
		if (response == null) return new HashSet<Integer>();
		return response.getResponseCodes();
	}


	/**
	 * Get ClientMessage of the response, if any.
	 * CAVEAT: Could result to empty string if no ClientMessage. You
	 * have to check for null or empty string.
	 */
	public static String getClientMessage(GdcResponse response) {
		return response == null || response.Response == null
				? "" : response.Response.ClientMessage;
	}


	private Set<Integer> getResponseCodes() {
		if (mResponseCodes != null) return mResponseCodes;

		mResponseCodes = new HashSet<Integer>();
		if (Response != null) mResponseCodes.add(Response.Code);

		if (Errors != null)
			for (ErrorsFields e : Errors)
				mResponseCodes.add(e.Code);

		return mResponseCodes;
	}


	public void expireRespCodeCache() {
		mResponseCodes = null;
	}

}

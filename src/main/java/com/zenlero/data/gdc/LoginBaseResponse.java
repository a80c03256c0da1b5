/*
 * Fields shared by login responses: consumer profile key, password-reset flag, all account IDs and
 * the primary one.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.GDArray;

public class LoginBaseResponse extends GdcResponse {

	public String                   ConsumerProfileKey;
	public Boolean                  IsPasswordReset;
	public GDArray<String>          AllAccountIDs;
	public String                   PrimaryAccountID;

}

/*
 * Phone entry: number, country code, token, primary flag, int type, and who changed it and when.
 */
package com.zenlero.data.gdc;

import java.util.Date;

public class PhoneFields
{
	public String ChangeBy;
	public Date ChangeDate;
	public String CountryCode;
	public Date CreateDate;
	public boolean IsPrimary;
	public String PhoneNumber;
	public String PhoneToken;
	public int Type;
}

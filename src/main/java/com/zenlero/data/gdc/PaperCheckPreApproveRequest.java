/*
 * Request carrying a Money check amount, account ID, payee name, check number and memo.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;

public class PaperCheckPreApproveRequest
{
	public Money CheckAmount;
	public String AccountID;
	public String PayeeName;
	public String CheckNumber;
	public String Memo;
}

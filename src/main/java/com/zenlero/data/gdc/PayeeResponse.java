/*
 * Response extending GdcResponse with an ArrayList of PayeeFields2 entries.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class PayeeResponse extends GdcResponse
{
	public ArrayList<PayeeFields2> Payees;
}

/*
 * One pick-list entry: address text, moniker, partial address, post code, score and two Boolean
 * flags.
 */
package com.zenlero.data.gdc;

public class PickListItemFields
{
	public Boolean IsFullAddress;
	public String AddressText;
	public String Moniker;
	public String PartialAddress;
	public String PostCode;
	public String Score;
	public Boolean IsUnresolvableRange;
}

/*
 * Plain holder for a payee's name, account ID, postal address parts and phone number, all kept as
 * public strings.
 */
package com.aldania.core.data.gdc;

public class PayeeFields
{
	public String name;
	public String acountID;
	public String street;
	public String city;
	public String state;
	public String zip;
	public String phoneNumber;

	/**
	 * Assigns each argument to the field in the same position with no checks, so null or empty
	 * values are kept as given.
	 */
	public PayeeFields(String name, String acountID, String street,
			String city, String state, String zip, String phoneNumber)
	{
		this.name = name;
		this.acountID = acountID;
		this.street = street;
		this.city = city;
		this.state = state;
		this.zip = zip;
		this.phoneNumber = phoneNumber;
	}
}

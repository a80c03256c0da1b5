/*
 * Billing address of an external card; the five-argument constructor assigns each field in order,
 * the empty one leaves all null.
 */
package com.zenlero.data.gdc;

public class ExternalCardAddressFields {


	public String Address1;
	public String Address2;
	public String City;
	public String State;
	public String ZipCode;


	public ExternalCardAddressFields() {}


	public ExternalCardAddressFields(String address1, String address2, String city, String state, String zipCode) {
		Address1 = address1;
		Address2 = address2;
		City = city;
		State = state;
		ZipCode = zipCode;
	}

}

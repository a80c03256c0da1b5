/*
 * Personal details held as strings: first and last name, SSN and DOB.
 */
package com.zenlero.data.gdc;

public class PersonalInformationFields
{
	public String FirstName;
	public String LastName;
	public String SSN;
	public String DOB;
}

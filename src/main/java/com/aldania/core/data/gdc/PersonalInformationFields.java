/*
 * Personal details as four strings: DOB, first and last name, and SSN.
 */
package com.aldania.core.data.gdc;

public class PersonalInformationFields {
    public String DOB;
    public String FirstName;
    public String LastName;
    public String SSN;
}

/*
 * Customer care submission with record type, subject, body, channel, product type and the
 * contact's name, phone and email.
 */
package com.aldania.core.data.gateway;

public class SubmitCustomerCareRequest {
    public String RecordType;
    public String Subject;
    public String Body;
    public String Channel;
    public String ProductType;
    public String FirstName;
    public String LastName;
    public String Phone;
    public String Email;
}

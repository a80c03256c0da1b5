/*
 * Carries a refund request body; the constructor builds the nested address from its five address
 * parts.
 */
package com.aldania.core.data.gateway;

/**
 * Refund by PIN: the card holder's name and the mailing address the refund check goes to.
 */
public class RefundRequest
{
    public String firstname;

    public String lastname;

    public RegistrationAddress address;

    /**
     * The address parts go to RegistrationAddress in the order given, and line2 is passed as it
     * is, even when it is empty.
     */
    public RefundRequest(String firstName, String lastName, String line1, String line2, String city, String state, String zip)
    {
        this.firstname = firstName;
        this.lastname = lastName;
        this.address = new RegistrationAddress(line1, line2, city, state, zip);
    }
}

package com.zenlero.data;

/**
 * A class that represents a Wallet Contact
 */
public class P2PContact
{
    public static final int EMAIL_CONTACT = 2;
    public static final int PHONE_CONTACT = 3;

    /**
     * This is an Id that represents the contact.
     */
    public String Id;
    public String Name;
    /**
     * Type = EMAIL_CONTACT
     *   Destination = user@mail.example
     *   
     * Type = PHONE_CONTACT
     *   Destination = phone number
     */
    public String Destination;
    /**
     * Type should be EMAIL_CONTACT or PHONE_CONTACT, and it decides how Destination is read.
     */
    public int Type;

    public P2PContact()
    {
    }

    public P2PContact(String id, String name, String destination, int type)
    {
        Id = id;
        Name = name;
        Destination = destination;
        Type = type;
    }
}

/*
 * Social user's ID, names and network as an integer.
 */
package com.aldania.core.data.gdc;

public class SocialUserFields {
    public String ID;
    public String FirstName;
    public String LastName;
    public int Network;
}

package com.zenlero.data.gdc;

/**
 * Request object used to update a customers existing password.
 */
public class UpdatePasswordRequest
{
    
    /**
     * New password for this user.
     */
    public String NewPassword;
    
    /**
     * User ID.
     */
    public String UserID;
    
    
}

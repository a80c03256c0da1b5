package com.aldania.core.data.gdc;

/**
 * Request sending a security challenge answer.
 */
public class LoginValidateRequest
{
    /** ValidationObject for Security Challenge question answer request.*/
    public LoginValidateFields ValidationObject;

    /** this field tells whether or not to treat client as device first register or not */
    public boolean RememberDevice;

}

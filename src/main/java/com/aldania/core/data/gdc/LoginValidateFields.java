package com.aldania.core.data.gdc;

/**
 * ID and answer of one security challenge.
 */
public class LoginValidateFields
{
    /** ValidationID Key */
    public String ValidationID;

    /** ValidationAnswer Key */
    public String ValidationAnswer;
}

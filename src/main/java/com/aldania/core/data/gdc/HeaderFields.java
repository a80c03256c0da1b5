package com.aldania.core.data.gdc;

/** Header fields */
public class HeaderFields
{
    /** Version of the communications schema	*/
    public String Version;

    /** Token */
    public String SessionToken;

    /** Web Method Name */
    public String RequestUri;

    /** Timestamp  */
    public String Timestamp;

    /** Message id  */
    public String MessageID;

    /**
     * Message ID of the request this header answers.
     */
    public String RequestMessageID;
}

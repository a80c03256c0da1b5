/*
 * Response block with a client message, an int code and a detail string.
 */
package com.aldania.core.data.gdc;

public class ResponseFields {
    public String ClientMessage;
    public int Code;
    public String Detail;
}

/*
 * Response returning the ID assigned to a token.
 */
package com.aldania.core.data.gdc;

public class SetPushTokenResponse extends GdcResponse {
    public String TokenID;
}

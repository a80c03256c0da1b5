/*
 * Gateway response with a code, a message, a TSYS flag and a product source key.
 */
package com.aldania.core.data.gdc;

public class CheckIsTSYSAccountResponse extends GdcGatewayResponse {
    public int ResponseCode;
    public String ResponseMessage;
    public boolean IsTsys;
    public int ProductSourceKey;


}

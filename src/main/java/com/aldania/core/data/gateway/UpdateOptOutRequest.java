/*
 * Opt-out request whose only field, the user token, is set by its constructor.
 */
package com.aldania.core.data.gateway;

public class UpdateOptOutRequest {
    public String UserToken;
    public UpdateOptOutRequest(String userToken){
        UserToken = userToken;
    }
}

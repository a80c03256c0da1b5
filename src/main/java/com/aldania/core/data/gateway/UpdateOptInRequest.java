package com.aldania.core.data.gateway;

/**
 * Request body for changing opt-in state; a single class covers both directions.
 */
public class UpdateOptInRequest {
    public String UserToken;
    public Boolean IsRegister;
    /**
     *
     * @param isRegister true if opting-in and false if opting-out
     */
    public UpdateOptInRequest(Boolean isRegister, String userToken){
        IsRegister = isRegister;
        UserToken = userToken;
    }
}

/*
 * Holds a call outcome as a status and an optional error code; only a status equal to SUCCESS
 * counts as successful, so FAILED or any other value reads as failed.
 */
package com.aldania.conversationsdk.model;

public class ConversationResponse {
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    private int errorCode;
    private int responseStatus;

    /**
     * Leaves errorCode at 0.
     */
    public ConversationResponse(int status) {
        this.responseStatus = status;
    }

    public ConversationResponse(int status, int errorCode) {
        this.responseStatus = status;
        this.errorCode = errorCode;
    }
    public Boolean getResponseIsSuccessful(){
        return responseStatus==SUCCESS;
    }

    public int getErrorCode(){
        return errorCode;
    }
}

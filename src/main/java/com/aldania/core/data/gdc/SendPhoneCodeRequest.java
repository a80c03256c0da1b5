/*
 * Request naming a phone number plus SMS and polling flags.
 */
package com.aldania.core.data.gdc;

public class SendPhoneCodeRequest {
    public String Phone;
    public boolean IsSms;
    public boolean UseSessionPolling;

    public SendPhoneCodeRequest()
    {

    }

    /**
     * IsSms and UseSessionPolling keep their default false here.
     */
    public SendPhoneCodeRequest(String phone)
    {
        Phone = phone;
    }
}

/*
 * Gateway response to card registration. It gives tokens, an email, account and routing details, a
 * registration status and an OowQuiz.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;

public class RegisterCardOOWResponse extends GdcGatewayResponse
{
    public String consumerprofiletoken;
    public String preloginacctauthtoken;
    public String emailaddress;
    public String accounttoken;
    public RegisterCardStatusEnum registrationstatus;
    public OowQuiz oowquiz;
    public String description;
    public String routingnumber;
    public String achreference;
}

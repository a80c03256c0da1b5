/*
 * Gateway response to sign-up describing where the registration flow stands. It holds tokens, a
 * quiz, the flow status and type with their messages, product and brand details, funding details
 * and the mobile verification state.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.FlowTypeEnum;
import com.aldania.core.data.gdc.enums.MobileVerificationStatusEnum;
import com.aldania.core.data.gdc.enums.SignUpFlowStatus;

import java.math.BigDecimal;

public class RegistrationSignUpResponse extends GdcGatewayResponse
{
    public String prospecttrackerkey;
    public String registrationtoken;
    public OowQuiz oowquiz;
    /**
     * Primitive booleans and ints read false or 0 when the response omits them, so an absent value
     * cannot be told from a real false or 0.
     */
    public boolean requiresusercreation;
    public boolean requirescrvremoval;
    public SignUpFlowStatus flowstatus;
    public String riskoverride;
    public boolean isagreementonlineonly;
    public int productkey;
    public boolean issuperfunnelperso;
    public BigDecimal initialloadamount;
    public boolean iswinback;
    public int fundingdelayminutes;
    public String partnername;
    public String brandname;
    public String brandurl;
    public String flowstatusmessage;
    public String accounttoken;
    public FlowTypeEnum flowtype;
    public String flowtypemessage;
    public MobileVerificationStatusEnum mobileverificationstatus;
    public String cellphone;
    public String pintoken;
}

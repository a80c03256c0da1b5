/*
 * Gateway response to an access-token login. It returns the tokens, user id, navigation
 * destination, authentication level, and remember-me and password-reset codes as nullable
 * Integers.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;

public class AccessTokenLoginResponse extends GdcGatewayResponse {
    public String accesstoken;
    public String clientToken;
    public String userId;
    public String sessionToken;
    public String navigationDestination;
    public Integer rememberMe;
    public Integer isPasswordReset;
    public AuthenticationLevel authenticationlevel;
}

/*
 * Sign-up request carrying only the client version string.
 */
package com.aldania.core.data.gateway;

public class RegistrationSignUpRequest
{
    public String clientversion;
}

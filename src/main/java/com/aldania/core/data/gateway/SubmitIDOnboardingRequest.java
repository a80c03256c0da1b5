/*
 * Onboarding ID submission: front and back images as strings plus a registration key.
 */
package com.aldania.core.data.gateway;

public class SubmitIDOnboardingRequest {
    public String imagefront;
    public String imageback;
    public String registrationkey;
}

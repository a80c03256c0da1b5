/*
 * Onboarding ID gateway response that adds a PiiData field; the class is marked Serializable.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.io.Serializable;

public class SubmitIDOnboardingResponse extends GdcGatewayResponse implements Serializable {
    public PiiData piidata;
}

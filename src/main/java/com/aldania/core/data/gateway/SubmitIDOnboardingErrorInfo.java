/*
 * Error details built on GdcResponse that add a boolean retry flag.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcResponse;

public class SubmitIDOnboardingErrorInfo extends GdcResponse {
    public boolean retryflag;
}

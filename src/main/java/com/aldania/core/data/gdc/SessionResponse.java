/*
 * Response holding session object and session feature fields.
 */
package com.aldania.core.data.gdc;

public class SessionResponse extends GdcResponse {
    public SessionObjectFields SessionObject;
    public SessionFeaturesFields SessionFeatures;
}

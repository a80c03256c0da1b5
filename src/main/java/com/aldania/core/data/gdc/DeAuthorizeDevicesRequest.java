/*
 * Request to de-authorize devices, whose KeepCurrentSession flag is fixed at construction.
 */
package com.aldania.core.data.gdc;

public class DeAuthorizeDevicesRequest {
    public final boolean KeepCurrentSession;

    public DeAuthorizeDevicesRequest(boolean keepCurrentSession) {
        KeepCurrentSession = keepCurrentSession;
    }
}

/*
 * Extends the common response with a long count of authorized devices.
 */
package com.aldania.core.data.gdc;

public class GetAuthorizedDevicesCountResponse extends GdcResponse
{
    public long TotalAuthorizedDevices;
}

/*
 * Extends the common response with a list of authorized device fields.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetPNSDevicesPacketResponse extends GdcResponse
{
    public ArrayList<AuthorizedDevicesFields> AuthorizedDevices;
}

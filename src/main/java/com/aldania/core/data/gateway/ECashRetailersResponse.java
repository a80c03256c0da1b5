/*
 * Gateway response carrying the list of cash-load retailers, each an ECashRetailer record.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.util.ArrayList;

public class ECashRetailersResponse extends GdcGatewayResponse
{
    public ArrayList<ECashRetailer> retailerlist;
}

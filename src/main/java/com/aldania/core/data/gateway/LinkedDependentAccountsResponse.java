/*
 * Gateway response listing linked dependent accounts and the maximum number of accounts that may
 * be linked.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.util.List;

public class LinkedDependentAccountsResponse extends GdcGatewayResponse
{
    public int maxlinkedaccounts;
    public List<DependentAccountsData> dependentaccounts;
}

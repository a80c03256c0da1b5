/*
 * Gateway response describing one refund: its numeric key, amount, issue date and status.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.RefundStatusEnum;

import java.util.Date;

public class RefundResponse extends GdcGatewayResponse
{
    public int refundkey;

    public Money refundamount;

    /**
     * java.util.Date is mutable, so changing a shared instance changes this response's value too.
     */
    public Date issuedate;

    public RefundStatusEnum refundstatus;
}

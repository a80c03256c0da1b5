/*
 * Response carrying payee result details such as lead days and dates. PayeeResultFields is
 * non-static, so instances need an enclosing response.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class UpdatePayeeResponse extends GdcResponse {
    public PayeeResultFields PayeeResult;

    public class PayeeResultFields
    {
        public String PayeeID;
        public int LeadDays;
        public Date EarliestPaymentDate;
        public Date CutoffTime;
        public boolean EbillCapable;
    }
}

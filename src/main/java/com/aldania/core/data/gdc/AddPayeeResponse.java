/*
 * Response to adding a payee, holding a nested record with the payee ID, cutoff time, lead days,
 * earliest payment date and e-bill capability.
 */
package com.aldania.core.data.gdc;

import java.util.Date;

public class AddPayeeResponse extends GdcResponse {
    public PayeeResultFields PayeeResult;

    public class PayeeResultFields {
        public String PayeeID;
        public Date CutoffTime;
        public int LeadDays;
        public Date EarliestPaymentDate;
        public boolean EbillCapable;
    }
}

package com.zenlero.data.gdc;

import java.util.Date;

public class UpdatePayeeResponse extends GdcResponse
{
    /**
     * Parameters representing a payee after edition or creation.
     * @see com.zenlero.data.gdc.UpdatePayeeRequest
     * @see com.zenlero.data.gdc.UpdatePayeeResponse.PayeeResultFields
     * @see com.zenlero.data.gdc.PayeeFields2
     */
    public PayeeResultFields PayeeResult;
    
    /**
     * Inner non-static class, so instances need an enclosing response; LeadDays counts days to
     * reach the payee.
     */
    public class PayeeResultFields
    {
        /**
         * Datetime of the earliest available payment date for the payee.
         * 
         */
        public Date EarliestPaymentDate;
        
        /**
         * Cutoff time of a payee.
         * 
         */
        public Date CutoffTime;
        
        /**
         * Number of days for the payment to reach the payee.
         * 
         */
        public int LeadDays;
        
        /**
         * Flag indicating if a payee is E-bill capable
         * 
         */
        public boolean EbillCapable;
        
        /**
         * Payee's ID
         * 
         */
        public String PayeeID;
    }
}

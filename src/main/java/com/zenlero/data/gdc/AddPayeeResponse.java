/*
 * Response to adding a payee. Its nested result carries the payee id, e-bill capability, cutoff
 * time, earliest payment date and lead days.
 */
package com.zenlero.data.gdc;

public class AddPayeeResponse extends GdcResponse {

	/**
	 * @description Serializable fields of the PayeeResult
	 */
	public static class PayeeResultFields {
	    /**
	     * The owning response, set once by the constructor.
	     */
	    final AddPayeeResponse outer;

	    public boolean EbillCapable;

	    public java.util.Date CutoffTime;
	    public java.util.Date EarliestPaymentDate;
	    public int LeadDays;
	    public String PayeeID;

	    public PayeeResultFields(AddPayeeResponse outer) {
	        this.outer = outer;
	    }
	}

	public PayeeResultFields PayeeResult;
}

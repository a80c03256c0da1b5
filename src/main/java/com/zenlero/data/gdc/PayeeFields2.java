/*
 * Payee record whose copy method builds a duplicate that shares no mutable Date with the original;
 * PaymentFields calls it so that it never holds a payee a caller can still change.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.Copyable;

import java.util.Date;

public class PayeeFields2 implements Copyable<PayeeFields2>
{
	public String PayeeID;
	public Integer MerchantNumber;
	public String NickName;
	public String Name;
	public String CustomerAccountNumber;
	public AddressFields2 Address;
	public String PhoneNumber;
	public Integer LeadDays;
	public Boolean IsUserCreated;
	public Date CutoffTime;
	public Date EarliestPaymentDate;
	public Date LastActivity;
	public String ProfilePicUrl;
	public Integer TotalNumberOfPayments;
	public Boolean MerchantZipRequired;

	/**
	 * Copies field by field: strings and boxed numbers and booleans are immutable and shared as
	 * they are, the address goes through its own copy method, and each Date is rebuilt from its
	 * millisecond value, so changing a date on the copy leaves this object untouched.
	 */
	@Override
	public PayeeFields2 copy()
	{
		PayeeFields2 cpy = new PayeeFields2();
		cpy.PayeeID = PayeeID;
		cpy.MerchantNumber = MerchantNumber;
		cpy.NickName = NickName;
		cpy.Name = Name;
		cpy.CustomerAccountNumber = CustomerAccountNumber;
		cpy.Address = Address == null ? null : Address.copy();
		cpy.PhoneNumber = PhoneNumber;
		cpy.LeadDays = LeadDays;
		cpy.IsUserCreated = IsUserCreated;
		// The null checks are needed because calling getTime on a null Date would throw; a null
		// date stays null in the copy.
		if (CutoffTime == null)
			cpy.CutoffTime = null;
		else
			cpy.CutoffTime = new Date(CutoffTime.getTime());
		if (EarliestPaymentDate == null)
			cpy.EarliestPaymentDate = null;
		else
			cpy.EarliestPaymentDate = new Date(EarliestPaymentDate.getTime());
		if (LastActivity == null)
			cpy.LastActivity = null;
		else
			cpy.LastActivity = new Date(LastActivity.getTime());
		cpy.ProfilePicUrl = ProfilePicUrl;
		cpy.TotalNumberOfPayments = TotalNumberOfPayments;
		cpy.MerchantZipRequired = MerchantZipRequired;

		return cpy;
	}
}

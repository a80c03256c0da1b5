/*
 * Payment record with private final fields that are read through accessors named like the fields.
 * The payment date and the payee are copied when they come in and again on every read, so no
 * caller can change them through a shared reference. The Money amount and the other values are
 * handed on as the same objects. copy builds a new instance through the copy constructor,
 * getPayeeType maps the payee reference type to a label, and hashCode mixes the transaction ID,
 * the payee ID and the payment date.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.PayeeReferenceType;
import com.zenlero.data.gdc.enums.PayeeType;
import com.zenlero.data.gdc.enums.PaymentStatusEnum;
import com.zenlero.extension.Copyable;

import java.util.Date;

public final class PaymentFields implements Copyable<PaymentFields>
{
	private final String TransactionID;
	private final PaymentStatusEnum Status;
	private final String PayeeID;
	private final String RecurringPaymentModelID;
	private final boolean IsRecurring;
	private final Money Amount;
	private final String ConfirmationNumber;
	private final String Memo;
	private final PayeeReferenceType PayeeReferenceIDType;
	private final String PayeeReferenceID;
	private final Date PaymentDate;
	private final PayeeFields2 Payee;
	private final PayeeType PaymentType;

	public final String TransactionID()
	{
		return TransactionID;
	}
	
	public final PaymentStatusEnum Status()
	{
		return Status;
	}
	
	public final String PayeeID()
	{
		return PayeeID;
	}
	
	public final String RecurringPaymentModelID()
	{
		return RecurringPaymentModelID;
	}
	
	public final boolean IsRecurring()
	{
		return IsRecurring;
	}
	
	public final Money Amount()
	{
		return Amount;
	}
	
	public final String ConfirmationNumber()
	{
		return ConfirmationNumber;
	}
	
	public final String Memo()
	{
		return Memo;
	}
	
	public final PayeeReferenceType PayeeReferenceIDType()
	{
		return PayeeReferenceIDType;
	}
	
	public final String PayeeReferenceID()
	{
		return PayeeReferenceID;
	}
	
	/**
	 * Returns a fresh Date on each call, so a caller that edits the result does not change this
	 * record.
	 */
	public final Date PaymentDate()
	{
		return PaymentDate == null ? null : new Date(PaymentDate.getTime());
	}

	/**
	 * Returns a new PayeeFields2 copy on every call, so repeated calls give distinct objects.
	 */
	public final PayeeFields2 Payee()
	{
		return Payee == null ? null : Payee.copy();
	}
	
	public final PayeeType PaymentType()
	{
		return PaymentType;
	}

	/**
	 * Reads through the other object's accessors, so PaymentDate and Payee arrive already copied
	 * and are stored without a second copy; Amount stays the same Money reference.
	 */
	public PaymentFields(PaymentFields other)
	{
		TransactionID = other.TransactionID();
		Status = other.Status();
		PayeeID = other.PayeeID();
		RecurringPaymentModelID = other.RecurringPaymentModelID();
		IsRecurring = other.IsRecurring();
		Amount = other.Amount();
		ConfirmationNumber = other.ConfirmationNumber();
		Memo = other.Memo();
		PayeeReferenceIDType = other.PayeeReferenceIDType();
		PayeeReferenceID = other.PayeeReferenceID();
		PaymentDate = other.PaymentDate();
		Payee = other.Payee();
		PaymentType = other.PaymentType();
	}

	public PaymentFields(String transactionID,
			PaymentStatusEnum status,
			String payeeID,
			String recurringPaymentModelID,
			boolean isRecurring,
			Money amount, 
			String confirmationNumber, 
			String memo,
			PayeeReferenceType payeeReferenceIDType, 
			String payeeReferenceID,
			Date paymentDate,
			PayeeFields2 payee,
			PayeeType paymentType)
	{
		TransactionID = transactionID;
		Status = status;
		PayeeID = payeeID;
		RecurringPaymentModelID = recurringPaymentModelID;
		IsRecurring = isRecurring;
		Amount = amount;
		ConfirmationNumber = confirmationNumber;
		Memo = memo;
		PayeeReferenceIDType = payeeReferenceIDType;
		PayeeReferenceID = payeeReferenceID;
		// Copies the date and the payee the caller passed, so later changes to those arguments do
		// not reach this record; null stays null.
		if (paymentDate != null)
			PaymentDate = new Date(paymentDate.getTime());
		else
			PaymentDate = null;
		if (payee != null)
			Payee = payee.copy();
		else
			Payee = null;
		PaymentType = paymentType;
	}
	
	/**
	 * Builds a record that names only a payee, its reference type and ID, and a recurring model
	 * ID; every other reference is null and IsRecurring is false.
	 */
	public PaymentFields(String payeeID,
			PayeeReferenceType payeeReferenceIDType,
			String payeeReferenceID,
			String recurringPaymentModelID)
	{
		this(null,
				null,
				payeeID,
				recurringPaymentModelID,
				false,
				null,
				null, 
				null,
				payeeReferenceIDType,
				payeeReferenceID,
				null,
				null,
				null);
	}
	
	@Override
	public final PaymentFields copy()
	{
		return new PaymentFields(this);
	}

	/**
	 * Maps PayeeReferenceIDType to a label: null or Unknown give "merchant", Email or Phone give
	 * "person", and any constant not listed keeps "unknown".
	 */
	public final String getPayeeType()
	{
		String payeeType = "unknown";
		if (PayeeReferenceIDType == null)
			payeeType = "merchant";
		else
		{
			switch (PayeeReferenceIDType)
			{
				case Email:
				case Phone:
					payeeType = "person";
					break;
				case Unknown:
					payeeType = "merchant";
					break;
			}
		}
		return payeeType;
	}

	/**
	 * Combines the transaction ID, the payee ID and the payment date, counting null as 0, and int
	 * overflow simply wraps. Example: with all three null the result is ((0 + 1) * 31 + 0) * 31 +
	 * 0 = 961.
	 */
	@Override
	public final int hashCode()
	{
		int hash = TransactionID == null ? 0 : TransactionID.hashCode();
		hash = hash + 1;
		hash = hash * 31;
		hash = (hash + (PayeeID == null ? 0 : PayeeID.hashCode())) * 31;
		hash = hash + (PaymentDate == null ? 0 : PaymentDate.hashCode());

		return hash;
	}
}

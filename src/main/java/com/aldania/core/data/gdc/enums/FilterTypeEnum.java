/*
 * Lists filter constants keyed by integer codes; findByAbbr turns a code back into a constant
 * (InvalidValue for -1 or any unmatched code), and unlike its neighbours it has no Gson adapters.
 */
package com.aldania.core.data.gdc.enums;

public enum FilterTypeEnum {
	InvalidValue(-1),
	NotSet(0),
	Debit(1),
	ATMWithdrawal(2),
	P2P(3),
	Pharmacy(4),
	GasPurchase(5),
	BillPay(6),
	Grocery(7),
	Utility(8),
	FastFood(9),
	Hotel(10),
	Entertainment(11),
	Airline(12),
	Automotive(13),
	CarRental(14),
	Retail(15),
	Service(16),
	Last7Days(17),
	LastMonth(18),
	LastYear(19),
	Credit(20),
	PostedTransaction(21),
	PendingTransaction(22),
	CanceledTransaction(23);

	private final int value;

	FilterTypeEnum(int val) { value = val; }

	public static FilterTypeEnum findByAbbr(int value) {
		for (FilterTypeEnum fte : values()) {
			if (fte.value == value) return fte;
		}
		return InvalidValue;
	}

	/**
	 * Returns the code boxed as an Integer, never null.
	 */
	public Integer value(){
		return value;
	}
}

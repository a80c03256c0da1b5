/*
 * Matches a transaction whose date, picked by LptUtil.resolveDate from PostDate and
 * TransactionDate, falls no earlier than days days before now; a null date never matches.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.util.LptUtil;

import java.util.Calendar;
import java.util.Date;

final class TransactionFilters$1 implements Pred {
	final int days;

	TransactionFilters$1(int days) {
		this.days = days;
	}

	@Override
	public final boolean f(Object o) {
		TransactionFields transactionFields = (TransactionFields) o;
		boolean bool = false;
		Date postDate = LptUtil.resolveDate(transactionFields.PostDate, transactionFields.TransactionDate);
		if (postDate != null) {
			Calendar txcal = Calendar.getInstance();
			txcal.setTime(postDate);
			Calendar localCalendar = Calendar.getInstance();
			// DAY_OF_MONTH and DATE are the same Calendar field, so the cutoff keeps the current
			// time of day.
			localCalendar.add(Calendar.DAY_OF_MONTH, days * -1);
			if (localCalendar.compareTo(txcal) <= 0) {
				bool = true;
			}
		}
		return bool;
	}
}

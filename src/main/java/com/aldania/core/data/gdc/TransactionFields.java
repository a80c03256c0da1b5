/*
 * One account transaction as returned by the service: dates, merchant data, amount, status, stage,
 * references, balance and account keys. Many flags and codes are boxed types, so null means "not
 * supplied" and must be checked before unboxing. Two getters derive dates: one picks a date for
 * display, the other filters out placeholder transaction dates.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;
import com.aldania.core.data.gdc.enums.TransferStatusEnum;

import java.util.Calendar;
import java.util.Date;

public class TransactionFields {
    public Date TransactionDate;
    public Date PostDate;
    public String Description;
    public String Merchant;
    public Boolean IsCredit;
    public Money Amount;
    public String Type;
    public Boolean Cancelable;
    public TransferStatusEnum Status;
    public String TransactionID;
    public Date FundsAvailableDate;
    public String MerchantCity;
    public String MerchantState;
    public TransactionStageEnum TransactionStage;
    public String TransactionReferenceID;
    public TransactionReferenceType TransactionReferenceType;
    public Money CurrentBalance;
    public MerchantCategoryTypeEnum MerchantCategoryType;
    public String MerchantCategory;
    public Integer TransferType;
    public String AccountToken;
    public String ZipCode;
    public Integer DeclineReason;
    public String BillCycleID;
    public Integer SourceAccountKey;
    public Integer DestinationAccountKey;

    /**
     * Falls back to TransactionDate only when PostDate is null, so pending items without a post
     * date still show a date; both null gives null.
     */
    public Date getDisplayDate() {
        return PostDate != null ? PostDate : TransactionDate;
    }

    /**
     * Returns a valid Transaction Date if available and > 1970 otherwise null
     * @return Date
     */
    public Date getTransactionDate() {

        if (TransactionDate != null) {
            final Calendar calendar = Calendar.getInstance();

            calendar.setTime(TransactionDate);

            // The year is read in the default time zone and must be strictly greater, so any 1970
            // date is rejected. Example: epoch 0 read in a zone west of UTC falls in 1969 and is
            // also rejected.
            if(calendar.get(Calendar.YEAR) > 1970) {
                return TransactionDate;
            }
        }

        return null;
    }
}

/*
 * Builds predicates over TransactionFields for filtering transactions. Each static factory returns
 * a new instance of one nested filter class, and each filter casts its argument to
 * TransactionFields and reads only that object's public fields. The three status filters share one
 * rule: a check deposit whose TransactionStage is set is judged by that stage, and any other
 * transaction by a case-insensitive match on its Type string. A filter holds nothing but its final
 * constructor argument, so one instance can be reused for many tests.
 */
package com.aldania.core.extension;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.Date;

public final class TransactionFilters {

    /**
     * Each call returns a new filter holding the day count; WithinDaysFilter explains how the
     * cutoff is computed.
     */
    public static Pred<TransactionFields> withinDays(final int days) {
        return new WithinDaysFilter(days);
    }

    public static Pred<TransactionFields> posted() {
        return new PostedFilter();
    }

    /** Declined, rejected, returned, expired or canceled transactions. */
    public static Pred<TransactionFields> cancelled() {
        return new CancelledFilter();
    }

    public static Pred<TransactionFields> pending() {
        return new PendingFilter();
    }

    /** Matches transactions of at least the given whole-dollar amount. */
    public static Pred<TransactionFields> withAmount(final int amount) {
        return new MinimumAmountFilter(amount);
    }

    public static Pred<TransactionFields> credit() {
        return new CreditFilter();
    }

    public static Pred<TransactionFields> debit() {
        return new DebitFilter();
    }

    public static Pred<TransactionFields> p2p() {
        return new PersonToPersonFilter();
    }

    public static Pred<TransactionFields> merchantCategoryContains(final String contains) {
        return new MerchantCategoryFilter(contains);
    }
    
    public static Pred<TransactionFields> byCategoryType(final MerchantCategoryTypeEnum categorytype ) {
        return new CategoryTypeFilter(categorytype);
    }

    /**
     * Matches a transaction dated no earlier than daysBack days before the current moment. It uses
     * PostDate when set and TransactionDate otherwise, and a transaction with neither never
     * matches.
     */
    public static class WithinDaysFilter implements Pred {
        public final int daysBack;

        public WithinDaysFilter(int days) {
            this.daysBack = days;
        }

        @Override
        public boolean test(Object object) {
            boolean result = false;
            TransactionFields transactionFields = (TransactionFields)object;
            Date date = transactionFields.PostDate == null ? transactionFields.TransactionDate : transactionFields.PostDate;
            Long cachedLong = LptUtil.cachedLong;
            if (date != null) {
                Calendar postCalendar = Calendar.getInstance();
                postCalendar.setTime(date);
                int days = this.daysBack;
                int givenDays = days;
                // Negates the day count so the calendar moves back in time; zero stays zero, which
                // puts the cutoff at the current moment.
                days = givenDays != 0 ? givenDays * -1 : givenDays;
                Calendar calendar = Calendar.getInstance();
                // The cutoff keeps the current time of day. Example: with daysBack 7 and now on
                // the 10th at 14:00, the cutoff is the 3rd at 14:00, so a transaction on the 3rd
                // at 09:00 fails and one on the 3rd at 15:00 passes.
                calendar.add(Calendar.DATE, days);
                // compareTo <= 0 means the cutoff is at or before the transaction date, so a date
                // exactly on the cutoff matches.
                if (calendar.compareTo(postCalendar) <= 0) {
                    result = true;
                }
                return result;
            }
            return false;
        }
    }

    /**
     * A check deposit with a stage set counts as posted only in PostedFunded; any other
     * transaction matches when its Type equals Posted in any letter case.
     */
    public static class PostedFilter implements Pred {
        @Override
        public boolean test(Object object) {
            // && binds tighter than ?:, so the stage branch runs only when both tests hold. The
            // Type branch calls equalsIgnoreCase on Type, so Type must not be null there.
            return ((TransactionFields)object).TransactionReferenceType == TransactionReferenceType.CheckDeposit && ((TransactionFields)object).TransactionStage != null ? ((TransactionFields)object).TransactionStage == TransactionStageEnum.PostedFunded : ((TransactionFields)object).Type.equalsIgnoreCase("Posted");
        }
    }

    /**
     * The stage path matches Rejected, Returned or Canceled. The Type path matches Declined,
     * Rejected, Returned or Expired, ignoring case.
     */
    public static class CancelledFilter implements Pred {
        @Override
        public boolean test(Object object) {
            return ((TransactionFields)object).TransactionReferenceType == TransactionReferenceType.CheckDeposit && ((TransactionFields)object).TransactionStage != null ? (((TransactionFields)object).TransactionStage == TransactionStageEnum.Rejected || ((TransactionFields)object).TransactionStage == TransactionStageEnum.Returned || ((TransactionFields)object).TransactionStage == TransactionStageEnum.Canceled) : (((TransactionFields)object).Type.equalsIgnoreCase("Declined") || ((TransactionFields)object).Type.equalsIgnoreCase("Rejected") || ((TransactionFields)object).Type.equalsIgnoreCase("Returned") || ((TransactionFields)object).Type.equalsIgnoreCase("Expired"));
        }
    }

    /**
     * Pending is the default. A check deposit with a stage is pending only in Received, OnHold or
     * PendingFunded. Any other transaction is pending unless its Type is one of the four cancelled
     * strings or Posted.
     */
    public static class PendingFilter implements Pred {
        @Override
        public boolean test(Object object) {
            boolean result = true;
            if (((TransactionFields)object).TransactionReferenceType == TransactionReferenceType.CheckDeposit && ((TransactionFields)object).TransactionStage != null) {
                if (((TransactionFields)object).TransactionStage != TransactionStageEnum.Received && ((TransactionFields)object).TransactionStage != TransactionStageEnum.OnHold && ((TransactionFields)object).TransactionStage != TransactionStageEnum.PendingFunded) {
                    result = false;
                }
            } else if (((TransactionFields)object).Type.equalsIgnoreCase("Declined") || ((TransactionFields)object).Type.equalsIgnoreCase("Rejected") || ((TransactionFields)object).Type.equalsIgnoreCase("Returned") || ((TransactionFields)object).Type.equalsIgnoreCase("Expired") || ((TransactionFields)object).Type.equalsIgnoreCase("Posted")) {
                // Example: a Type of "posted" or "EXPIRED" clears the result, while any Type
                // string not in this list leaves it true.
                result = false;
            }
            return result;
        }
    }

    public static class MinimumAmountFilter implements Pred {
        public final int minAmount;

        public MinimumAmountFilter(int amount) {
            this.minAmount = amount;
        }

        @Override
        public boolean test(Object object) {
            // Builds a Money from minAmount and uses compareTo >= 0, so an equal amount matches;
            // Amount must not be null.
            return ((TransactionFields)object).Amount.compareTo(new Money(this.minAmount)) >= 0;
        }
    }

    public static class CreditFilter implements Pred {
        @Override
        public boolean test(Object object) {
            // Returns the IsCredit flag unchanged; DebitFilter is its exact complement.
            return ((TransactionFields)object).IsCredit;
        }
    }

    public static class DebitFilter implements Pred {
        @Override
        public boolean test(Object object) {
            // XOR with true flips the flag, so this is the same as !IsCredit.
            return ((TransactionFields)object).IsCredit ^ true;
        }
    }

    public static class PersonToPersonFilter implements Pred {
        @Override
        public boolean test(Object object) {
            boolean result = false;
            TransactionFields transactionFields = (TransactionFields)object;
            String merchantCategory;
            // Either test alone is enough: a PersonTransfer reference type, or a MerchantCategory
            // containing P2P Money Sent with exact case. Because || short-circuits, the category
            // is read only when the first test fails.
            if (transactionFields.TransactionReferenceType != null && transactionFields.TransactionReferenceType == TransactionReferenceType.PersonTransfer || (merchantCategory = transactionFields.MerchantCategory) != null && merchantCategory.contains("P2P Money Sent")) {
                result = true;
            }
            return result;
        }
    }

    public static class MerchantCategoryFilter implements Pred {
        public final String merchantKeyword;

        public MerchantCategoryFilter(String keyword) {
            this.merchantKeyword = keyword;
        }

        @Override
        public boolean test(Object object) {
            String merchantCategory = ((TransactionFields)object).MerchantCategory;
            // The empty check comes first because contains would throw on a null category; the
            // keyword match is a case-sensitive substring test.
            return !LptUtil.isNullOrEmpty(merchantCategory) && merchantCategory.contains(this.merchantKeyword);
        }
    }

    public static class CategoryTypeFilter implements Pred {
        public final MerchantCategoryTypeEnum categoryType;

        public CategoryTypeFilter(MerchantCategoryTypeEnum merchantCategoryTypeEnum) {
            this.categoryType = merchantCategoryTypeEnum;
        }

        @Override
        public boolean test(Object object) {
            // Enum constants are compared by identity, so a null categoryType matches exactly the
            // transactions whose MerchantCategoryType is null.
            return ((TransactionFields)object).MerchantCategoryType == this.categoryType;
        }
    }
}

/*
 * Holds one account's summary as public fields, each with a same-named accessor, and nests types
 * for capabilities, balances and status. Date accessors return fresh copies through copyDate, and
 * nested balance accessors return fresh BalanceFields through copyBalanceFields; all other
 * accessors return the stored references. The copy constructor reads through these accessors, so
 * its dates are new objects while arrays, Money and nested objects stay shared. getPrimaryCard
 * picks one card from Card by status.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.CardAccountStatusEnum;
import com.zenlero.data.gdc.enums.CardAccountStatusReasonEnum;
import com.zenlero.data.gdc.enums.CardStatusEnum;
import com.zenlero.data.gdc.enums.FundingStatusEnum;
import com.zenlero.extension.GDArray;

import java.util.Date;

/**
 * @description Serializable fields of a Account Summary
 */
public class AccountFields {

    /**
     * Product id strings; AddBetaConsumerRequest uses the first one as its default ProductCode.
     */
    public static final String PRODUCT_ZENLERO_ID = "5468";

    public static final String PRODUCT_ZENLERO_SIMULATOR_ID = "6468";

    public static final String PRODUCT_WALMART_ID = "7232";

    public String AccountId;
    public String ProductId;
    public String AccountName;
    /**
     * Inside this class the name resolves to the nested AccountBalanceFields below, not the
     * package-level one, so it holds adjusted, available and posted BalanceFields.
     */
    public AccountBalanceFields Balances;
    public AccountStatusFields Status;
    public java.util.Date OpenedDate;
    public java.util.Date ClosedDate;
    public AccountTypeEnum AccountType;
    public GDArray<AccountCapability> Capabilities;
    public Money TotalPendingDeposits;
    public FundingStatusEnum FundingStatus;
    public GDArray<Feature> Features;
    public GDArray<CardFields> Card;
    public Money SevenDayBudgetSummary;
    public CashRewardInfo CashRewardInfo;

    public String AccountId() {
        return AccountId;
    }

    public String ProductId() {
        return ProductId;
    }

    public String AccountName() {
        return AccountName;
    }

    public AccountBalanceFields AccountBalance() {
        return Balances;
    }

    public AccountStatusFields AccountStatus() {
        return Status;
    }

    /**
     * Each call returns a new Date, or null when unset, so callers cannot change the stored date.
     */
    public java.util.Date OpenedDate() {
        return copyDate(OpenedDate);
    }

    public java.util.Date ClosedDate() {
        return copyDate(ClosedDate);
    }

    public AccountTypeEnum AccountType() {
        return AccountType;
    }

    public GDArray<AccountCapability> Capabilities() {
        return Capabilities;
    }

    public Money TotalPendingDeposits() {
        return TotalPendingDeposits;
    }

    public FundingStatusEnum FundingStatus() {
        return FundingStatus;
    }

    public GDArray<Feature> Features() {
        return Features;
    }

    public GDArray<CardFields> Card() {
        return Card;
    }

    public Money SevenDayBudgetSummary() {
        return SevenDayBudgetSummary;
    }

    public CashRewardInfo CashRewardInfo() {
        return CashRewardInfo;
    }

    // Convenience

    public Money getAvailableBalance() {
        // Reads the fields directly rather than through the copying accessors, so it returns the
        // stored Money. A null Balances or AvailableBalance throws NullPointerException.
        return Balances.AvailableBalance.Amount();
    }

    @SuppressWarnings("unused")
    public AccountFields() {
    }

    /**
     * Only the dates arrive as fresh copies. Balances, Status, the arrays and Money values are
     * shared with copyFrom, and a null copyFrom throws NullPointerException.
     */
    public AccountFields(AccountFields copyFrom) {
        AccountId = copyFrom.AccountId();
        ProductId = copyFrom.ProductId();
        AccountName = copyFrom.AccountName();
        Balances = copyFrom.AccountBalance();
        Status = copyFrom.AccountStatus();
        OpenedDate = copyFrom.OpenedDate();
        ClosedDate = copyFrom.ClosedDate();
        AccountType = copyFrom.AccountType();
        Capabilities = copyFrom.Capabilities();
        TotalPendingDeposits = copyFrom.TotalPendingDeposits();
        FundingStatus = copyFrom.FundingStatus();
        Features = copyFrom.Features();
        Card = copyFrom.Card();
        SevenDayBudgetSummary = copyFrom.SevenDayBudgetSummary();
        CashRewardInfo = copyFrom.CashRewardInfo();
    }

    static Date copyDate(Date date) {
        return null == date ? null : new Date(date.getTime());
    }

    /**
     * Builds a BalanceFields owned by this account that shares Amount but gets its own AsOf date;
     * null in gives null out.
     */
    final BalanceFields copyBalanceFields(BalanceFields balanceFields) {
        return null == balanceFields ? null : new BalanceFields(this, balanceFields);
    }

    /**
     * Keeps one card by status. An Active card always takes over, so the last Active card wins. A
     * Canceled card takes over only from nothing or a Pending card, and a Pending card is taken
     * only while nothing is held. For example, Pending A, Canceled B, Active C yields A, then B,
     * then C, while Canceled X, Pending Y keeps X. A null Card throws NullPointerException in the
     * loop.
     */
    public CardFields getPrimaryCard() {
        CardFields before = null;
        for (CardFields c : Card) {

            // Best choice
            if (c.Status() == CardStatusEnum.Active) {
                before = c;
                continue;
            }

            // A canceled card replaces nothing found yet or a pending card
            if ((null == before || before.Status() == CardStatusEnum.Pending) && c.Status() == CardStatusEnum.Canceled) {
                before = c;
                continue;
            }

            // Once a card is held, a later Pending card or a card with any other status never
            // replaces it.
            if (null != before) continue;

            // Otherwise take the first pending card
            if (c.Status() == CardStatusEnum.Pending) {
                before = c;
                continue;
            }
        }

        // Reached only when no card is Active, Canceled or Pending, so the first card is used.
        if (null == before) {
            before = Card.get(0);
        }

        return before;
    }

    /**
     * Name and allowed flag for one capability. The only constructor copies another instance and
     * links the copy to the given outer account.
     */
    public static final class AccountCapability {
        final AccountFields outer;
        public String Name;
        public Boolean IsAllowed;

        public AccountCapability(AccountFields outer, AccountCapability copyFrom) {
            this.outer = outer;
            Name = copyFrom.Name();
            IsAllowed = copyFrom.IsAllowed();
        }

        public final String Name() {
            return Name;
        }

        public final Boolean IsAllowed() {
            return IsAllowed;
        }
    }

    /**
     * One balance amount with its as-of time. AsOf() hands out a copy of the date, while Amount()
     * returns the stored Money.
     */
    public static class BalanceFields {
        final AccountFields outer;
        public Money Amount;
        public Date AsOf;

        public BalanceFields(AccountFields outer) {
            this.outer = outer;
        }

        public BalanceFields(AccountFields outer, BalanceFields copyFrom) {
            this.outer = outer;
            Amount = copyFrom.Amount();
            AsOf = copyFrom.AsOf();
        }

        public Money Amount() {
            return Amount;
        }

        public java.util.Date AsOf() {
            return copyDate(AsOf);
        }
    }

    public static class AccountBalanceFields {

        /**
         * Every accessor below calls outer.copyBalanceFields, so outer must be non-null before any
         * of them is used, even for a null balance.
         */
        final AccountFields outer;

        public BalanceFields AdjustedBalance;

        public BalanceFields AvailableBalance;

        public BalanceFields PostedBalance;

        public AccountBalanceFields(AccountFields outer) {
            this.outer = outer;
        }

        /**
         * Reading through the source's copying accessors gives this object its own BalanceFields
         * instances.
         */
        public AccountBalanceFields(AccountFields outer, AccountBalanceFields copyFrom) {
            this.outer = outer;
            AdjustedBalance = copyFrom.AdjustedBalance();
            AvailableBalance = copyFrom.AvailableBalance();
            PostedBalance = copyFrom.PostedBalance();
        }

        public BalanceFields AdjustedBalance() {
            return outer.copyBalanceFields(AdjustedBalance);
        }

        public BalanceFields AvailableBalance() {
            return outer.copyBalanceFields(AvailableBalance);
        }

        public BalanceFields PostedBalance() {
            return outer.copyBalanceFields(PostedBalance);
        }
    }

    public static final class AccountStatusFields {
        final AccountFields outer;
        public CardAccountStatusEnum CardAccountStatus;
        public CardAccountStatusReasonEnum CardAccountStatusReason;

        public AccountStatusFields(AccountFields outer) {
            this.outer = outer;
        }

        public AccountStatusFields(AccountFields outer, AccountStatusFields copyFrom) {
            this.outer = outer;
            CardAccountStatus = copyFrom.CardAccountStatus();
            CardAccountStatusReason = copyFrom.CardAccountStatusReason();
        }

        public final CardAccountStatusEnum CardAccountStatus() {
            return CardAccountStatus;
        }

        public final CardAccountStatusReasonEnum CardAccountStatusReason() {
            return CardAccountStatusReason;
        }
    }
}

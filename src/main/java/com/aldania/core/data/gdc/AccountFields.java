/*
 * Account snapshot holding identity, product, dates, balances, cards, capabilities, features and
 * status, with non-static nested classes for status, balances and capabilities, each bound to an
 * enclosing instance. OpenedDate, ClosedDate, AsOf and the nested balance getters return copies
 * through copyDate and copyBalanceFields, while the other getters return stored values.
 * getPrimaryCard picks one entry of Card by status.
 */
package com.aldania.core.data.gdc;

import com.flurry.sdk.ei;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.AccountTypeEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusEnum;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.data.gdc.enums.CardStatusEnum;
import com.aldania.core.data.gdc.enums.FundingStatusEnum;
import com.aldania.core.data.gdc.enums.ProductTypeEnum;
import com.aldania.core.data.gdc.enums.VaultStatusEnum;
import com.aldania.core.extension.GDArray;

public class AccountFields {

    public String AccountId;
    /**
     * Starts as ProductTypeEnum.DEFAULT, so an instance whose product type is never assigned reads
     * DEFAULT instead of null.
     */
    public ProductTypeEnum ProductType = ProductTypeEnum.DEFAULT;
    public String ProductId;
    public String AccountName;
    public AccountTypeEnum AccountType;
    public java.util.Date BillCycleEndDate;
    public java.util.Date BillCycleStartDate;
    public Money SevenDayBudgetSummary;
    public Money TotalPendingDeposits;
    public java.util.Date LastReportLostStolenRecentlyOrdered;
    public java.util.Date OpenedDate;
    public java.util.Date ClosedDate;
    public GDArray<AccountCapability> Capabilities;
    public VaultStatusEnum VaultStatus;
    public boolean HasPartnerInducedSubscription;
    public FundingStatusEnum FundingStatus;
    public GDArray<Feature> Features;
    public AccountStatusFields Status;
    public CashRewardInfo CashRewardInfo;
    public PrizeSavingsData PrizeSaving;
    public String ECashFee;
    /**
     * Here AccountBalanceFields means the nested class below, which shadows the top-level class of
     * that name, so this holds three BalanceFields entries.
     */
    public AccountBalanceFields Balances;
    public GDArray<CardFields> Card;

    public boolean PersoCardActivationPopFlag;

    /**
     * Returns a new Date with the same millisecond value, or null for null, so changing a returned
     * Date leaves the stored one unchanged.
     */
    private static java.util.Date copyDate(java.util.Date dt) {
        return (null == dt) ? null : new java.util.Date(dt.getTime());
    }

    public String AccountId() {
        return AccountId;
    }

    public AccountTypeEnum AccountType() {
        return AccountType;
    }

    public String ProductId() {
        return ProductId;
    }

    public String AccountName() {
        return AccountName;
    }

    public GDArray<AccountCapability> Capabilities() {
        return Capabilities;
    }

    public GDArray<CardFields> Card() {
        return Card;
    }

    public AccountBalanceFields AccountBalance() {
        return Balances;
    }

    public AccountStatusFields AccountStatus() {
        return Status;
    }

    /**
     * Returns a copy, while the bill cycle getters and the object getters return the stored value
     * itself.
     */
    public java.util.Date OpenedDate() {
        return copyDate(OpenedDate);
    }

    public java.util.Date ClosedDate() {
        return copyDate(ClosedDate);
    }

    public Money TotalPendingDeposits() {
        return TotalPendingDeposits;
    }

    public Money SevenDayBudgetSummary() {
        return SevenDayBudgetSummary;
    }

    public GDArray<Feature> Features() {
        return Features;
    }

    public VaultStatusEnum VaultStatus() {
        return VaultStatus;
    }

    public FundingStatusEnum FundingStatus() {
        return FundingStatus;
    }

    public CashRewardInfo CashRewardInfo() {
        return CashRewardInfo;
    }

    /**
     * Null passes through; otherwise the copy constructor builds a BalanceFields whose enclosing
     * instance is this AccountFields.
     */
    private BalanceFields copyBalanceFields(BalanceFields dt) {
        return (null == dt) ? null : new BalanceFields(dt);
    }

    public int DependentAccountCount;

    /**
     * Balances must be set, or this throws NullPointerException. It returns the Money in the
     * available entry, or null when that entry is absent.
     */
    public Money getAvailableBalance() {
        if (Balances.AvailableBalance != null) {
            return Balances.AvailableBalance.Amount();
        }

        return null;
    }

    public java.util.Date getBillCycleStartDate() {
        return BillCycleStartDate;
    }

    public java.util.Date getBillCycleEndDate() {
        return BillCycleEndDate;
    }

    public TotalFeesDetails TotalFeesDetails;

    // Prefers an active card, then a canceled one over pending, then a pending one; falls back to the first card.
    public CardFields getPrimaryCard() {
        CardFields activeCard = null;
        // For the cards Pending A, Canceled B, Active C and Active D, the pick goes A, B, C, then
        // D, so the last Active card wins. A second Canceled card never replaces the first, and a
        // card with any other status is never picked. Card must be non-null, or the loop throws
        // NullPointerException.
        for (CardFields card : Card) {
            if (card.Status() == CardStatusEnum.Active)
                activeCard = card;

            else if ((activeCard == null || activeCard.Status() == CardStatusEnum.Pending) &&
                    card.Status() == CardStatusEnum.Canceled) {
                activeCard = card;
            } else if ((activeCard == null) && card.Status() == CardStatusEnum.Pending) {
                activeCard = card;
            }
        }
        // Reached when no card had one of the three statuses; the first element is taken as it is.
        if (activeCard == null) {
            activeCard = Card.get(0);
        }
        // True only if get(0) gave null. ei.G gets a message and a new NullPointerException, and
        // unless that call throws, null is returned.
        if(activeCard == null) {
            ei.G("mPrimaryCard is null", new NullPointerException("ERROR_NO_PRIMARY_CARD"));
        }
        return activeCard;
    }

    public  final class AccountStatusFields {
        public CardAccountStatusEnum CardAccountStatus;
        public CardAccountStatusReasonEnum CardAccountStatusReason;

        public CardAccountStatusEnum CardAccountStatus() {
            return CardAccountStatus;
        }

        public CardAccountStatusReasonEnum CardAccountStatusReason() {
            return CardAccountStatusReason;
        }
    }

    /**
     * Getters return copies through the outer copyBalanceFields, using this object's enclosing
     * AccountFields, or null when the field is null.
     */
    public class AccountBalanceFields {
        public BalanceFields AdjustedBalance;
        public BalanceFields AvailableBalance;
        public BalanceFields PostedBalance;

        public BalanceFields AdjustedBalance() {
            return copyBalanceFields(AdjustedBalance);
        }

        public BalanceFields AvailableBalance() {
            return copyBalanceFields(AvailableBalance);
        }

        public BalanceFields PostedBalance() {
            return copyBalanceFields(PostedBalance);
        }
    }

    public  class BalanceFields {

        public Money Amount;
        public java.util.Date AsOf;

        public BalanceFields(){

        }

        public Money Amount() {
            return Amount;
        }

        public java.util.Date AsOf() {
            return copyDate(AsOf);
        }

        /**
         * copy must be non-null; Amount shares the same Money reference, while AsOf() gives this
         * object its own Date.
         */
        public BalanceFields(BalanceFields copy) {
            Amount = copy.Amount();
            AsOf = copy.AsOf();
        }
    }

    public final class AccountCapability {
        public final String Name;
        public final Boolean IsAllowed;

        /**
         * The only constructor copies another capability, which must be non-null; IsAllowed is a
         * Boolean and may be null.
         */
        public AccountCapability(AccountCapability copy) {
            Name = copy.Name();
            IsAllowed = copy.IsAllowed();
        }

        public String Name() {
            return Name;
        }

        public Boolean IsAllowed() {
            return IsAllowed;
        }
    }

    /**
     * Product IDs are Strings, so compare them with ProductId using equals.
     */
    public static final String PRODUCT_ZENLERO_ID = "5468";
    public static final String PRODUCT_ZENLERO_SIMULATOR_ID = "6468";
    public static final String PRODUCT_WALMART_ID = "7232";
}

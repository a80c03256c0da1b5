/*
 * Names account features as string constants, with no state or methods. Each value is a category,
 * usually followed by a dot and an action, such as Card.Activate or Funding.CheckDeposit. Budget,
 * Vault and WrittenCheck appear both bare and with actions, while Locator, Logout and MobileInbox
 * appear only bare. The Java names use an underscore where the value has a dot, so the text of a
 * value is not always its constant name.
 */
package com.zenlero.data.gdc;

public class AccountFeatures {

    /**
     * Account-level entries for address, alert settings, consumer profile, profile and security
     * updates.
     */
    public static final String Account_AddressUpdate = "Account.AddressUpdate";
    public static final String Account_AlertSettings = "Account.AlertSettings";
    public static final String Account_ConsumerProfile = "Account.ConsumerProfile";
    public static final String Account_ProfileUpdate = "Account.ProfileUpdate";
    public static final String Account_SecurityUpdate = "Account.SecurityUpdate";
    /**
     * Budget appears bare and with the CanIAffordIt action.
     */
    public static final String Budget = "Budget";
    public static final String Budget_CanIAffordIt = "Budget.CanIAffordIt";
    /**
     * Card entries covering activation, type change, initial card, ordering, loss and non-receipt
     * reports, and ATM PIN.
     */
    public static final String Card_Activate = "Card.Activate";
    public static final String Card_AllowTypeChange = "Card.AllowTypeChange";
    public static final String Card_Initial = "Card.Initial";
    public static final String Card_OrderCustom = "Card.OrderCustom";
    public static final String Card_OrderStandard = "Card.OrderStandard";
    public static final String Card_ReportLostStolen = "Card.ReportLostStolen";
    public static final String Card_ReportNotReceived = "Card.ReportNotReceived";
    public static final String Card_SetATMPIN = "Card.SetATMPIN";
    /**
     * Funding entries for the different ways money enters the account, plus Funding.Initial.
     */
    public static final String Funding_CheckDeposit = "Funding.CheckDeposit";
    public static final String Funding_DebitCard = "Funding.DebitCard";
    public static final String Funding_DirectDeposit = "Funding.DirectDeposit";
    public static final String Funding_Initial = "Funding.Initial";
    public static final String Funding_MoneyPak = "Funding.MoneyPak";
    public static final String Funding_SwipeDeposit = "Funding.SwipeDeposit";
    /**
     * Locator has no dot, and neither do Logout and MobileInbox below.
     */
    public static final String Locator = "Locator";
    public static final String Login_Mobile = "Login.Mobile";
    public static final String Login_Web = "Login.Web";
    public static final String Logout = "Logout";
    /**
     * Membership entries for initial, monthly and waiver.
     */
    public static final String Membership_Initial = "Membership.Initial";
    public static final String Membership_Monthly = "Membership.Monthly";
    public static final String Membership_Waiver = "Membership.Waiver";
    public static final String MobileInbox = "MobileInbox";
    /**
     * Payment entries for bill pay, P2P claim and P2P send.
     */
    public static final String Payment_BillPay = "Payment.BillPay";
    public static final String Payment_P2PClaim = "Payment.P2PClaim";
    public static final String Payment_P2PSend = "Payment.P2PSend";
    /**
     * The value ends in Cashback with a lower-case b, while the constant name has CashBack, so any
     * string match sees only the value's spelling.
     */
    public static final String Reward_CashBack = "Reward.Cashback";
    /**
     * Spending entries; each value is the constant name with a dot in place of the underscore.
     */
    public static final String Spending_ATMAccess = "Spending.ATMAccess";
    public static final String Spending_AsCreditCard = "Spending.AsCreditCard";
    public static final String Spending_CashAdvance = "Spending.CashAdvance";
    public static final String Spending_DebitCard = "Spending.DebitCard";
    public static final String Spending_Direct2Cash = "Spending.Direct2Cash";
    public static final String Spending_International = "Spending.International";
    public static final String Statement_History = "Statement.History";
    public static final String Support_ContactUs = "Support.ContactUs";
    public static final String Transaction_Dispute = "Transaction.Dispute";
    public static final String Transaction_History = "Transaction.History";
    /**
     * Transfer entries for beta access, inbound, linking accounts and outbound.
     */
    public static final String Transfer_BetaAccess = "Transfer.BetaAccess";
    public static final String Transfer_Inbound = "Transfer.Inbound";
    public static final String Transfer_LinkAccounts = "Transfer.LinkAccounts";
    public static final String Transfer_Outbound = "Transfer.Outbound";
    /**
     * Vault and WrittenCheck each appear bare and with actions after a dot.
     */
    public static final String Vault = "Vault";
    public static final String Vault_Transfer = "Vault.Transfer";
    public static final String WrittenCheck = "WrittenCheck";
    public static final String WrittenCheck_Order = "WrittenCheck.Order";
    public static final String WrittenCheck_PreAuthorize = "WrittenCheck.PreAuthorize";
}

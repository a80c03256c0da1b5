/*
 * Holds the account feature names as string constants and answers, through clientImplemented,
 * whether each one is implemented on the client. Each of the 43 constants is placed in either the
 * true group or the false group of the switch, and any other name is logged and answered false.
 * Adding a feature means adding its constant and listing it in one of the two groups.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.log.Logging;

public class AccountFeatures {
    /**
     * clientImplemented compares the string values, not the field names: Reward_CashBack holds
     * Reward.Cashback, so an input of Reward.CashBack misses it and falls to the default branch.
     */
    public static final String AllowAccountClosure = "AllowAccountClosure";
    public static final String Refer_A_Friend = "AllowReferAFriend";
    public static final String Account_AddressUpdate = "Account.AddressUpdate";
    public static final String Account_PhoneUpdate = "Account.PhoneUpdate";
    public static final String Card_ReportNotReceived = "Card.ReportNotReceived";
    public static final String Card_ReportLostStolen = "Card.ReportLostStolen";
    public static final String Card_LockCard = "Card.LockCard";
    public static final String Card_SetATMPIN = "Card.SetATMPIN";
    public static final String Card_AllowTypeChange = "Card.AllowTypeChange";
    public static final String Card_AllowTracking = "Card.AllowTracking";
    public static final String Card_VirtualCard = "Card.VirtualCard";
    public static final String WrittenCheck = "WrittenCheck";
    public static final String WrittenCheck_Order = "WrittenCheck.Order";
    public static final String WrittenCheck_PreAuthorize = "WrittenCheck.PreAuthorize";
    public static final String Statement_History = "Statement.History";
    public static final String Overdraft = "Overdraft";
    public static final String FamilyAccount = "FamilyAccount";
    public static final String AllowCashPickUp = "AllowCashPickUp";
    public static final String Vault = "Vault";
    public static final String Vault_Transfer = "Vault.Transfer";
    public static final String Vault_PrizeSavings = "Vault.PrizeSavings";
    public static final String Reward_CashBack = "Reward.Cashback";
    public static final String Funding_Initial = "Funding.Initial";
    public static final String Funding_ECash = "Funding.eCash";
    public static final String Funding_CheckDeposit = "Funding.CheckDeposit";
    public static final String Transaction_Dispute = "Transaction.Dispute";
    public static final String Membership_Initial = "Membership.Initial";
    public static final String Membership_Monthly = "Membership.Monthly";
    public static final String Membership_Waiver = "Membership.Waiver";
    public static final String Budget = "Budget";
    public static final String Card_OrderCustom = "Card.OrderCustom";
    public static final String Card_Activate = "Card.Activate";
    public static final String TwilioChat = "TwilioChat";
    public static final String Card_Initial = "Card.Initial";
    public static final String Payment_BillPay = "Payment.BillPay";
    public static final String Payment_P2PSend = "Payment.P2PSend";
    public static final String Transfer_ACHPull = "Transfer.ACHPull";
    public static final String Transfer_Inbound = "Transfer.Inbound";
    public static final String Transfer_Outbound = "Transfer.Outbound";
    public static final String Transfer_BankTransfer = "Transfer.BankTransfer";
    public static final String Transfer_BetaAccess = "Transfer.BetaAccess";
    public static final String Transfer_LinkAccounts = "Transfer.LinkAccounts";
    public static final String Account_AlertSettings = "Account.AlertSettings";

    /*
    Every known feature name is listed here; an unknown one is logged and treated as not implemented.
     */
    public static boolean clientImplemented(String featureName) {
        // A switch on a null String throws NullPointerException, so null is answered false before
        // the switch and is never logged.
        if (featureName == null) {return false; }

        // A String switch matches with equals, so case counts. Every label is one of these
        // constants, so two constants with the same value listed here would stop the class from
        // compiling as duplicate case labels.
        switch (featureName) {
            // All 28 labels down to Statement_History fall through to a single return true, and
            // their order does not matter.
            case Refer_A_Friend:
            case Account_AddressUpdate:
            case Account_PhoneUpdate:
            case Card_ReportLostStolen:
            case Card_LockCard:
            case Card_SetATMPIN:
            case Card_AllowTracking:
            case WrittenCheck:
            case WrittenCheck_Order:
            case WrittenCheck_PreAuthorize:
            case Vault:
            case Vault_Transfer:
            case Vault_PrizeSavings:
            case Reward_CashBack:
            case Funding_ECash:
            case Funding_CheckDeposit:
            case Payment_BillPay:
            case Payment_P2PSend:
            case Transfer_ACHPull:
            case Transfer_BankTransfer:
            case TwilioChat:
            case Overdraft:
            case Membership_Waiver:
            case Account_AlertSettings:
            case FamilyAccount:
            case AllowCashPickUp:
            case AllowAccountClosure:
            case Statement_History:
                return true;

            // These 15 known features fall through to return false. That keeps them apart from
            // unknown names, which also return false but are logged.
            case Card_Initial:
            case Card_ReportNotReceived:
            case Card_AllowTypeChange:
            case Card_VirtualCard:
            case Card_OrderCustom:
            case Card_Activate:
            case Transfer_Inbound:
            case Transfer_Outbound:
            case Transfer_BetaAccess:
            case Transfer_LinkAccounts:
            case Membership_Initial:
            case Membership_Monthly:
            case Funding_Initial:
            case Transaction_Dispute:
            case Budget:
                return false;

            // Reached for a name that matches no listed constant, for example a newly added
            // constant not yet placed in a group; Logging.e gets a message naming the feature and
            // the caller still gets false.
            default:
                Logging.e("AccountFeature " + featureName + " is missing in clientImplemented()");
                return false;
        }
    }
}

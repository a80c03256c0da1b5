package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.CustomerFundingOptionTypeEnum;

/**
 * Contains the customer's decision for a remote deposit transaction.
 */
public class CheckAcceptCustomerDecisionRequest
{
    // Creates a customer decision request.
    public CheckAcceptCustomerDecisionRequest(String accountId, String transactionId, CustomerFundingOptionTypeEnum customerDecision)
    {
        // Stores the arguments as given with no checks, so any of them may be null.
        AccountId = accountId;
        TransactionId = transactionId;
        CustomerDecision = customerDecision;
    }

    // The ID of the account receiving the deposit.
    public String AccountId;

    // The server-assigned transaction ID (Transaction Reference ID) for a remote deposit transaction.
    public String TransactionId;
    
    // The customer's decision for the corresponding funding option.
    public CustomerFundingOptionTypeEnum CustomerDecision;
}

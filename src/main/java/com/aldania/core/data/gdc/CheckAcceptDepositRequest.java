package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

/**
 * Contains information needed to upload a remote deposit to the server.
 */
public class CheckAcceptDepositRequest
{
    // The ID of the account receiving the deposit.
    public String AccountId;

    // The total amount of the deposit.
    public Money Amount;

    // The front image of the check.
    public String FrontImage;

    // The back image of the check.
    public String RearImage;
}

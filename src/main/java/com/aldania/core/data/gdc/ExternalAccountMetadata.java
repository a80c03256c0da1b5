/*
 * Per account type: whether instant verification is offered, and the allowed range of account
 * number lengths.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.ExternalBankAccountType;

public class ExternalAccountMetadata {
    public ExternalBankAccountType AccountType;
    public boolean InstantVerificationAvailable;
    public int MaximumAccountNumberLength;
    public int MinimumAccountNumberLength;
}

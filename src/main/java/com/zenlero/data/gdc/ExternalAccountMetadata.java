/*
 * Describes one external account type: its allowed account-number length range and whether instant
 * verification is available.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.ExternalBankAccountType;

public class ExternalAccountMetadata {

	public ExternalBankAccountType AccountType;
	public int                     MaximumAccountNumberLength;
	public int                     MinimumAccountNumberLength;
	public boolean                 InstantVerificationAvailable;

}

/*
 * Represents an external bank account and makes it Parcelable so it can pass between Android
 * components. writeToParcel and readFromParcel must keep the same field order: an ID string, two
 * enum ordinals, account and routing number strings, the attempts count, bank and nick names, then
 * a three-element boolean array. The CREATOR calls the package-private Parcel constructor, which
 * delegates to readFromParcel. toString builds a multi-line text of every field under a header
 * line.
 */
package com.zenlero.data.gdc;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlero.data.gdc.enums.ExternalAccountStatusEnum;
import com.zenlero.data.gdc.enums.ExternalBankAccountType;

public class ExternalAccount implements Parcelable {

	public String                   ExternalAccountID;
	public ExternalAccountStatusEnum     AccountStatus;
	public ExternalBankAccountType       AccountType;
	public String                   AccountNumber;
	public String                   RoutingNumber;
	public int                      RemainingVerificationAttempts;
	public String                   BankName;
	public String                   NickName;
	public boolean                  AllowInboundTransfer;
	public boolean                  AllowOutboundTransfer;
	public boolean                  HasPendingTransfers;

	
	public static final Parcelable.Creator<ExternalAccount> CREATOR =
		new Parcelable.Creator<ExternalAccount>() {
			@Override
			public ExternalAccount createFromParcel(Parcel parcel) {
				return new ExternalAccount(parcel);
			}

			@Override
			public ExternalAccount[] newArray(int size) {
				return new ExternalAccount[size];
			}
		};
	
	/**
	 * Returns 0 because the parcel holds no special objects such as file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(ExternalAccountID);
		// Enums are written as ordinals, so AccountStatus and AccountType must be non-null here or
		// this throws; reordering enum constants changes what a stored ordinal decodes to.
		dest.writeInt(AccountStatus.ordinal());
		dest.writeInt(AccountType.ordinal());		
		dest.writeString(AccountNumber);
		dest.writeString(RoutingNumber);
		dest.writeInt(RemainingVerificationAttempts);
		dest.writeString(BankName);
		dest.writeString(NickName);
		// The three flags travel as one array; readFromParcel must read them back in this same
		// index order.
		dest.writeBooleanArray(new boolean[]{AllowInboundTransfer, AllowOutboundTransfer, HasPendingTransfers}); 
	}
	
	private void readFromParcel(Parcel in) {
		ExternalAccountID = in.readString();
		// The ordinal is turned back into a constant by index into values(); an ordinal outside
		// that range throws ArrayIndexOutOfBoundsException.
		AccountStatus = ExternalAccountStatusEnum.values()[in.readInt()];
		AccountType = ExternalBankAccountType.values()[in.readInt()];
		AccountNumber = in.readString();
		RoutingNumber = in.readString();
		RemainingVerificationAttempts = in.readInt();
		BankName = in.readString();
		NickName = in.readString();
		// The array length must equal the stored length of three written by writeToParcel for
		// readBooleanArray to fill it.
		boolean[] bools = new boolean[3];
		in.readBooleanArray(bools);
		AllowInboundTransfer = bools[0];
		AllowOutboundTransfer = bools[1];
		HasPendingTransfers = bools[2]; 

		toString();
	}
	
	/**
	 * Each field goes on its own line after the header; AccountStatus and AccountType are
	 * dereferenced, so both must be non-null.
	 */
	@Override
	public String toString() {
		String id = "\nExternalAccountID: " + ExternalAccountID;
		String status = "\nAccountStatus: " + AccountStatus.toString();
		String type = "\nAccountType: " + AccountType.toString();
		String accNumber = "\nAccountNumber: " + AccountNumber;
		String routingNumber = "\nRoutingNumber: " + RoutingNumber;
		String tries = "\nRemainingVerificationAttempts: " + RemainingVerificationAttempts;
		String bank = "\nBankName: " + BankName;
		String nickname = "\nNickName: " + NickName;
		String aInboundTransfer = "\nAllowInboundTransfer: " + AllowInboundTransfer;
		String aOutboundTransfer = "\nAllowOutboundTransfer: " + AllowOutboundTransfer;
		String hasPending = "\nHasPendingTransfers: " + HasPendingTransfers;
		
		String fullProfile = "External Account Info:" + id + status + type + 
				accNumber + routingNumber + tries + bank + nickname + aInboundTransfer +
				aOutboundTransfer + hasPending;
		
		return fullProfile;
	}

	
	/**
	 * Package-private constructor used by CREATOR; fields are filled in the order they were
	 * written.
	 */
	ExternalAccount(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Leaves every field at its default, with both enums null.
	 */
	public ExternalAccount() {}

}

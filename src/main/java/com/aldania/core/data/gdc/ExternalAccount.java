/*
 * Holds one linked bank account's identifiers, status, type, remaining verification attempts and
 * transfer flags, and moves it between Android components as a Parcelable. writeToParcel and
 * readFromParcel must keep the same field order. Both enums travel as ordinals, and the three
 * booleans travel together as one array. toString builds a multi-line description through
 * LogMessageBuilder.
 */
package com.aldania.core.data.gdc;

import app.config.LogMessageBuilder;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldania.core.data.gdc.enums.ExternalAccountStatusEnum;
import com.aldania.core.data.gdc.enums.ExternalBankAccountType;

public class ExternalAccount implements Parcelable {
    public String ExternalAccountID;
    public ExternalAccountStatusEnum AccountStatus;
    public ExternalBankAccountType AccountType;
    public String AccountNumber;
    public String RoutingNumber;
    public int RemainingVerificationAttempts;
    public String BankName;
    public String NickName;
    public boolean AllowInboundTransfer;
    public boolean AllowOutboundTransfer;
    public boolean HasPendingTransfers;

    private ExternalAccount(Parcel in) {
        readFromParcel(in);
    }

    public ExternalAccount() {
    }

    private void readFromParcel(Parcel in) {
        this.ExternalAccountID = in.readString();
        // Decoding by ordinal ties parcels to enum declaration order, so reordering the constants
        // in ExternalAccountStatusEnum or ExternalBankAccountType changes what a stored index
        // means.
        this.AccountStatus = ExternalAccountStatusEnum.values()[in.readInt()];
        this.AccountType = ExternalBankAccountType.values()[in.readInt()];
        this.AccountNumber = in.readString();
        this.RoutingNumber = in.readString();
        this.RemainingVerificationAttempts = in.readInt();
        this.BankName = in.readString();
        this.NickName = in.readString();

        // The array length must match the three values written by writeToParcel.
        boolean[] boolArr = new boolean[3];
        in.readBooleanArray(boolArr);
        this.AllowInboundTransfer = boolArr[0];
        this.AllowOutboundTransfer = boolArr[1];
        this.HasPendingTransfers = boolArr[2];
        toString();
    }

    @Override
    public String toString() {
        // Calls toString on both enums directly, so AccountStatus and AccountType must be non-null
        // here.
        return LogMessageBuilder.start("External Account Info:")
                .append(LogMessageBuilder.start("\nExternalAccountID: ").append(ExternalAccountID).toString())
                .append("\nAccountStatus: " + AccountStatus.toString())
                .append("\nAccountType: " + AccountType.toString())
                .append("\nAccountNumber: " + AccountNumber)
                .append("\nRoutingNumber: " + RoutingNumber)
                .append("\nRemainingVerificationAttempts: " + RemainingVerificationAttempts)
                .append("\nBankName: " + BankName)
                .append("\nNickName: " + NickName)
                .append("\nAllowInboundTransfer: " + AllowInboundTransfer)
                .append("\nAllowOutboundTransfer: " + AllowOutboundTransfer)
                .append("\nHasPendingTransfers: " + HasPendingTransfers)
                .toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ExternalAccountID);
        // ordinal() requires both enum fields to be set before parcelling.
        dest.writeInt(this.AccountStatus.ordinal());
        dest.writeInt(this.AccountType.ordinal());
        dest.writeString(this.AccountNumber);
        dest.writeString(this.RoutingNumber);
        dest.writeInt(this.RemainingVerificationAttempts);
        dest.writeString(this.BankName);
        dest.writeString(this.NickName);

        // The order inbound, outbound, pending matches the indices read back in readFromParcel.
        boolean[] boolArr = {AllowInboundTransfer, AllowOutboundTransfer, HasPendingTransfers};
        dest.writeBooleanArray(boolArr);
    }

    public static final Creator<ExternalAccount> CREATOR = new Creator<ExternalAccount>() {
        @Override
        public ExternalAccount createFromParcel(Parcel source) {
            return new ExternalAccount(source);
        }

        @Override
        public ExternalAccount[] newArray(int size) {
            return new ExternalAccount[size];
        }
    };
}

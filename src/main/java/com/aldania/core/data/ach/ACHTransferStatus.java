/*
 * Holds a transfer's amount, completion flag and type, and passes them between Android components
 * as a Parcelable. The amount travels through Java serialization, so Money must be Serializable.
 * The flag is packed into one byte, 1 for true and 0 for false, and any non-zero byte reads back
 * as true. The parcel constructor reads amount, flag and type in the same order writeToParcel
 * writes them.
 */
package com.aldania.core.data.ach;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldania.core.data.Money;

public class ACHTransferStatus implements Parcelable {
    private Money amount;
    private boolean hasCompleted;
    private String transferType;

    public ACHTransferStatus() {
    }

    public Money getAmount() {
        return amount;
    }

    public String getTransferType() {
        return transferType;
    }

    public boolean isHasCompleted() {
        return hasCompleted;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    public void setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable accepts null, so an unset amount round-trips as null.
        dest.writeSerializable(this.amount);
        dest.writeByte(this.hasCompleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.transferType);
    }

    public ACHTransferStatus(Parcel in) {
        this.amount = (Money) in.readSerializable();
        this.hasCompleted = in.readByte() != 0;
        this.transferType = in.readString();
    }

    public static final Parcelable.Creator<ACHTransferStatus> CREATOR = new Parcelable.Creator<ACHTransferStatus>() {
        @Override
        public ACHTransferStatus createFromParcel(Parcel source) {
            return new ACHTransferStatus(source);
        }

        @Override
        public ACHTransferStatus[] newArray(int size) {
            return new ACHTransferStatus[size];
        }
    };
}

/*
 * Carries the server's deflection options between screens as a parcel: three flags and a nullable
 * phone number. The field annotations fill them from JSON.
 */
package co.lorbemex.android.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import co.lorbemex.android.JsonField;

/**
 * The ways out of a long wait that the server offers for a call: each is on when its flag is set;
 * the phone number is for the call-now way.
 */
public class CallDeflection implements Parcelable {
    @JsonField("email")
    public boolean email;
    @JsonField("scheduled_call")
    public boolean scheduledCall;
    @JsonField("phone_number")
    @Nullable
    public String phoneNumber;
    @JsonField("voicemail")
    public boolean voicemail;

    public CallDeflection() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * alone would shift every following value.
     */
    protected CallDeflection(Parcel in) {
        email = in.readByte() != 0;
        scheduledCall = in.readByte() != 0;
        phoneNumber = in.readString();
        voicemail = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (email ? 1 : 0));
        dest.writeByte((byte) (scheduledCall ? 1 : 0));
        // writeString accepts null, so a missing phone number comes back as null.
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (voicemail ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallDeflection> CREATOR = new Creator<CallDeflection>() {
        @Override
        public CallDeflection createFromParcel(Parcel in) {
            return new CallDeflection(in);
        }

        @Override
        public CallDeflection[] newArray(int size) {
            return new CallDeflection[size];
        }
    };
}

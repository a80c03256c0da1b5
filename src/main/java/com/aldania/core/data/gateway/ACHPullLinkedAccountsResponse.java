/*
 * Gateway response listing linked external bank accounts, plus a flag that is true until response
 * data replaces it. Each LinkedAccountItem is Parcelable so a chosen account can move between
 * Android components. An item writes five strings followed by the relink flag as one byte, and its
 * parcel constructor reads them back in that exact order.
 */
package com.aldania.core.data.gateway;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldania.core.data.gdc.GdcGatewayResponse;

import java.util.ArrayList;

public class ACHPullLinkedAccountsResponse extends GdcGatewayResponse {
    /**
     * Boxed, so code that reads it must allow for null before unboxing.
     */
    public Boolean haslinkedaccount = true;

    public ArrayList<LinkedAccountItem> linkedaccounts;

    public static class LinkedAccountItem implements Parcelable {
        public String institutionname;
        public String accountname;
        public String accountnumberlast4;
        public String accountreferenceid;
        public String routingnumber;
        /**
         * Parcelled as a single byte, 1 for true and 0 for false; any non-zero byte reads back as
         * true.
         */
        public boolean isRelinkNewAccount;

        public LinkedAccountItem() {

        }

        /**
         * The read order must match writeToParcel exactly, or values land in the wrong fields.
         */
        public LinkedAccountItem(Parcel in) {
            this.institutionname = in.readString();
            this.accountname = in.readString();
            this.accountnumberlast4 = in.readString();
            this.accountreferenceid = in.readString();
            this.routingnumber = in.readString();
            this.isRelinkNewAccount = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.institutionname);
            dest.writeString(this.accountname);
            dest.writeString(this.accountnumberlast4);
            dest.writeString(this.accountreferenceid);
            dest.writeString(this.routingnumber);
            // The boolean goes last so the five preceding strings keep the same positions as the
            // reads.
            dest.writeByte((byte) (this.isRelinkNewAccount ? 1 : 0));
        }

        /**
         * Required by the Parcelable contract so the framework can rebuild items and item arrays.
         */
        public static final Parcelable.Creator<LinkedAccountItem> CREATOR = new Parcelable.Creator<LinkedAccountItem>() {
            @Override
            public LinkedAccountItem createFromParcel(Parcel source) {
                return new LinkedAccountItem(source);
            }

            @Override
            public LinkedAccountItem[] newArray(int size) {
                return new LinkedAccountItem[size];
            }
        };
    }
}

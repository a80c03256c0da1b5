/*
 * Collects the user's entries for an ACH pull transfer and passes them between Android components
 * as a Parcelable. The entries are the amount, linked account reference, start and end dates,
 * frequency, repeat choice and display labels. The setters for amount, account reference, start
 * date, end date and frequency type re-run a completeness check, and three of them return its
 * result so a caller learns whether the required fields are filled. setFrequency turns a display
 * label into a numeric frequency type. getTransferDay derives a weekday name from the start date
 * and caches it. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.aldania.core.data.ach;

import app.config.LogMessageBuilder;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.ach.pull.ACHPullUtils;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;
import java.util.Date;

import text.FieldAppender;

public class ACHTransferDetailData implements Parcelable {
    private String amount = "";
    private String accountreferenceid = "";
    private String verificationid = "";
    /**
     * Numeric frequency code assigned by setFrequency: 1 one time, 2 every week, 3 every two
     * weeks, 4 every month; it stays 0 until a known label arrives.
     */
    private int frequencytype;
    private String startdate = "";
    private String enddate = "";

    /**
     * Unlike the other strings, memo starts as null rather than empty, so readers must allow for
     * null.
     */
    private String memo;
    private String transferDay = "";
    private String fromName = "";

    private String fromCard = "";
    private String to = "";
    private String frequency = "";
    private String repeat = "";
    private String bankName = "";
    /**
     * Starts as the current time on construction and is not parcelled, so an instance rebuilt from
     * a Parcel gets a fresh current-time Calendar.
     */
    private Calendar endCalendar = Calendar.getInstance();

    public ACHTransferDetailData() {
    }

    /**
     * Returns true once amount, account reference id, recipient and start date are all non-empty.
     * For a recurring transfer whose repeat is "Ending on Date", a non-empty end date is also
     * required. Example: frequency "Every Week", repeat "Ending on Date", enddate "" gives false;
     * the same with repeat "" gives true. frequency must be non-null here.
     */
    private boolean isButtonEnable() {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        if (TextUtils.isEmpty(accountreferenceid)) {
            return false;
        }

        if (TextUtils.isEmpty(to)) {
            return false;
        }

        if (TextUtils.isEmpty(startdate)) {
            return false;
        }

        // A one-time transfer never needs an end date, so it skips the repeat check entirely.
        if(!frequency.equals("One Time"))
        {
            if (!TextUtils.isEmpty(repeat)) {
                if (repeat.equals("Ending on Date")) {
                    return !TextUtils.isEmpty(enddate);
                }
            }
        }

        return true;
    }

    public String getAccountreferenceid() {
        return accountreferenceid;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getFrequency() {
        return frequency;
    }

    public int getFrequencytype() {
        return frequencytype;
    }

    public String getFromCard() {
        return fromCard;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMemo() {
        return memo;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getTo() {
        return to;
    }

    /**
     * Derives the weekday lazily from startdate, which must be in "MMM dd, yyyy" form. DAY_OF_WEEK
     * runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0-based index passed to
     * ACHPullUtils.getDayName; Saturday, for example, becomes 6. The name is then cached, and
     * later start date changes are not reflected until setTransferDay empties it.
     */
    public String getTransferDay() {
        if (transferDay == null || transferDay.isEmpty()) {
            Date date = LptUtil.parseDate(startdate, "MMM dd, yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            transferDay = ACHPullUtils.getDayName(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        }

        return transferDay;
    }

    public String getVerificationid() {
        return verificationid;
    }

    /**
     * Returns the completeness result from isButtonEnable, so a caller can enable or disable its
     * action in one call.
     */
    public boolean setAccountreferenceid(String accountreferenceid) {
        this.accountreferenceid = accountreferenceid;
        return isButtonEnable();
    }

    public void setAmount(String amount) {
        this.amount = amount;
        // The completeness result is computed and discarded; this setter returns nothing.
        isButtonEnable();
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setEndCalendar(Calendar endCalendar) {
        this.endCalendar = endCalendar;
    }

    public boolean setEnddate(String enddate) {
        this.enddate = enddate;
        return isButtonEnable();
    }

    /**
     * A label outside the four cases leaves frequencytype at its previous value, and a null label
     * throws NullPointerException from the string switch.
     */
    public void setFrequency(String frequency) {
        this.frequency = frequency;
        switch (frequency) {
            case "Every Week":
                setFrequencytype(2);
                break;
            case "One Time":
                setFrequencytype(1);
                break;
            case "Every Two Weeks":
                setFrequencytype(3);
                break;
            case "Every Month":
                setFrequencytype(4);
                break;
        }
    }

    public void setFrequencytype(int frequencytype) {
        this.frequencytype = frequencytype;
        isButtonEnable();
    }

    public void setFromCard(String fromCard) {
        this.fromCard = fromCard;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Does not re-run the completeness check, although repeat affects its outcome.
     */
    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public boolean setStartdate(String startdate) {
        this.startdate = startdate;
        return isButtonEnable();
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTransferDay(String transferDay) {
        this.transferDay = transferDay;
    }

    public void setVerificationid(String verificationid) {
        this.verificationid = verificationid;
    }

    /**
     * True when the start date holds the localized "today" resource label, or equals the current
     * date in "MMM dd, yyyy", the same format getTransferDay parses.
     */
    public boolean startDateIsToday(Context context) {
        if (getStartdate().equals(context.getString(R.string.ach_pull_today))) {
            return true;
        } else {
            String today = LptUtil.formatDate(new Date(), "MMM dd, yyyy");
            return getStartdate().equals(today);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Each FieldAppender call appends one value, a closing quote and the next field's label,
        // so each label here must name the value appended in the following call.
        StringBuilder logMessageBuilder = LogMessageBuilder.create("ACHTransferDetailData{amount='");
        FieldAppender.append(logMessageBuilder, amount, '\'', ", accountreferenceid='");
        FieldAppender.append(logMessageBuilder, accountreferenceid, '\'', ", verificationid='");
        FieldAppender.append(logMessageBuilder, verificationid, '\'', ", frequencytype=");
        logMessageBuilder.append(frequencytype);
        logMessageBuilder.append(", startdate='");
        FieldAppender.append(logMessageBuilder, startdate, '\'', ", enddate='");
        FieldAppender.append(logMessageBuilder, enddate, '\'', ", memo='");
        FieldAppender.append(logMessageBuilder, memo, '\'', ", transferDay='");
        FieldAppender.append(logMessageBuilder, transferDay, '\'', ", fromName='");
        FieldAppender.append(logMessageBuilder, fromName, '\'', ", fromCard='");
        FieldAppender.append(logMessageBuilder, fromCard, '\'', ", to='");
        FieldAppender.append(logMessageBuilder, to, '\'', ", frequency='");
        FieldAppender.append(logMessageBuilder, frequency, '\'', ", repeat='");
        FieldAppender.append(logMessageBuilder, repeat, '\'', ", bankName='");
        return logMessageBuilder.append(bankName).append('\'').append('}').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amount);
        dest.writeString(this.accountreferenceid);
        dest.writeString(this.verificationid);
        dest.writeInt(this.frequencytype);
        dest.writeString(this.startdate);
        dest.writeString(this.enddate);
        dest.writeString(this.memo);
        dest.writeString(this.transferDay);
        dest.writeString(this.fromName);
        dest.writeString(this.fromCard);
        dest.writeString(this.to);
        dest.writeString(this.frequency);
        dest.writeString(this.repeat);
        dest.writeString(this.bankName);
    }

    /**
     * Strings written as null come back as null here rather than as the empty defaults.
     */
    public ACHTransferDetailData(Parcel in) {
        this.amount = in.readString();
        this.accountreferenceid = in.readString();
        this.verificationid = in.readString();
        this.frequencytype = in.readInt();
        this.startdate = in.readString();
        this.enddate = in.readString();
        this.memo = in.readString();
        this.transferDay = in.readString();
        this.fromName = in.readString();
        this.fromCard = in.readString();
        this.to = in.readString();
        this.frequency = in.readString();
        this.repeat = in.readString();
        this.bankName = in.readString();
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild single instances and
     * arrays.
     */
    public static final Parcelable.Creator<ACHTransferDetailData> CREATOR = new Parcelable.Creator<ACHTransferDetailData>() {
        @Override
        public ACHTransferDetailData createFromParcel(Parcel source) {
            return new ACHTransferDetailData(source);
        }

        @Override
        public ACHTransferDetailData[] newArray(int size) {
            return new ACHTransferDetailData[size];
        }
    };
}

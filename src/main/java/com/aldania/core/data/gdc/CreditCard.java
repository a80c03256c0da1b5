/*
 * Holds one payment card's number, security code, expiry and billing address, and supplies static
 * helpers that detect the card type from its leading digits, check the Luhn checksum, the length
 * and the security-code length, and format or mask numbers for display. Each instance caches
 * results in mCardType, mCardValidity and mCvvValidity. The public constructor and the Parcel
 * constructor compute these from cardNumber and cvv, while setCardNumber recomputes the type and
 * number validity but not the CVV flag. Instances pass between Android components through
 * writeToParcel and CREATOR, which must read fields back in the same order they were written.
 */
package com.aldania.core.data.gdc;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.util.CreditCardUtil.CardValidity;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

public class CreditCard extends CreditCardBase implements Parcelable {
    /**
     * Cached type detected from cardNumber; isValidCardNumber() and isValidCVV() read it, so it
     * must be set before either is called.
     */
    private ExternalCardTypeEnum mCardType = ExternalCardTypeEnum.UNKNOWN;
    /**
     * Cached result of isValidCardNumber(); the default constructor replaces this UNKNOWN with
     * INVALID.
     */
    private CardValidity mCardValidity = CardValidity.UNKNOWN;
    /**
     * Set only by the public and Parcel constructors, so later changes to cvv are not reflected
     * until a new instance is built.
     */
    private boolean mCvvValidity;
    public String cvv = "";

    /**
     * Assigning cardNumber directly leaves mCardType and mCardValidity stale; setCardNumber is the
     * path that keeps them in step.
     */
    public String cardNumber = "";


    /**
     * All three checks must pass: the Luhn checksum, the detected type equalling cardType, and the
     * length rule for cardType. With cardType UNKNOWN, only numbers whose type is also undetected
     * can match, and they then need 16 or more characters.
     */
    public static boolean isValidCardNumber(String cardNumber, ExternalCardTypeEnum cardType) {
        cardNumber = LptUtil.normalize(cardNumber);
        boolean valid = isValidLuhnChecksum(cardNumber);
        boolean isExpectedType = cardType == getCardType(cardNumber);
        boolean isValidForType = isValidLength(cardNumber.length(), cardType);
        return isExpectedType && valid && isValidForType;
    }

    /**
     * Same as the static isValidCardNumber but without the length rule, so a Luhn-valid 13-digit
     * number of the detected type passes here; it reads no instance state.
     */
    public boolean isValidForType(String cardNumber, ExternalCardTypeEnum cardType) {
        cardNumber = LptUtil.normalize(cardNumber);
        boolean valid = isValidLuhnChecksum(cardNumber);
        boolean isExpectedType = cardType == getCardType(cardNumber);
        return isExpectedType && valid;
    }


    /**
     * Empty codes fail; otherwise AMEX needs exactly four characters after normalizing, and every
     * other type, UNKNOWN included, needs exactly three.
     */
    public static boolean isValidCVV(String code, ExternalCardTypeEnum cardType) {
        if (LptUtil.isEmpty(code)) return false;
        int len = LptUtil.normalize(code).length();
        switch (cardType) {
            case AMEX:
                return len == 4;
            default:
                return len == 3;
        }
    }

    /**
     * The type is detected from the digits, but grouping applies to the string as given, so it
     * expects a number without spaces.
     */
    public static String format(String cardNumber) {
        return format(cardNumber, getCardType(cardNumber));
    }

    /**
     * Formats first and then masks, so "4111111111111111" becomes "xxxx xxxx xxxx 1111".
     */
    public static String maskNonformattedNumber(String rawCardNumber) {
        String format = format(rawCardNumber);
        return maskFormattedNumber(format);
    }

    public static String maskNonformattedNumber(String rawCardNumber, ExternalCardTypeEnum cardType) {
        return maskFormattedNumber(format(rawCardNumber, cardType));
    }

    /**
     * Null input yields an empty string in both branches.
     */
    public static String format(String cardNumber, ExternalCardTypeEnum cardType) {
        if (cardType == ExternalCardTypeEnum.AMEX) {
            return amexFormat(cardNumber);
        }
        return defaultCardFormat(cardNumber);
    }

    /**
     * Splits as 4, 6 and the rest, so "378282246310005" becomes "3782 822463 10005"; inputs of
     * five to ten characters get one space, so "3782822" becomes "3782 822".
     */
    private static String amexFormat(String cardNumber) {
        if (cardNumber == null) return "";
        if (cardNumber.length() <= 4) return cardNumber;

        StringBuilder num = new StringBuilder(cardNumber.substring(0, 4));
        num.append(" ");
        if (cardNumber.length() > 10) {
            num.append(cardNumber.substring(4, 10));
            num.append(" ");
            num.append(cardNumber.substring(10));
        } else {
            num.append(cardNumber.substring(4));
        }
        return num.toString();
    }

    // Groups of four digits; anything past the third group stays in the fourth
    private static String defaultCardFormat(String cardNumber) {
        if (cardNumber == null) return "";
        if (cardNumber.length() <= 4) return cardNumber;

        final int MAX_GROUPS = 4;
        final int MAX_GROUP_SIZE = 4;
        StringBuilder sb = new StringBuilder();

        sb.append(cardNumber.substring(0, 4));

        // Starts after the first group and stops once the remaining text fits in the current
        // group or the fourth group takes the rest, so "4111111111111111111" becomes
        // "4111 1111 1111 1111111".
        for (int i = MAX_GROUP_SIZE; i < MAX_GROUPS * MAX_GROUP_SIZE; i += MAX_GROUP_SIZE) {
            sb.append(" ");
            // For "4111111111", the gap at 4 adds "1111"; at 8 the length 10 is not above 12, so
            // "11" ends it as "4111 1111 11". The second test forces the gap at 12 to take
            // everything left.
            if (cardNumber.length() > i + MAX_GROUP_SIZE && i + MAX_GROUP_SIZE < MAX_GROUPS * MAX_GROUP_SIZE) {
                sb.append(cardNumber.substring(i, i + MAX_GROUP_SIZE));
            } else {
                sb.append(cardNumber.substring(i));
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Replaces every digit but the last four characters with x, keeping spaces, so "4111 1111 1111
     * 1111" becomes "xxxx xxxx xxxx 1111"; input shorter than four characters is returned unmasked.
     */
    public static String maskFormattedNumber(String cardNumber) {
        // mask counts the leading characters to hide; for "12345" it is 1, giving "x2345". The
        // argument must be non-null.
        int mask = Math.max(0, cardNumber.length() - 4);
        String leftSide = cardNumber.substring(0, mask);
        StringBuilder sb = new StringBuilder(leftSide.replaceAll("[0-9]", "x"));
        sb.append(cardNumber.substring(mask, cardNumber.length()));
        return sb.toString();
    }

    /**
     * Checks run in a fixed order and the first match wins: two-digit prefixes, then four-digit,
     * then three-digit, then the first digit. So "3400..." is AMEX, "3056..." matches "305" for
     * DINERS_CLUB_INTERNATIONAL, and "3530..." falls through to the leading '3' and is JCB.
     */
    public static ExternalCardTypeEnum getCardType(String cardNumber) {
        if (cardNumber == null) {
            return ExternalCardTypeEnum.UNKNOWN;
        }
        // Separators are stripped first, so "4111-1111" is VISA; fewer than four digits left means
        // UNKNOWN.
        cardNumber = cardNumber.replaceAll("[^0-9]+", "");
        if (cardNumber.length() < 4) {
            return ExternalCardTypeEnum.UNKNOWN;
        }
        String type = cardNumber.substring(0, 2);
        if (type.equals("34") || type.equals("37")) {
            return ExternalCardTypeEnum.AMEX;
        }
        if (type.equals("36") || type.equals("38")) {
            return ExternalCardTypeEnum.DINERS_CLUB_INTERNATIONAL;
        }
        String type4 = cardNumber.substring(0, 4);
        if (type4.equals("2131") || type4.equals("1800")) {
            return ExternalCardTypeEnum.JCB;
        }
        if (cardNumber.substring(0, 4).equals("6011")) {
            return ExternalCardTypeEnum.DISCOVER;
        }
        String type3 = cardNumber.substring(0, 3);
        if (type3.equals("300") || type3.equals("301") || type3.equals("302") || type3.equals("303") || type3.equals("304") || type3.equals("305")) {
            return ExternalCardTypeEnum.DINERS_CLUB_INTERNATIONAL;
        }
        char firstChar = cardNumber.charAt(0);
        if (firstChar == '3') {
            return ExternalCardTypeEnum.JCB;
        }
        if (firstChar == '4') {
            return ExternalCardTypeEnum.VISA;
        }
        if (firstChar == '5') {
            return ExternalCardTypeEnum.MASTER_CARD;
        }
        return ExternalCardTypeEnum.UNKNOWN;
    }

    /**
     * Returns the whole number when it has count or fewer characters, an empty string for a null
     * number, and an empty string for a count of 0.
     */
    public String getFinalDigits(int count) {
        String cardNumber = this.cardNumber;
        if (cardNumber == null) {
            cardNumber = "";
        } else {
            int len = cardNumber.length();
            if (len > count) {
                cardNumber = cardNumber.substring(len - count, len);
            }
        }
        return cardNumber;
    }

    /**
     * For "4111111111111111", the eight undoubled 1s give 8, the seven doubled 1s give 14 and the
     * leading 4 doubled gives 8, summing to 30, so the number passes.
     */
    private static boolean isValidLuhnChecksum(String numberString) {
        String ccNumber = numberString.replaceAll("[^0-9]+", "");

        int sum = 0, digit;
        boolean addend = false;

        // Process each digit one by one starting from the last
        for (int i = ccNumber.length() - 1; i >= 0; i--) {
            digit = Integer.parseInt(ccNumber.substring(i, i + 1));

            if (addend) {
                digit *= 2;

                // Sum the digits if the number is greater than 9
                if (digit > 9) {
                    // A doubled 7 gives 14, which becomes 4 and then 5, the same as adding 1 and
                    // 4.
                    digit %= 10;
                    digit++;
                }
            }

            sum += digit;
            addend = !addend;
        }

        // The Luhn Algorithm is valid when sum % 10 == 0
        return ((sum % 10) == 0);
    }

    /**
     * Depends on mCardType already being set; an undetected type returns UNKNOWN without running
     * the checksum or length test.
     */
    public CardValidity isValidCardNumber() {
        if (mCardType == ExternalCardTypeEnum.UNKNOWN) {
            return CardValidity.UNKNOWN;
        }

        boolean isValidLuhn = isValidLuhnChecksum(LptUtil.normalize(cardNumber));
        boolean isValid = isValidLength(LptUtil.normalize(cardNumber).length());
        return (isValidLuhn && isValid) ? CardValidity.VALID : CardValidity.INVALID;
    }

    public boolean isValidCVV() {
        return isValidCVV(cvv, mCardType);
    }

    /**
     * AMEX needs exactly 15; all other types need 16 or more with no upper bound, so 19 passes and
     * 13 fails.
     */
    public static boolean isValidLength(int length, ExternalCardTypeEnum cardType) {
        switch (cardType) {
            case AMEX:
                return length == 15;
            default:
                return length >= 16;
        }
    }

    /**
     * Same rule as the static overload, applied to the cached mCardType.
     */
    private boolean isValidLength(int length) {
        switch (mCardType) {
            case AMEX:
                return length == 15;
            default:
                return length >= 16;
        }
    }

    @Override
    public String getMaskedNumber() {
        // Masks the stored number as it stands, so an unformatted "4111111111111111" gives
        // "xxxxxxxxxxxx1111" with no spaces.
        return maskFormattedNumber(cardNumber);
    }

    public ExternalCardTypeEnum getCardType() {
        return mCardType;
    }

    /**
     * Order matters because isValidCardNumber() reads the type detected on the line before;
     * mCvvValidity is not recomputed here.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        mCardType = getCardType(cardNumber);
        mCardValidity = isValidCardNumber();
    }

    public CardValidity getCardValidity() {
        return mCardValidity;
    }

    public boolean getCvvValidity() {
        return mCvvValidity;
    }

    @Override
    public String toString() {
        // The number is masked; a null number prints as "null".
        return String.format(Locale.US, "%s: %s, %d/%d", cardHolder, cardNumber == null ? null : getMaskedNumber(), expiryMonth, expiryYear);
    }

    public CreditCard(
            String cardHolder,
            String cardNumber,
            String cvv,
            int expiryMonth,
            int expiryYear,
            String addressStreet1,
            String addressStreet2,
            String addressCity,
            String addressState,
            String addressZip
    ) {
        // An out-of-range month throws before any field is assigned.
        if (expiryMonth < 1 || expiryMonth > 12) {
            throw new IllegalArgumentException("The expiryMonth must be a value within the range of 1 (January) to 12 (December)");
        } else {
            this.cardHolder = cardHolder;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cardNumber = cardNumber;
            this.cvv = cvv;
            this.addressStreet1 = addressStreet1;
            this.addressStreet2 = addressStreet2;
            this.addressCity = addressCity;
            this.addressState = addressState;
            this.addressZip = addressZip;

            // Derived values come last so they see the assigned number and cvv.
            this.mCardType = getCardType(cardNumber);
            this.mCardValidity = isValidCardNumber();
            this.mCvvValidity = isValidCVV();
        }
    }

    /**
     * Field order must match writeToParcel exactly. Validity flags are not written, so they are
     * derived again here.
     */
    private CreditCard(Parcel in) {
        // The type is read from the parcel rather than detected again from cardNumber.
        mCardType = ExternalCardTypeEnum.findByAbbr(in.readInt());
        mNickname = in.readString();
        cardHolder = in.readString();
        expiryMonth = in.readInt();
        expiryYear = in.readInt();

        addressStreet1 = in.readString();
        addressStreet2 = in.readString();
        addressCity = in.readString();
        addressState = in.readString();
        addressZip = in.readString();

        cardNumber = in.readString();
        cvv = in.readString();

        mCardValidity = isValidCardNumber();
        mCvvValidity = isValidCVV();
    }

    public CreditCard() {
        cardHolder = "";
        cardNumber = "";
        cvv = "";
        // -1 marks an unset expiry; validity starts as INVALID rather than the field's UNKNOWN
        // default.
        expiryMonth = -1;
        expiryYear = -1;

        addressStreet1 = "";
        addressStreet2 = "";
        addressCity = "";
        addressState = "";
        addressZip = "";

        mCardType = ExternalCardTypeEnum.UNKNOWN;
        mCardValidity = CardValidity.INVALID;
        mCvvValidity = false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here defines the layout that the Parcel constructor reads back, and the
        // validity flags are not written; the type goes out as getValue() and comes back through
        // findByAbbr.
        out.writeInt(mCardType.getValue());
        out.writeString(mNickname);
        out.writeString(cardHolder);

        out.writeInt(expiryMonth);
        out.writeInt(expiryYear);
        out.writeString(addressStreet1);
        out.writeString(addressStreet2);
        out.writeString(addressCity);
        out.writeString(addressState);
        out.writeString(addressZip);

        out.writeString(cardNumber);
        out.writeString(cvv);
    }

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}

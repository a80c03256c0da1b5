package com.google.libphonenumber;

import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Arrays;

/**
 * Represents a phone number match found in a piece of text.
 */
public final class PhoneNumberMatch
{
    private final int start;
    private final String rawString;
    private final Phonenumber.PhoneNumber number;

    /**
     * Rejects a negative start with IllegalArgumentException, and a null rawString or number with
     * NullPointerException. Because of these checks, the other methods never see null fields.
     */
    PhoneNumberMatch(int start, String rawString, Phonenumber.PhoneNumber number)
    {
        if (start < 0) {
            throw new IllegalArgumentException("Start index must be >= 0.");
        }
        if (rawString == null || number == null) {
            throw new NullPointerException();
        }
        this.start = start;
        this.rawString = rawString;
        this.number = number;
    }

    /**
     * @return the phone number matched by the receiver
     */
    public Phonenumber.PhoneNumber number() {
        return number;
    }

    /**
     * @return the start index that this match starts at in the text being searched
     */
    public int start()
    {
        return start;
    }

    /**
     * @return the index that this match ends at in the text being searched
     */
    public int end()
    {
        // The end is exclusive: start 5 with rawString "555-1234" (8 chars) gives 13.
        return start + rawString.length();
    }

    /**
     * @return the raw substring matched by the receiver
     */
    public String rawString()
    {
        return rawString;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal matches get equal hash
        // codes.
        return Arrays.hashCode(new Object[] { start, rawString, number });
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof PhoneNumberMatch)) {
            return false;
        }

        final PhoneNumberMatch that = (PhoneNumberMatch) other;

        return
            rawString.equals(that.rawString) &&
            start == that.start &&
            number.equals(that.number);
    }

    @Override
    public String toString()
    {
        // Prints a half-open range, e.g. "PhoneNumberMatch [5,13) 555-1234".
        return "PhoneNumberMatch [" + start() + "," + end() + ") " + rawString;
    }
}

/*
 * A holder that cannot be instantiated, carrying the three-state CardValidity result that card
 * checks report.
 */
package com.aldania.core.util;

/**
 * Card number checks; CardValidity is their result.
 */
public final class CreditCardUtil {

    private CreditCardUtil() {
    }

    /**
     * Three-state result; UNKNOWN lets callers tell an undecided card from an invalid one.
     */
    public enum CardValidity {
        VALID,
        INVALID,
        UNKNOWN;
    }
}

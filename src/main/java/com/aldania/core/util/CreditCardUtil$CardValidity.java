package com.aldania.core.util;

/**
 * Three-state result; UNKNOWN lets callers tell an undecided card from an invalid one.
 */
public enum CreditCardUtil$CardValidity {
    VALID,
    INVALID,
    UNKNOWN;
}

// Stand-in for com.bumptech.glide.e_2, the shrinker's shared helper for the app's int-coded enums
// (each constant is its 1-based position). The constants' names were not kept, so the name lookups
// answer the constant's number as text.
package com.bumptech.glide;

public final class e_2 {
    private e_2() {
    }

    /** Position (ordinal) of a constant. */
    public static int j(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    /** Whether two constants are the same. */
    public static boolean i(int first, int second) {
        return first == second;
    }

    static String name(int value) {
        if (value == 0) {
            throw null;
        }
        return Integer.toString(value);
    }

    public static String m(int value) {
        return name(value);
    }

    public static String n(int value) {
        return name(value);
    }

    public static String o(int value) {
        return name(value);
    }

    public static String r(int value) {
        return name(value);
    }

    public static String s(int value) {
        return name(value);
    }

    /** The three constants of BillPayNewPayeeAccountActivity.ERROR_DIALOG. */
    public static int[] com$aldania$core$activity$payment$BillPayNewPayeeAccountActivity$ERROR_DIALOG$s$values() {
        return new int[]{1, 2, 3};
    }
}

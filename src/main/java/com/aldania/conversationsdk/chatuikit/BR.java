/*
 * Data-binding variable ids for this module: 0 for all variables and 1 for theme.
 */
package com.aldania.conversationsdk.chatuikit;

public class BR {
    public static final int _all = 0;
    public static final int theme = 1;
}

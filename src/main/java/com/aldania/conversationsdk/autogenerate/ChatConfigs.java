/*
 * Holds the file provider authority suffix as a mutable static value.
 */
package com.aldania.conversationsdk.autogenerate;

public class ChatConfigs {
    public static String fileProviderAuthoritiesSuffix = ".fileprovider";
}

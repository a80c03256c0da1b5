/*
 * Holds the build number as the string "135" for other code to read.
 */
package com.aldania.core.platform;

public class BuildConstants
{
    public static final String buildNumber = String.valueOf(135);
}

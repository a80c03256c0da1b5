/*
 * Fixed build constants: application id, build type, and a disabled debug flag.
 */
package com.aldania.conversationsdk.basicbuilt;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.aldania.conversationsdk.basicbuilt";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

}

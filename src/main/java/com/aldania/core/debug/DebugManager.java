package com.aldania.core.debug;

/**
 * Debug manager class. Denies any access to debug functions.
 */
public class DebugManager {

    /**
     * Always throws, so a call to it never returns normally.
     */
    public static void throwAccessDenied(){
        throw new SecurityException("Not allow access to DebugManager");
    }
}

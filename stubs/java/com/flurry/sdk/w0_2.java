// Stand-in for Flurry's event record (shrunk com.flurry.sdk.w0_2) and its event type enum.
package com.flurry.sdk;

public class w0_2 {
    public enum a_2 {
        CUSTOM
    }
}

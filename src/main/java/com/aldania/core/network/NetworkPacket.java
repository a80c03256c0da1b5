/*
 * Base class for request packets. Each instance gets a sequential ID, and it carries the result
 * code, message and cancel flag that providers fill in. Subclasses decide how many tries
 * sendWithRetries may make.
 */
package com.aldania.core.network;

public abstract class NetworkPacket {
    private static int sPacketID;
    final public static int SUCCESS = 0;
    final public static int GENERAL_FAILURE = -1;
    final public static int VALID_CELL_SESSION_REQUIRED = -2;
    final public static int NETWORK_FAILURE = -3;
    final public static int TIMEOUT_FAILURE = -4;
    final public static int HTTP_FAILURE = -5;
    final public static String TAG = "NetworkPacket";
    public int packetID = -1;
    public String responseMessage;
    public String responseErrorIDString;
    /**
     * The default is GENERAL_FAILURE, so a packet whose send never finishes reads as a failure.
     */
    public byte responseCode = GENERAL_FAILURE;
    public boolean isCancelled = false;

    public NetworkPacket() {
        packetID = sPacketID;
        sPacketID++;
        // The counter wraps to 0 on reaching Integer.MAX_VALUE, so IDs run from 0 to MAX_VALUE-1
        // and then repeat.
        if (sPacketID == Integer.MAX_VALUE) {
            sPacketID = 0;
        }
    }

    abstract public int getTotalTriesAllowed();

    public void beforeExecute(NetworkProvider networkProvider) {
    }
}

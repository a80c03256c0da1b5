package com.aldania.core.data;

/**
 * Immutable holder for the values needed to start Braze.
 */
public class BrazeConfiguration {

    public final String brazeApiId;
    public final String firebaseSenderId;
    public final String endPoint;

    /**
     * BrazeConfiguration data constructor.
     * @param brazeApiId: Braze API key.
     * @param endPoint: Braze API endpoint required for SDK initialization.
     * @param firebaseSenderId: Firebase API sender Id.
     */
    public BrazeConfiguration(String brazeApiId, String firebaseSenderId, String endPoint){
        this.brazeApiId = brazeApiId;
        this.firebaseSenderId = firebaseSenderId;
        this.endPoint = endPoint;
    }
}

/*
 * JSON body of a smart action request, carrying one network_available flag fixed at construction.
 */
package co.lorbemex.android;

/** Body of a smart action request: tells the server whether the device is online. */
public class SmartActionParams {
    @JsonField("network_available")
    public boolean networkAvailable;

    public SmartActionParams(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}

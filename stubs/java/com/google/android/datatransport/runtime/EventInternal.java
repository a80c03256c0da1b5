// Stand-in for Google data transport's EventInternal: one event's name and payload.
package com.google.android.datatransport.runtime;

public class EventInternal {
    public final String transportName;
    public final byte[] payload;

    public EventInternal(String transportName, byte[] payload) {
        this.transportName = transportName;
        this.payload = payload;
    }
}

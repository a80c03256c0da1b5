/*
 * Holds the call id of an in-app IVR call, read from the JSON key call_id.
 */
package co.lorbemex.android.clean.entity.inappivrcall;

import co.lorbemex.android.JsonField;

/** The in-app IVR (PSTN) call the SDK was opened for: its call id. */
public class InAppIvrCallArgs {
    @JsonField("call_id")
    public int callId;

    public InAppIvrCallArgs(int callId) {
        this.callId = callId;
    }
}

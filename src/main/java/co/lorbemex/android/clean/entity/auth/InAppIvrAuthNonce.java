/*
 * Holds a nonce and its numeric call id, read from the nonce and call_id JSON keys, for in-app IVR
 * authentication.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.JsonField;

public class InAppIvrAuthNonce
{
    @JsonField("nonce")
    @NonNull
    public String nonce;

    @JsonField("call_id")
    @NonNull
    public Integer callId;

    @Keep
    public InAppIvrAuthNonce()
    {
    }

    public InAppIvrAuthNonce(@NonNull String nonce, @NonNull Integer callId)
    {
        this.nonce = nonce;
        this.callId = callId;
    }
}

/*
 * Holds the fields sent when asking for an auth token; each field maps by JsonField to its JSON
 * key, and any of them may be null.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.JsonField;

/**
 * Used as request payload when requesting an auth token
 */
public class AuthTokenRequestPayload
{
    @JsonField(value = "identifier")
    @Nullable
    public String identifier;

    @JsonField(value = "name")
    @Nullable
    public String name;

    @JsonField(value = "email")
    @Nullable
    public String email;

    @JsonField(value = "phone")
    @Nullable
    public String phoneNumber;

    @Keep
    public AuthTokenRequestPayload()
    {
    }

    /**
     * Leaves phoneNumber null; set the field directly when a phone number is to be sent.
     */
    public AuthTokenRequestPayload(@Nullable String identifier, @Nullable String name, @Nullable String email)
    {
        this.identifier = identifier;
        this.name = name;
        this.email = email;
    }
}

/*
 * Describes an end user with a server id, optional identifier, name, email and phone, filled from
 * JSON or by the constructors, which turn a null identifier or email into an empty string.
 */
package co.lorbemex.android.clean.entity.enduser;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.JsonField;

public class EndUser
{
    @JsonField("id")
    @IntRange(from = 1)
    public int id;

    @JsonField("identifier")
    @Nullable
    public String identifier;

    @JsonField("name")
    @NonNull
    public String name;

    @JsonField("email")
    @Nullable
    public String email;

    @JsonField("phone")
    @Nullable
    public String phoneNumber;

    @Keep
    public EndUser()
    {
    }

    /**
     * Sets id to 0 and passes the rest to the full constructor below.
     */
    public EndUser(@Nullable String identifier, @NonNull String name, @Nullable String email, @Nullable String phoneNumber) {
        this(0, identifier, name, email, phoneNumber);
    }

    public EndUser(int id, @Nullable String identifier, @NonNull String name, @Nullable String email, @Nullable String phoneNumber)
    {
        this.id = id;
        this.identifier = identifier == null ? "" : identifier;
        this.name = name;
        this.email = email == null ? "" : email;
        // phoneNumber is kept as given, so unlike identifier and email it can still be null.
        this.phoneNumber = phoneNumber;
    }
}

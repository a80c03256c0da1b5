/*
 * Pairs an auth token string with its payload under the JsonField keys; the kept no-arg
 * constructor leaves both null until they are set.
 */
package co.lorbemex.android.api.lib;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.JsonField;
import co.lorbemex.android.TokenPayload;

public class AuthToken {
    @JsonField("authToken")
    @NonNull
    public String authToken;

    @JsonField("payload")
    @NonNull
    public TokenPayload payload;

    @Keep
    public AuthToken() {

    }

    public AuthToken(@NonNull String authToken, @NonNull TokenPayload tokenPayload) {
        this.authToken = authToken;
        this.payload = tokenPayload;
    }
}

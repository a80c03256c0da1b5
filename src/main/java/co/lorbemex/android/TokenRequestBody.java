/*
 * Builds the request body by copying each provider's value string, in order, into the
 * voip_providers array.
 */
package co.lorbemex.android;

/** Asks for ICE tokens of the given providers. */
public class TokenRequestBody {
    @JsonField("voip_providers")
    public final String[] voipProviders;

    public TokenRequestBody(IceProvider[] providers) {
        voipProviders = new String[providers.length];
        for (int i = 0; i < providers.length; i++) {
            voipProviders[i] = providers[i].value;
        }
    }
}

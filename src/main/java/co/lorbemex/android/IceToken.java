/*
 * JSON-mapped pair of a voice provider name and its token.
 */
package co.lorbemex.android;

/** An ICE (TURN) server token of a provider, as JSON text. */
public class IceToken {
    @JsonField("voip_provider")
    public String voipProvider;
    @JsonField("token")
    public String token;
}

/*
 * Plain holder that the JSON converter fills from the identity and token keys.
 */
package co.lorbemex.android;

/** The end user's identity in the chat and the token that lets the chat client in. */
public class ChatToken {
    @JsonField("identity")
    public String identity;
    @JsonField("token")
    public String token;
}

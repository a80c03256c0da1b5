/*
 * Menu channel mapped from JSON with an e-mail address and a psa_enabled flag that defaults to
 * true.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/** The e-mail channel of a menu. */
public class EmailChannel extends Channel {
    @JsonField("email")
    public String email;
    @JsonField("psa_enabled")
    public boolean psaEnabled = true;
}

/*
 * Chat channel with a psa_enabled JSON flag that starts as true.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.channel.Channel;

/** The chat channel of a menu. */
public class ChatChannel extends Channel {
    @JsonField("psa_enabled")
    public boolean psaEnabled = true;
}

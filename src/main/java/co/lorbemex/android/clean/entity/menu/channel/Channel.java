/*
 * Base of all channel types. isEnabled reads a null enabled as false, so only an explicit true
 * counts.
 */
package co.lorbemex.android.clean.entity.menu.channel;

import co.lorbemex.android.JsonField;

import java.io.Serializable;

/**
 * A way to reach support that a menu offers (chat, e-mail, a call, a link).
 */
public abstract class Channel implements Serializable {
    @JsonField("enabled")
    public Boolean enabled;

    public boolean isEnabled() {
        return Boolean.TRUE.equals(enabled);
    }
}

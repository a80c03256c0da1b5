/*
 * An empty value type; @Keep keeps its no-argument constructor through code shrinking.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;

/**
 * The "redirection_extra" of a menu: where the menu sends the user instead of a channel.
 */
public class MenuContactOption {
    @Keep
    public MenuContactOption() {
    }
}

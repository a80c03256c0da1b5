/*
 * Stores a single nullable listener slot for the overlay's state. Listener is a marker interface
 * with no methods.
 */
package overlay;

import androidx.annotation.Nullable;

/**
 * Holds the one listener of the overlay's state. OverlayManager sets itself here when it first
 * shows the overlay, and only when no listener is set yet.
 */
public class StateHelper {

    /**
     * Marks the owner of the overlay's state.
     */
    public interface Listener {
    }

    /**
     * Null until some owner sets it.
     */
    @Nullable
    public Listener listener;
}

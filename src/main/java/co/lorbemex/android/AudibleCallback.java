/*
 * Runs when a call's waiting messages finish: it marks the call as played in the player and then
 * invokes the player's callback if one is still set.
 */
package co.lorbemex.android;

/** The waiting messages of a call were played: the call goes on (its voice connects). */
public class AudibleCallback implements Runnable {
    public final AudibleMessagePlayer player;
    public final int callId;

    public AudibleCallback(AudibleMessagePlayer player, int callId) {
        this.player = player;
        this.callId = callId;
    }

    @Override
    public void run() {
        player.playedCalls.put(callId, true);
        // stop clears the callback, so after stop nothing continues, although the call is still
        // marked as played.
        if (player.callback != null) {
            player.callback.invoke();
        }
    }
}

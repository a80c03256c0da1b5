/*
 * The default startCall only runs start, so implementers need to supply start alone.
 */
package co.lorbemex.android;

/** Something that starts (or goes on with) placing a call. */
public interface CallStarter {
    void start();

    default void startCall() {
        start();
    }
}

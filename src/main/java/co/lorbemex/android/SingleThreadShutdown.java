/*
 * A Runnable whose one job is to release the call's audio focus through the helper, on whatever
 * thread runs it.
 */
package co.lorbemex.android;

/** Gives the call's audio focus back (off the main thread) when the call service ends. */
public class SingleThreadShutdown implements Runnable {
    public final AudioFocusHelper audioFocus;

    public SingleThreadShutdown(AudioFocusHelper audioFocus) {
        this.audioFocus = audioFocus;
    }

    @Override
    public void run() {
        audioFocus.abandon();
    }
}

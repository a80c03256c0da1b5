/*
 * Lets a call service tell the screen showing its call that the call has ended.
 */
package co.lorbemex.android;

/** What a call service holds of the screen showing its call. */
public interface CallHandle {
    void onCallEnded();
}

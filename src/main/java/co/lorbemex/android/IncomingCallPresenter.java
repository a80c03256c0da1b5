/*
 * Actions the incoming call screen sends to its presenter: load the ringing call, accept it or
 * decline it.
 */
package co.lorbemex.android;

/** What the incoming call screen asks of its presenter. */
public interface IncomingCallPresenter {
    void start();

    void acceptCall();

    void declineCall();
}

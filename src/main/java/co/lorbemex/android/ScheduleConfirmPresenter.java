/*
 * start is inherited from CallStarter.
 */
package co.lorbemex.android;

/** The call-back confirmation's presenter: shows the time; Next closes the screen. */
public interface ScheduleConfirmPresenter extends CallStarter {
    void onNextClicked();
}

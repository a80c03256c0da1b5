/*
 * ScheduleConfirmPresenterImpl checks isViewAttached before calling showScheduledTime or finish.
 */
package co.lorbemex.android;

import java.util.Date;

/** The call-back confirmation dialog as its presenter drives it. */
public interface ScheduleConfirmView {
    boolean isViewAttached();
    void showScheduledTime(Date scheduledTime);
    void closeScreen();
    void dismissScreen();
    void finish();
}

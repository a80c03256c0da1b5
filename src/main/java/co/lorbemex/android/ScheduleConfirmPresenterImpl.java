/*
 * Reads the date that the time picker saved in the local repository and shows it. Nothing is shown
 * when no date is saved or the view is gone.
 */
package co.lorbemex.android;

import java.util.Date;

import co.lorbemex.android.data.LocalRepository;

/** Shows the time the call back was scheduled for; Next ends the flow. */
public class ScheduleConfirmPresenterImpl implements ScheduleConfirmPresenter {
    public final LocalRepository localRepository;
    public final ScheduleConfirmView view;

    public ScheduleConfirmPresenterImpl(LocalRepository localRepository, ScheduleConfirmView view) {
        this.localRepository = localRepository;
        this.view = view;
    }

    @Override
    public void start() {
        Date date = localRepository.getScheduledDate();
        if (date != null && view.isViewAttached()) {
            view.showScheduledTime(date);
        }
    }

    @Override
    public void onNextClicked() {
        // Next finishes the view only while it is attached.
        if (view.isViewAttached()) {
            view.finish();
        }
    }
}

/*
 * start comes from CallStarter; a pick reports an index into the offered times.
 */
package co.lorbemex.android;

/** The call-back time picker's presenter. */
public interface ScheduleTimePickerPresenter extends CallStarter {
    void onItemSelected(int index);

    void onNextClicked();
}

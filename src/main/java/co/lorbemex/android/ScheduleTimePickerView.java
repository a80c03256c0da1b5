/*
 * ScheduleTimePickerPresenterImpl checks isViewAttached before each other call it makes.
 */
package co.lorbemex.android;

/** The call-back time picker as its presenter drives it. */
public interface ScheduleTimePickerView {
    boolean isViewAttached();
    void showMenuUpdated();
    void enableNextButton();
    void showPhoneNumberInput(CallCreateType type);
    void showError();
    void restartActivity();
    void showLoading();
    /**
     * lastSelection is the index in allItems to show as picked.
     */
    void showPickerItems(String[] allItems, int lastSelection);
}

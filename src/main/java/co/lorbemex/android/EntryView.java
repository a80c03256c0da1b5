/*
 * Operations the entry presenter calls on its page; isActive tells the presenter whether the page
 * can still be updated.
 */
package co.lorbemex.android;

/** The entry (splash) page as its presenter drives it. */
public interface EntryView {
    void setCompanyName(String companyName);
    void setMenuItemEnabled(boolean isEnabled);
    void enableNextButton();
    void openLanguageScreen();
    void showLoading();
    void showServerError();
    void openWebPage();
    void openMenu();
    boolean isActive();
    void finish();
    void onLanguageChanged(String lang);
}

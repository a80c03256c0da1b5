/*
 * The help pages screen's actions: URL handling, page navigation, closing, and opening the menu.
 */
package co.lorbemex.android;

/** The help pages (FAQ) screen as its presenter drives it. */
public interface WebPageView {
    void openInBrowser();
    void shareUrl();
    boolean hasUrl();
    void copyUrl();
    void loadUrl(String publicUrl);
    void reload();
    void goBack();
    void goForward();
    boolean isAttached();
    void closeFragment();
    void onMenuRefresh();
    void openMenu(int menuId);
}

/*
 * The help pages presenter; start begins loading the page.
 */
package co.lorbemex.android;

/** The help pages screen's presenter. */
public interface WebPagePresenter {
    void start();
}

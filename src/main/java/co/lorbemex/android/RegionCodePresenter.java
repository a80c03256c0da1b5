/*
 * Driven by the picker screen: start on open, then search and pick events.
 */
package co.lorbemex.android;

/** The region picker's presenter. */
public interface RegionCodePresenter {
    void start();

    void onCountrySelected(Country country);

    void onSearchChanged(String query);
}

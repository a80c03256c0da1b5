/*
 * Builds the country list once from libphonenumber's regions, with names in the device language
 * and their calling codes, sorted by name. Each start or search then shows the part that matches.
 * The list and the query live in fields, so later starts reuse them.
 */
package co.lorbemex.android;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import co.lorbemex.android.data.LocalRepository;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The region picker: the countries that have phone numbers, by name; the search keeps those whose
 * name or calling code contains it; picking one hands its region code back.
 */
public class RegionCodePresenterImpl implements RegionCodePresenter {
    public final LocalRepository localRepository;
    public final RegionCodeView view;
    public final List<Country> countries = new ArrayList<>();
    public String query = "";

    public RegionCodePresenterImpl(LocalRepository localRepository, RegionCodeView view) {
        this.localRepository = localRepository;
        this.view = view;
    }

    @Override
    public void start() {
        // Only the first start fills the list; later starts just show it again.
        if (countries.isEmpty()) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            Locale locale = Locale.getDefault();
            for (String region : util.getSupportedRegions()) {
                countries.add(new Country(region, new Locale("", region).getDisplayCountry(locale),
                        util.getCountryCodeForRegion(region)));
            }
            // A Collator sorts by the locale's alphabet, not by char codes.
            Collator collator = Collator.getInstance(locale);
            Collections.sort(countries, (a, b) -> collator.compare(a.name, b.name));
        }
        show();
    }

    private void show() {
        if (!view.isAttached()) {
            return;
        }
        String q = query.trim().toLowerCase(Locale.getDefault());
        List<Country> shown = new ArrayList<>();
        for (Country country : countries) {
            // Example: the query "44" matches calling codes 44 and 244, and an empty query keeps
            // every country.
            if (q.isEmpty() || country.name.toLowerCase(Locale.getDefault()).contains(q)
                    || ("+" + country.callingCode).contains(q)) {
                shown.add(country);
            }
        }
        view.showCountries(shown);
    }

    @Override
    public void onSearchChanged(String query) {
        // The query is kept even while the view is detached, so the next start shows the same
        // filter.
        this.query = query;
        show();
    }

    @Override
    public void onCountrySelected(Country country) {
        if (view.isAttached()) {
            view.returnRegionCode(country.regionCode);
            view.close();
        }
    }
}

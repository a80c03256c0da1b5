/*
 * Value object for one country row: the region code, the display name and the calling code.
 */
package co.lorbemex.android;

/** A country to call in: its region code, name and calling code. */
public class Country {
    public final String regionCode;
    public final String name;
    public final int callingCode;

    public Country(String regionCode, String name, int callingCode) {
        this.regionCode = regionCode;
        this.name = name;
        this.callingCode = callingCode;
    }

    @Override
    public String toString() {
        // Example: name "Canada" with calling code 1 gives "Canada (+1)".
        return name + " (+" + callingCode + ")";
    }
}

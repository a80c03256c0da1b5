/*
 * Address record with coordinates, one usage and one type. It defines value equality and a hash
 * over the primary flag, the coordinates, city, state, both zip parts and the three lines.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AddressTypeEnum;
import com.aldania.core.data.gdc.enums.AddressUsageTypeEnum;
import com.aldania.core.util.LptUtil;

public class AddressFields5 {

    public double Latitude;
    public double Longitude;

    public boolean IsPrimary;
    public String Id;
    public AddressUsageTypeEnum Usage;

    public AddressTypeEnum Type;

    public String Line1;
    public String Line2;
    public String Line3;
    public String City;
    public String State;
    public String Zip4;
    public String Zip5;
    public String Country;

    @Override
    public boolean equals(Object other) {
        if (this ==other) return true;
        if (other instanceof AddressFields5) {
            final AddressFields5 o = (AddressFields5) other;
            boolean r;
            if ((r = IsPrimary == o.IsPrimary) == false) return r;
            if ((r = Latitude  == o.Latitude)  == false) return r;
            if ((r = Longitude == o.Longitude) == false) return r;

            if ((r = LptUtil.isEqual(City,  o.City))  == false) return r;
            if ((r = LptUtil.isEqual(State, o.State)) == false) return r;

            if ((r = LptUtil.isEqual(Zip5, o.Zip5)) == false) return r;
            if ((r = LptUtil.isEqual(Zip4, o.Zip4)) == false) return r;

            if ((r = LptUtil.isEqual(Line1, o.Line1)) == false) return r;
            if ((r = LptUtil.isEqual(Line2, o.Line2)) == false) return r;
            return LptUtil.isEqual(Line3, o.Line3);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Covers the same ten fields as equals. The hash starts at 0 for a primary address and 1
        // otherwise, then adds each field's hash times its own odd factor. For example, a
        // non-primary record with 0.0 coordinates and all strings null hashes to 1.
        int r = IsPrimary ? 0 : 1;

        int a = Double.valueOf(Latitude).hashCode(); a *= 3;  r += a;
        int b = Double.valueOf(Longitude).hashCode();b *= 5;  r += b;

        int c = City == null ? 0 : City.hashCode();     c *= 7;  r += c;
        int d = State == null? 0 : State.hashCode();    d *= 11; r += d;

        int e = Zip5 == null ? 0 : Zip5.hashCode();     e *= 13; r += e;
        int f = Zip4 == null ? 0 : Zip4.hashCode();     f *= 17; r += f;

        int g = Line1 == null ? 0 : Line1.hashCode();   g *= 19; r += g;
        int h = Line2 == null ? 0 : Line2.hashCode();   h *= 23; r += h;
        int i = Line3 == null ? 0 : Line3.hashCode();   i *= 29; r += i;
        return r;
    }
}

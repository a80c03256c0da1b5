/*
 * Address record with type, usage, coordinates and street lines, whose equality and hash use only
 * the primary flag, latitude, longitude, city, state, both ZIP parts and the three street lines.
 * Id, Type, Usage and Country play no part in either method, so two records that differ only there
 * compare equal and hash alike.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.data.gdc.enums.AddressUsageTypeEnum;
import com.zenlero.util.LptUtil;

public class AddressFields5
{
    public AddressTypeEnum Type;
    public AddressUsageTypeEnum Usage;
    public boolean IsPrimary;
    public double Latitude;
    public double Longitude;
    public String Id;
    public String Line1;
    public String Line2;
    public String Line3;
    public String City;
    public String State;
    public String Country;
    public String Zip5;
    public String Zip4;
    
    /**
     * Checks fields in a fixed else-if chain and stops at the first mismatch; the same reference
     * is equal at once, and any object that is not an AddressFields5, null included, is unequal.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Starts true so that both the same-reference case and a full pass through every check end
        // as equal.
        boolean result = true;
        if (this != obj)
        {
            // Must be same class
            if (obj instanceof AddressFields5)
            {
                AddressFields5 other = (AddressFields5)obj;
                // Maps each flag to 1 or 0 before comparing, which gives the same outcome as
                // comparing the two booleans directly.
                if ((this.IsPrimary ? 1 : 0) != (other.IsPrimary ? 1 : 0))
                {
                    result = false;
                }
                else if (this.Latitude != other.Latitude)
                {
                    result = false;
                }
                else if (this.Longitude != other.Longitude)
                {
                    result = false;
                }
                else if (!(result = LptUtil.b(this.City, other.City)))
                {
                    // Each string pair goes through LptUtil.b and its return value is stored in
                    // result, so when every call returns true the chain falls through with result
                    // still true.
                    result = false;
                }
                else if (!(result = LptUtil.b(this.State, other.State)))
                {
                    result = false;
                }
                else if (!(result = LptUtil.b(this.Zip5, other.Zip5)))
                {
                    result = false;
                }
                else if (!(result = LptUtil.b(this.Zip4, other.Zip4)))
                {
                    result = false;
                }
                else if (!(result = LptUtil.b(this.Line1, other.Line1)))
                {
                    result = false;
                }
                else if (!(result = LptUtil.b(this.Line2, other.Line2)))
                {
                    result = false;
                }
                else if (!(result = LptUtil.b(this.Line3, other.Line3)))
                {
                    result = false;
                }
            }
            else
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Sums weighted hashes of exactly the fields equals compares, each with its own odd
     * multiplier, so objects equal under equals hash alike; null strings add 0 and the int sum may
     * wrap. Example: with City "A" and every other string null, City adds 65 * 7 = 455.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        // A true IsPrimary adds 0 and a false one adds 1.
        hashCode += (this.IsPrimary ? 0 : 1);
        hashCode += (new Double(this.Latitude).hashCode() * 3);
        hashCode += (new Double(this.Longitude).hashCode() * 5);
        hashCode += ((this.City == null ? 0 : this.City.hashCode()) * 7);
        hashCode += ((this.State == null ? 0 : this.State.hashCode()) * 11);
        hashCode += ((this.Zip5 == null ? 0 : this.Zip5.hashCode()) * 13);
        hashCode += ((this.Zip4 == null ? 0 : this.Zip4.hashCode()) * 17);
        hashCode += ((this.Line1 == null ? 0 : this.Line1.hashCode()) * 19);
        hashCode += ((this.Line2 == null ? 0 : this.Line2.hashCode()) * 23);
        hashCode += ((this.Line3 == null ? 0 : this.Line3.hashCode()) * 29);
        return hashCode;
    }
}

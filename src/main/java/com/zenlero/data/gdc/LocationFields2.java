/*
 * A location record with value equality over address, coordinates, type, name and phone;
 * LocationID and Distance take no part in equals or hashCode, so two records differing only there
 * compare equal.
 */
package com.zenlero.data.gdc;

import com.zenlero.util.LptUtil;

public class LocationFields2 {

	public AddressFields5  Address;
	public Double          Distance;
	public Double          Latitude;
	public String          LocationID;
	public int             LocationType;
	public Double          Longitude;
	public String          Name;
	public String          Phone;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		boolean result = false;

		if (obj instanceof LocationFields2) {
			LocationFields2 ref = (LocationFields2) obj;
			// Each later check runs only while result is still true, so the first mismatching
			// field decides the outcome.
			result = LptUtil.areEqual(Address, ref.Address);

			if ( result ) result = LptUtil.areEqual(Latitude, ref.Latitude);
			if ( result ) result = LptUtil.areEqual(Longitude, ref.Longitude);

			if (result) {
				if (LocationType == ref.LocationType) result = true;
				else result = false;
			}

			if ( result ) result = LptUtil.areEqual(Name, ref.Name);
			if ( result ) result = LptUtil.areEqual(Phone, ref.Phone);
		}

		return result;
	}

	@Override
	public int hashCode() {
		int result = 0;

		result = (Address == null) ? 0 : Address.hashCode();
		// Fields are weighted by the distinct primes 3, 5, 7, 11 and 13 and summed, with a null
		// field adding 0; hashing the same fields equals compares keeps equal records on equal
		// hashes.
		result += (Latitude == null) ? 0 : (3 * Latitude.hashCode());
		result += (Longitude == null) ? 0 : (5 * Longitude.hashCode());

		result += (7 * LocationType);

		result += (Name == null) ? 0 : (11 * Name.hashCode());
		result += (Phone == null) ? 0 : (13 * Phone.hashCode());

		return result;
	}
	
}
